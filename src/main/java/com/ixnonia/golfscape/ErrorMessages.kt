/*
 * Returns fixed user-facing text for the no-network and server-connection error cases.
 */
package com.ixnonia.golfscape

object ErrorMessages
{
    fun getNoInternetConnectionMessage(): String
    {
        return "No network connectivity."
    }

    fun getGeneralConnectionError(): String
    {
        return "Server connection error."
    }
}
