/*
 * Captures ArrayList<Currency> as a Gson type, so list responses parse with their element type.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.Currency

import java.util.ArrayList

class CurrenciesTypeToken: TypeToken<ArrayList<Currency>>()
