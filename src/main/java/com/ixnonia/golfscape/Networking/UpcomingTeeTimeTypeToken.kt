/*
 * Captures ArrayList<UpcomingTeeTimeResponseObject> as a Gson type, so each list element parses to
 * the right class.
 */
package com.ixnonia.golfscape.Networking

import com.google.gson.reflect.TypeToken
import com.ixnonia.golfscape.Model.ResponseModel.UpcomingTeeTimeResponseObject

import java.util.ArrayList

class UpcomingTeeTimeTypeToken : TypeToken<ArrayList<UpcomingTeeTimeResponseObject>>()
