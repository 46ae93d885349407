/*
 * Holds the ForgotPasswordResponse type so a forgot-password reply can be parsed into it.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.ForgotPasswordResponse

class APIgolfscapeResterPasswordTypeToken: TypeToken<ForgotPasswordResponse>() {}
