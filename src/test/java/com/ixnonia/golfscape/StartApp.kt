package com.ixnonia.golfscape

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixnonia.golfscape.Activities.launcher
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts the app as Android does (Robolectric has made the Application): the launcher, then the
 * screen it opens, whose visible texts are printed. README: run with -Dtest=StartApp, and with
 * -Dgolfscape.api=... against a server started apart.
 */
@RunWith(ServerTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val launcher = Robolectric.buildActivity(launcher::class.java).setup().get()
        val next = shadowOf(launcher).nextStartedActivity
        assertNotNull("the launcher opens a screen", next)
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        waitFor(1000)
        println("Screen: ${screen::class.java.simpleName}")
        texts(screen.window.decorView).forEach { println("  $it") }
        // A picture needs Robolectric's native graphics (Linux x86_64, macOS, Windows): -Drobolectric.graphicsMode=NATIVE
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return
        val view = screen.window.decorView
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        File("target/StartApp.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/StartApp.png")
    }

    companion object {
        /** The texts of the visible text views and buttons under a view, in layout order. */
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /** Runs the main looper for a while, so that answers of calls still under way are handled. */
        fun waitFor(ms: Long) {
            val end = System.currentTimeMillis() + ms
            waitUntil(ms + 1000) { System.currentTimeMillis() > end }
        }
    }
}
