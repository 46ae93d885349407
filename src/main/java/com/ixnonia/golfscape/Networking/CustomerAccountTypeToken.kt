/*
 * Subclassing Gson's TypeToken captures GetAccountStatementResponse as a type that can be read at
 * runtime.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.GetAccountStatementResponse

internal class CustomerAccountTypeToken : TypeToken<GetAccountStatementResponse>()
