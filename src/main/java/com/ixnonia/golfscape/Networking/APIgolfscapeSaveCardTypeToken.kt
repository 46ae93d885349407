/*
 * Holds the SaveCardResponse type so a save-card reply can be parsed into it.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.SaveCardResponse

class APIgolfscapeSaveCardTypeToken: TypeToken<SaveCardResponse>()
