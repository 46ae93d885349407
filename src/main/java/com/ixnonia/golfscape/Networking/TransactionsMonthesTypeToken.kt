/*
 * Captures GetAccountStatementResponse as a Gson type; TransactionsTypeToken captures the same
 * type.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.GetAccountStatementResponse

class TransactionsMonthesTypeToken : TypeToken<GetAccountStatementResponse>()
