/*
 * Runs the login screen, which offers email and password, Facebook, Google, or continuing without
 * an account. Each login path shows the loading overlay, calls APIgolfscape_ with the stored push
 * token, and hands the answer back on the UI thread to handleLogin, which stores the session and
 * property data and picks the next screen. Google results come back through onActivityResult under
 * RC_SIGN_IN. Every other request code goes to callbackManager, which calls the Facebook callback
 * registered in onCreate. So callbackManager and mGoogleSignInClient must be set in onCreate
 * before any login button can be used.
 */
package com.ixnonia.golfscape.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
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

class AdvancedLoginActivity : AppCompatActivity() {


    /**
     * onActivityResult compares the request code against this value to tell a Google sign-in
     * result from everything else, which goes to Facebook.
     */
    var RC_SIGN_IN : Int = 987
    /**
     * Created in onCreate; onActivityResult uses it for every non-Google result, so it must be
     * initialized before any result arrives.
     */
    private lateinit var callbackManager: CallbackManager
    private lateinit var mGoogleSignInClient : GoogleSignInClient
    /**
     * Asks for the email and for an ID token bound to the server_client_id string; that ID token
     * is what handleGoogleSignin sends to LoginGoogle.
     */
    private lateinit var gso : GoogleSignInOptions
    
                
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_advanced_login)


        // On API 19 and 20 statusBarColor is not available, so the translucent status flag is what
        // lets the layout show under the status bar.
        if (android.os.Build.VERSION.SDK_INT >= 19 && android.os.Build.VERSION.SDK_INT < 21) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        // Layout stable plus layout fullscreen lets the content extend behind the status bar from
        // API 19 up.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // From API 21 the translucent flag is cleared again and a transparent status bar colour is
        // used in its place.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            window.statusBarColor = Color.TRANSPARENT
        }

        // Wires the login, forgot-password and sign-up buttons and the enter-to-submit key
        // handling.
        applyStyling()

        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().apply {
            registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult?) {
                    // Posted to the UI thread because showLoading touches views; the API callback
                    // posts again before calling handleLogin.
                    this@AdvancedLoginActivity.runOnUiThread {
                        showLoading()
                        APIgolfscape_.LoginFacebook(
                            this@AdvancedLoginActivity,
                            loginResult?.accessToken?.token ?: "",
                            UserDefaultsHandler.getPushToken(this@AdvancedLoginActivity)
                        ) { result: Boolean, data: MembersLoginResponse?, msg: String ->
                            this@AdvancedLoginActivity.runOnUiThread { handleLogin(result,data,msg) }

                        }
                    }
                }

                // Cancel and error leave the screen unchanged; the loading overlay is only shown
                // on success, so there is nothing to hide here.
                override fun onCancel() {
                }

                override fun onError(exception: FacebookException?) {
                }
            })

        }

        findViewById<ImageButton>(R.id.fb_login_btn).setOnClickListener {
            // Requests the email and public_profile read permissions; the outcome returns through
            // onActivityResult to callbackManager.
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
        }


        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken(getString(R.string.server_client_id))
            .build()

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        findViewById<ImageButton>(R.id.google_login_btn).setOnClickListener {
            val signInIntent = mGoogleSignInClient.signInIntent
            // The picked account comes back in onActivityResult tagged with RC_SIGN_IN.
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }

        findViewById<Button>(R.id.continue_without_login).setOnClickListener {
            var intent = Intent(this, Home::class.java)
            // Records the choice to skip login in UserDefaultsHandler before leaving the screen.
            UserDefaultsHandler.saveUsersContinueWithoutLogin(this, true)
            // Clear-task plus new-task makes Home the only activity in the task, so Back does not
            // return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            finish()
            this.startActivity(intent)
            overridePendingTransition( R.anim.slide_from_right, R.anim.slide_to_left )
        }


        // Only in debug mode, prefills both fields; input_ is nullable, so setText is skipped when
        // a field has no input.
        if (CourseInfo.debugMode){
            findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).input_?.setText("demo@mail.example")
            findViewById<CustomInputFieldWithPlaceHolder>(R.id.password_input).input_?.setText("DEBUG_PASSWORD_PLACEHOLDER")
        }


    }

    override fun onResume() {
        // Logs the screen view on every resume, including returns from the forgot-password,
        // sign-up or temporary-membership screens.
        LogHelper.LogScreen(this, this, null, "Log In", "Log In")
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);

        if (requestCode == RC_SIGN_IN){
            // Turns the returned intent into a Task, which handleGoogleSignin reads right away
            // with getResult.
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignin(task)
        }else{
            // Any request code other than RC_SIGN_IN is treated as a Facebook result and fed to
            // the FacebookCallback registered in onCreate.
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    fun handleGoogleSignin(completedTask: Task<GoogleSignInAccount>) {

        try {
            // getResult with ApiException throws that exception when the sign-in task failed, so
            // failures land in the catch block.
            val account = completedTask.getResult(ApiException::class.java)
            if (account != null) {

                this@AdvancedLoginActivity.runOnUiThread {
                    showLoading()
                    // A null ID token is sent as an empty string.
                    APIgolfscape_.LoginGoogle(this,account.idToken?:"",UserDefaultsHandler.getPushToken(this)){result,response,errorMsg ->
                        runOnUiThread { handleLogin(result, response, errorMsg) }

                    }
                }


            } else {
                // A null account and an ApiException both show the same message, and neither shows
                // the loading overlay.
                findViewById<ErrorView>(R.id.error_view).showErrorMessage("error occurred while trying to login using Google")
            }
        } catch (e: ApiException) {
            findViewById<ErrorView>(R.id.error_view).showErrorMessage("error occurred while trying to login using Google")
        }
    }

    fun applyStyling() {
        findViewById<androidx.appcompat.widget.AppCompatButton>(R.id.login_btn).apply {
            // The button background is the input_background drawable tinted with golfscape_green.
            setBackgroundDrawable(resources.getTintedDrawable(R.drawable.input_background,resources.getColor(R.color.golfscape_green)))
            setTextColor(resources.getColor(R.color.white))
            setOnClickListener {
                loginTapped()
            }
        }
        findViewById<Button>(R.id.forgot_bassword_btn).apply {
            setTextColor(resources.getColor(R.color.golfscape_green))
            setOnClickListener {
                val intent = Intent(this@AdvancedLoginActivity, ForgotPasswordActivity::class.java)
                this@AdvancedLoginActivity.startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }
        findViewById<Button>(R.id.signup_btn).apply {
            setTextColor(resources.getColor(R.color.golfscape_green))
            setOnClickListener {
                val intent = Intent(this@AdvancedLoginActivity, SignupActivity::class.java)
                this@AdvancedLoginActivity.startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }

        // Moving focus down from the email field goes to the password field.
        findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).input_?.apply {
            nextFocusDownId = R.id.password_input
        }

        // Pressing enter in the password field submits the login
        findViewById<CustomInputFieldWithPlaceHolder>(R.id.password_input).input_?.apply {
            setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER) if (event.getAction() == KeyEvent.ACTION_UP) {
                    loginTapped()
                    return@setOnKeyListener true
                }
                false
            }
        }
    }

    fun loginTapped(){
        // validateInputs shows its own error, and nothing is sent when it returns false.
        if (validateInputs()){

            showLoading()
            // Each custom field holds an inner EditText with id input, and the text is read from
            // it.
            APIgolfscape_.loginMember(this,
                findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).findViewById<EditText>(R.id.input).text.toString(),
                findViewById<CustomInputFieldWithPlaceHolder>(R.id.password_input).findViewById<EditText>(R.id.input).text.toString(),
                UserDefaultsHandler.getPushToken(this)){result,response,errorMsg ->
                    this@AdvancedLoginActivity.runOnUiThread {handleLogin(result, response, errorMsg)}
            }
        }


    }

    /**
     * All three login paths end here on the UI thread, since this method finishes the activity and
     * updates views.
     */
    fun handleLogin(result: Boolean, data: MembersLoginResponse?, msg: String) {

        if (result){
            // Login has succeeded
            if (data != null){
                // Data exists
                
                var appContext = this
                // A null session id is stored as an empty string.
                UserDefaultsHandler.saveSessionId(appContext, data.appSessionId ?: "")
                
                // Properties are saved before branching, so both routes below can rely on them.
                if (data.properties != null) CourseInfo.saveMemberProperties(appContext, data.properties!!)
                
                // For example, 3 properties open PropertySelectionActivity; this branch does not
                // call saveMemberLoggedIn.
                if ((data.properties?.size ?: 0)  > 1){
                    // More than 1 property
                    val intent = Intent(appContext, PropertySelectionActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    finish()
                    this.startActivity(intent)
                    overridePendingTransition( R.anim.slide_from_right, R.anim.slide_to_left )
                    
                }else {
                    // has one or 0 properties

                    // save the property if exists. else save the member data

                    if (data.properties != null && (data.properties?.size ?: 0) == 1) CourseInfo.saveLoggedInHomeCourse(appContext, data.properties!!.get(0))
                    else UserDefaultsHandler.saveLoggedInMemberData(appContext, data.member)

                    // save that the member is logged in
                    UserDefaultsHandler.saveMemberLoggedIn(appContext, true)

                    // send the user to home
                    val intent = Intent(appContext, Home::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    this@AdvancedLoginActivity.finish()
                    this@AdvancedLoginActivity.startActivity(intent)
                    overridePendingTransition( R.anim.slide_from_right, R.anim.slide_to_left )
                    
                }
            }else {
                // A success result without data is shown as an error using msg, and the overlay is
                // hidden.
                findViewById<ErrorView>(R.id.error_view).showErrorMessage(msg)
                hideLoading()
            }
        }else {
            // Login has failed
            // check if we need to show temporary membership message
            if (data?.golfscape_membership ?: false){
                hideLoading()
                val intent = Intent(this, Temorary_golfscapeMessageActivity::class.java)
                this@AdvancedLoginActivity.startActivity(intent)
                overridePendingTransition( R.anim.slide_from_right, R.anim.slide_to_left )
            }else {
                // Any other failure shows the message returned by the API.
                findViewById<ErrorView>(R.id.error_view).showErrorMessage(msg)
                hideLoading()
            }
        }
    }

    fun showLoading(){
        findViewById<LinearLayout>(R.id.loading_view).apply {
            visibility = View.VISIBLE
        }
    }

    fun hideLoading(){
        findViewById<LinearLayout>(R.id.loading_view).apply {
            // INVISIBLE hides the overlay but keeps its space in the layout.
            visibility = View.INVISIBLE
        }
    }

    fun validateInputs(): Boolean {
        val errorView = findViewById<ErrorView>(R.id.error_view)

        // Blank email is checked first, then format through isValidEmail; both cases report
        // emailNotValid.
        if (findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).findViewById<EditText>(R.id.input).text.isBlank()) {
            errorView.showErrorMessage(Messages.emailNotValid)
            return  false
        }

        if (!GlobalFunctions.isValidEmail(findViewById<CustomInputFieldWithPlaceHolder>(R.id.email_input).findViewById<EditText>(R.id.input).text)) {
            errorView.showErrorMessage(Messages.emailNotValid)
            return  false
        }
        // The password is only checked for being blank.
        if (findViewById<CustomInputFieldWithPlaceHolder>(R.id.password_input).findViewById<EditText>(R.id.input).text.isBlank()) {
            errorView.showErrorMessage(Messages.passwordRequired)
            return  false
        }


        return true

    }

    /**
     * ORs the bits in to set them or ANDs with their inverse to clear them, then reassigns the
     * attributes so the window applies the change. For example, flags 0b1010 with bits 0b0010 and
     * on false gives 0b1000.
     */
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win: Window = activity.getWindow()
        val winParams: WindowManager.LayoutParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }
}
