/*
 * Serializable class with no fields, so instances carry no data.
 */
package com.ixnonia.golfscape.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NotificationAction : Serializable
