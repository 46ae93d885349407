// Stand-in for the Facebook Login SDK (see login/LoginManager.kt): takes the activity results that
// belong to a Facebook request code and hands them to the handler registered for that code.
package com.facebook

import android.content.Intent

interface CallbackManager {
    /** Returns true when the result was a Facebook one and went to its handler. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    /** Registers what handles the results of one request code. */
    fun registerCallback(requestCode: Int, handler: (resultCode: Int, data: Intent?) -> Unit)

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            private val handlers = HashMap<Int, (Int, Intent?) -> Unit>()

            override fun registerCallback(requestCode: Int, handler: (Int, Intent?) -> Unit) { handlers[requestCode] = handler }

            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
                handlers[requestCode]?.let { it(resultCode, data); true } ?: false
        }
    }
}
