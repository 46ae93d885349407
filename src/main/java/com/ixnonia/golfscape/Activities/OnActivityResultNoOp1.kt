package com.ixnonia.golfscape.Activities

/**
 * Empty action for the activity-result hook; invoking it does nothing.
 */
val OnActivityResultNoOp = {}
