/*
 * Empty no-argument action; invoking it does nothing.
 */
package com.ixnonia.golfscape.Activities

val OnPauseNoOp = {}
