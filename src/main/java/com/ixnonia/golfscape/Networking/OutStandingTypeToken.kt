/*
 * Subclassing Gson's TypeToken captures OutstandingPaymentRespnse as a type that can be read at
 * runtime.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.OutstandingPaymentRespnse

internal class OutStandingTypeToken: TypeToken<OutstandingPaymentRespnse>()
