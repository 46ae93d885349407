/*
 * Gson TypeToken capturing RegisterTokenResponse so its full type is kept at runtime.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.RegisterTokenResponse

class RegisterTokenTypeToken : TypeToken<RegisterTokenResponse>()
