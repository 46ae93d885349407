/*
 * Runs the sign-up screen, which offers three ways to register: an email form, Facebook login and
 * Google sign-in. Each way shows the loading overlay and calls an APIgolfscape_ method with the
 * stored push token. Each callback is posted to the UI thread and goes into handleSignup, which
 * saves the session and member data and then opens property selection or Home. Google results come
 * back through onActivityResult under RC_SIGN_IN, and every other result is passed to the Facebook
 * callbackManager, so both clients must be set up in onCreate before either button is tapped.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.ixnonia.golfscape.CourseInfo
import com.ixnonia.golfscape.CustomView.CustomInputFieldWithPlaceHolder
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.GlobalFunctions
import com.ixnonia.golfscape.LogHelper
import com.ixnonia.golfscape.Messages
import com.ixnonia.golfscape.Model.ResponseModel.MembersLoginResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import com.ixnonia.golfscape.R
import com.ixnonia.golfscape.UserDefaultsHandler
import com.ixnonia.golfscape.getTintedDrawable

class SignupActivity : AppCompatActivity() {
    /**
     * Connects the LoginManager callback registered in onCreate to the activity results that
     * onActivityResult passes on.
     */
    private lateinit var callbackManager: CallbackManager

    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var gso: GoogleSignInOptions
    /**
     * Request code that onActivityResult uses to tell a Google result from a Facebook one; it must
     * stay different from the codes Facebook login uses, or those results would be read as Google
     * results.
     */
    var RC_SIGN_IN = 987

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        // Draw the layout behind a transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Only on KitKat does the status bar stay translucent; from Lollipop the flag is
            // cleared again below and a transparent statusBarColor is used instead.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = this.getWindow()
            val decorView = window.getDecorView()
            // Lets the content extend under the status bar while keeping the insets stable as
            // system bars change.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            val window = this.getWindow()
            window.statusBarColor = Color.TRANSPARENT
        }

        applyStyling()

        callbackManager = CallbackManager.Factory.create()
        // Runs once callbackManager gets a Facebook result from onActivityResult; onCancel and
        // onError leave the screen as it is, with no overlay and no message.
        LoginManager.getInstance().registerCallback(callbackManager, object: FacebookCallback<LoginResult?> {
            override fun onSuccess(loginResult: LoginResult?) {
                runOnUiThread {
                    showLoading()
                    // A missing access token is sent as an empty string; the inner runOnUiThread
                    // makes sure handleSignup updates views on the main thread, whatever thread
                    // the API callback uses.
                    APIgolfscape_.LoginFacebook(this@SignupActivity, loginResult?.accessToken?.token ?: "", UserDefaultsHandler.getPushToken(this@SignupActivity)) { success: Boolean, data: MembersLoginResponse?, msg: String ->
                        runOnUiThread {
                            handleSignup(success, data, msg, "Facebook")
                        }
                    }
                }
            }
            override fun onCancel() {}
            override fun onError(exception: FacebookException) {}
        })

        val fbLoginBtn = this.findViewById<ImageButton>(R.id.fb_login_btn)
        fbLoginBtn.setOnClickListener {
            // The result comes back through onActivityResult, which passes it to callbackManager
            // and then to the callback registered above.
            LoginManager.getInstance().logInWithReadPermissions(this@SignupActivity as Activity, listOf("email", "public_profile"));
        }

        // requestIdToken with the server client id is what fills account.idToken for LoginGoogle;
        // without it the token would be null and an empty string would be sent.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(getString(R.string.server_client_id))
            .build()

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        val googleLoginBtn = this.findViewById<ImageButton>(R.id.google_login_btn)
        googleLoginBtn.setOnClickListener {
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
    }

    override fun onResume() {
        super.onResume()
        LogHelper.LogScreen(this, this,null, "Sign Up", "Log In")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Google sign-in results are handled here, everything else goes to Facebook
        if (requestCode == RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignin(task)
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
        // Called after the Google or Facebook handling, so both paths still pass the result to the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun handleGoogleSignin(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in fails or is cancelled; a null account and
            // an exception both show the same message.
            val account = completedTask.getResult(ApiException::class.java)

            if (account != null) {
                runOnUiThread {
                    showLoading()
                    APIgolfscape_.LoginGoogle(this@SignupActivity, account.idToken?: "", UserDefaultsHandler.getPushToken(this@SignupActivity)) { success: Boolean, data: MembersLoginResponse?, msg: String ->
                        runOnUiThread {
                            handleSignup(success, data, msg, "Google")
                        }
                    }
                }
            } else {
                findViewById<ErrorView>(R.id.error_view).showErrorMessage("error occurred while trying to login using Google")
            }
        } catch (e: ApiException) {
            findViewById<ErrorView>(R.id.error_view).showErrorMessage("error occurred while trying to login using Google")
        }
    }

    fun applyStyling() {
        // The sign-up button gets the input background tinted green, and it starts the email
        // registration through signupTapped.
        findViewById<AppCompatButton>(R.id.signup_btn).setBackgroundDrawable(getTintedDrawable(resources, R.drawable.input_background, resources.getColor(R.color.golfscape_green)))
        findViewById<AppCompatButton>(R.id.signup_btn).setTextColor(resources.getColor(R.color.white))
        findViewById<AppCompatButton>(R.id.signup_btn).setOnClickListener{
            signupTapped()
        }

        findViewById<Button>(R.id.login_btn).setTextColor(resources.getColor(R.color.golfscape_green))
        findViewById<Button>(R.id.login_btn).setOnClickListener {
            // The login button closes this screen with the reverse slide, going back to whatever
            // opened sign-up.
            this.finish()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }

    }

    fun signupTapped() {
        if (validateInputs()) {
            showLoading()
            // Arguments go in the order email, first name, last name, password, push token; this
            // runs only after validateInputs has passed.
            APIgolfscape_.registerUser(this@SignupActivity, findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).input_?.text.toString(), findViewById<CustomInputFieldWithPlaceHolder>(R.id.first_name_input).input_?.text.toString(),  findViewById<CustomInputFieldWithPlaceHolder>(R.id.last_name_input).input_?.text.toString(), findViewById<CustomInputFieldWithPlaceHolder>(R.id.password_input).input_?.text.toString(), UserDefaultsHandler.getPushToken(this)) { success: Boolean, data: MembersLoginResponse?, msg: String ->
                runOnUiThread {
                    handleSignup(success, data, msg, "golfscape")
                }
            }
        }
    }

    /**
     * Handles the shared result of all three sign-up ways; method is only the label passed to
     * LogHelper.logSignup. On success with data it saves the session id (empty if missing), the
     * logged-in flag, the member and any properties before going to the next screen. Success
     * without data, or failure, shows msg, except when a failed response has golfscape_membership
     * set.
     */
    fun handleSignup(result: Boolean, data: MembersLoginResponse?, msg: String, method: String) {
        if (result) {
            if (data != null) {
                UserDefaultsHandler.saveSessionId(this@SignupActivity, data.appSessionId ?: "")
                UserDefaultsHandler.saveMemberLoggedIn(this@SignupActivity, true)
                UserDefaultsHandler.saveLoggedInMemberData(this@SignupActivity, data.member)

                if(data.properties != null) {
                    CourseInfo.saveMemberProperties(this@SignupActivity, data.properties!!)
                }

                LogHelper.logSignup(this@SignupActivity, method)

                // The property count picks the next screen: for example 3 properties opens
                // PropertySelectionActivity, 1 stores that property as home course and opens Home,
                // and null or 0 stores a null home course and opens Home.
                if ((data.properties?.size ?: 0) > 1) {
                    val homeScreen = Intent(this, PropertySelectionActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot
                    // return to sign-up or login.
                    homeScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    finish()
                    startActivity(homeScreen)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                } else {
                    if((data.properties != null) && (data.properties!!.size == 1)) {
                        CourseInfo.saveLoggedInHomeCourse(this@SignupActivity, data.properties!![0])
                    }else{
                        CourseInfo.saveLoggedInHomeCourse(this@SignupActivity, null)
                    }
                    val homeScreen = Intent(this, Home::class.java)
                    homeScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    finish()
                    startActivity(homeScreen)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                }

                hideLoading()
            } else {
                findViewById<ErrorView>(R.id.error_view).showErrorMessage(msg)
                hideLoading()
            }
        } else {
            if (data != null) {
                // Opens the membership message on top without finishing, so Back comes back to
                // this form.
                if (data.golfscape_membership) {
                    val screen = Intent(this, Temorary_golfscapeMessageActivity::class.java)
                    startActivity(screen)
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                    hideLoading()
                } else {
                    findViewById<ErrorView>(R.id.error_view).showErrorMessage(msg)
                    hideLoading()
                }
            } else {
                findViewById<ErrorView>(R.id.error_view).showErrorMessage(msg)
                hideLoading()
            }
        }
    }

    fun showLoading() {
        val loadingView = findViewById<LinearLayout>(R.id.loading_view)
        // Shows the overlay while a request is running; every branch of handleSignup hides it
        // again.
        loadingView.visibility = View.VISIBLE
    }

    fun hideLoading() {
        val loadingView = findViewById<LinearLayout>(R.id.loading_view)
        // INVISIBLE hides the overlay but keeps its space in the layout.
        loadingView.visibility = View.INVISIBLE
    }


    /**
     * Checks first name, last name, email and password in that order and stops at the first
     * failure, so only one error shows at a time. isBlank counts text made only of whitespace as
     * empty. A blank email or one that fails isValidEmail gives emailNotValid, and the password
     * only has to be non-blank.
     */
    fun validateInputs(): Boolean {
        if (findViewById<CustomInputFieldWithPlaceHolder>(R.id.first_name_input).findViewById<EditText>(R.id.input).text.isBlank()) {
            findViewById<ErrorView>(R.id.error_view).showErrorMessage(Messages.firstnameRequired)
            return false
        } else if (findViewById<CustomInputFieldWithPlaceHolder>(R.id.last_name_input).findViewById<EditText>(R.id.input).text.isBlank()) {
            findViewById<ErrorView>(R.id.error_view).showErrorMessage(Messages.lastnameRequired)
            return false
        } else if (
            findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).findViewById<EditText>(R.id.input).text.isBlank() ||
            !GlobalFunctions.isValidEmail(findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).findViewById<EditText>(R.id.input).text)
        ) {
            findViewById<ErrorView>(R.id.error_view).showErrorMessage(Messages.emailNotValid)
            return false
        } else if (findViewById<CustomInputFieldWithPlaceHolder>(R.id.password_input).findViewById<EditText>(R.id.input).text.isBlank()) {
            findViewById<ErrorView>(R.id.error_view).showErrorMessage(Messages.passwordRequired)
            return false
        }

        return true
    }

    /**
     * Sets or clears bits in the window flags and writes the attributes back so the change takes
     * effect. For example, flags 0x5 with bits 0x4 and on false gives 0x5 and not 0x4, which is
     * 0x1.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }
}
