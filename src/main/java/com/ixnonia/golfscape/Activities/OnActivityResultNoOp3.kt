package com.ixnonia.golfscape.Activities

/**
 * Empty action for the stop hook; invoking it does nothing.
 */
val OnStopNoOp = {}
