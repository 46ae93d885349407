// Stand-in for the Facebook Login SDK (see login/LoginManager.kt): the access token of a login.
package com.facebook

class AccessToken(val token: String)
