/*
 * Holds the MemberSearchResponse type so a member search reply can be parsed into it.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.MemberSearchResponse

class APIgolfscapeSearchMembersTypeToken: TypeToken<MemberSearchResponse>()
