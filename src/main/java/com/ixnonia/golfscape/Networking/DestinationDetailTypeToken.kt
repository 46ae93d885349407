/*
 * Subclassing Gson's TypeToken captures DestinationPreviewResponse as a runtime-readable type.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.DestinationPreviewResponse

internal class DestinationDetailTypeToken: TypeToken<DestinationPreviewResponse>()
