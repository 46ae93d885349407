/*
 * Subclassing Gson's TypeToken captures GetTeeTimeMembersResponse as a type that can be read at
 * runtime.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.GetTeeTimeMembersResponse

internal class MemberTeeTimeTypeToken: TypeToken<GetTeeTimeMembersResponse>()
