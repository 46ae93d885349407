/*
 * Gson TypeToken capturing MembersLoginResponse so its full type is kept at runtime.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.MembersLoginResponse

class LoginMemberTypeToken : TypeToken<MembersLoginResponse>()
