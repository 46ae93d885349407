/*
 * Captures GetTeeTimeMembersResponse as a Gson type for typed response parsing.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.GetTeeTimeMembersResponse

class VisitorTeeTimeTypeToken : TypeToken<GetTeeTimeMembersResponse>() {

}
