// Stand-in for the Facebook Login SDK (see login/LoginManager.kt): a failed login.
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)
