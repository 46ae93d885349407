package com.ixnonia.golfscape.Activities

/**
 * Empty action for the back-press hook; invoking it does nothing.
 */
val OnBackPressedNoOp = {}
