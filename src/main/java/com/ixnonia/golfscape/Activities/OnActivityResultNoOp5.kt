package com.ixnonia.golfscape.Activities

/**
 * Empty action for the destroy hook; invoking it does nothing.
 */
val OnDestroyNoOp = {}
