/*
 * Gson TypeToken capturing MembersLoginResponse, the same type LoginMemberTypeToken captures.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.MembersLoginResponse

class RegisterUserTypeToken : TypeToken<MembersLoginResponse>()
