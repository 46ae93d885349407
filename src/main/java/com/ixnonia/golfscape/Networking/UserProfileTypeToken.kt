/*
 * Captures GetUserProfileResponse as a Gson type for typed parsing.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.GetUserProfileResponse

class UserProfileTypeToken : TypeToken<GetUserProfileResponse>()
