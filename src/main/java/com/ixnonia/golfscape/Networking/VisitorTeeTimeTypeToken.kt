package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.GetTeeTimeMembersResponse

/**
 * Declared as VisitorTeeTimes, not by the file's name.
 */
class VisitorTeeTimes : TypeToken<GetTeeTimeMembersResponse>() {

}
