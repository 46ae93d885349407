// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves: only
// the members that Networking/ calls, doing the real HTTP through okhttp and parsing with gson.
package com.androidnetworking

import com.androidnetworking.common.ANRequest

object AndroidNetworking {
    fun get(url: String) = ANRequest.GetRequestBuilder(url)
    fun post(url: String) = ANRequest.PostRequestBuilder(url)
}
