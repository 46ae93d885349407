// Stand-in for the Facebook Login SDK (see LoginManager.kt): a successful login.
package com.facebook.login

import com.facebook.AccessToken

class LoginResult(val accessToken: AccessToken, val grantedPermissions: Set<String>)
