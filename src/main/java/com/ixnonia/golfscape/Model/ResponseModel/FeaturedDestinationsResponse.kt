/*
 * Holds the featured destinations reply parsed by Gson; a reply missing error reads as true, and
 * sections starts as an empty list but is nullable.
 */
package com.ixnonia.golfscape.Model.ResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ixnonia.golfscape.Model.FeaturedDropDownSectionObject

import java.io.Serializable
import java.util.ArrayList

class FeaturedDestinationsResponse: Serializable {


    @SerializedName(value = "error")
    @Expose
    var error = true


    @SerializedName(value = "sections")
    @Expose
    var sections: List<FeaturedDropDownSectionObject>? =  ArrayList()




    @SerializedName(value = "message")
    @Expose
    var message = ""




}
