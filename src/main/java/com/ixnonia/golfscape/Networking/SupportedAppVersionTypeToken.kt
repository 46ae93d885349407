/*
 * Captures SupportedVersionResponse as a Gson type for typed response parsing.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.SupportedVersionResponse

class SupportedAppVersionTypeToken : TypeToken<SupportedVersionResponse>()
