/*
 * Gson TypeToken that keeps the MembersLoginResponse type available at runtime for parsing.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.MembersLoginResponse

class LoginGoogleTypeToken : TypeToken<MembersLoginResponse>()
