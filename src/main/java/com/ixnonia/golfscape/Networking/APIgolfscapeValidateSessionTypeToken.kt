/*
 * Holds the MembersLoginResponse type so a session check reply can be parsed into it.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.MembersLoginResponse

class APIgolfscapeValidateSessionTypeToken: TypeToken<MembersLoginResponse>(){}
