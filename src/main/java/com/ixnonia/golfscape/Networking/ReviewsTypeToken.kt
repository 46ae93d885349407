/*
 * Captures DestinationPreviewResponse, the same type as DestinationDetailTypeToken, for runtime
 * use.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.DestinationPreviewResponse

internal class ReviewsTypeToken: TypeToken<DestinationPreviewResponse>()
