package com.ixnonia.golfscape

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.ixnonia.golfscape.stubserver.StubServer
import com.ixnonia.golfscape.Model.ResponseModel.MembersLoginResponse
import com.ixnonia.golfscape.Networking.APIgolfscape_
import java.lang.reflect.Method
import java.time.Duration
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox

/**
 * Runs each test against the stand-in API server, started once on a free port before the first
 * Application and set back to its seed before every test. The server's classes stay outside the
 * sandbox, with Gson, so tests see the same server and its JSON objects as the runner.
 */
class ServerTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.ixnonia.golfscape.stubserver").doNotAcquirePackage("com.google.gson")
            // the tests' ServerTestRunner.server must be this runner's server, not a second one
            .doNotAcquireClass(ServerTestRunner::class.java.name).doNotAcquireClass(Companion::class.java.name).build()

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        if (externalApi == null) server.reset()
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    companion object {
        /** An API named with -Dgolfscape.api (see README's start command) is used as it is. */
        private val externalApi: String? = System.getProperty("golfscape.api")

        val server: StubServer by lazy {
            StubServer().start().also { System.setProperty("golfscape.api", it.url) }
        }
    }
}

/** Runs the main looper until the condition holds, as the app's network answers arrive on other threads. */
fun waitUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("Condition not met in ${timeoutMs}ms")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}

/** Taps [view] as a finger does: a touch sent through its window at the view's centre, which fails when another view (a layer over it) takes it. */
fun tap(view: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    var reached = false
    view.setOnTouchListener { _, _ -> reached = true; false }
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        val event = MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
        view.rootView.dispatchTouchEvent(event)
        event.recycle()
    }
    view.setOnTouchListener(null)
    assertTrue("the touch at the centre of $view reached another view", reached)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}

/** Logs a member in through the app's own login call and keeps what the login screen keeps. */
fun signIn(email: String, password: String): MembersLoginResponse {
    val app = RuntimeEnvironment.getApplication()
    var answer: MembersLoginResponse? = null
    APIgolfscape_.loginMember(app, email, password, "") { _, response, _ -> answer = response }
    waitUntil { answer != null }
    val login = answer!!
    UserDefaultsHandler.saveSessionId(app, login.appSessionId ?: "")
    CourseInfo.saveMemberProperties(app, login.properties ?: emptyList())
    login.properties?.firstOrNull()?.let { CourseInfo.saveLoggedInHomeCourse(app, it) }
    UserDefaultsHandler.saveLoggedInMemberData(app, login.member)
    UserDefaultsHandler.saveMemberLoggedIn(app, true)
    return login
}

/** A test of screens that load images: Robolectric doesn't start the manifest's content providers, and Picasso's gives Picasso its context. */
abstract class PicassoTest {
    @Before
    fun startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }
}
