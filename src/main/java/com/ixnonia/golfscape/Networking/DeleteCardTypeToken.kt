/*
 * Gson TypeToken that keeps the SaveCardResponse type available at runtime for parsing.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.SaveCardResponse

class DeleteCardTypeToken : TypeToken<SaveCardResponse>()
