// Stand-in for Firebase's instance id, which needs Google Play services: it issues one random
// token per process and keeps it.
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {
    val token: String = UUID.randomUUID().toString().replace("-", "")

    companion object {
        private val shared by lazy { FirebaseInstanceId() }

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = shared
    }
}
