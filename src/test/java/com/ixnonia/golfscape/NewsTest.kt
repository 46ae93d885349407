/*
 * Exercises the club news feature end to end under Robolectric: the news list, the detail screen
 * it opens, a push message that posts a notification leading to an item, and a news id the server
 * does not know. Each test builds its activities, then waits on view state until the asynchronous
 * loads land before it asserts anything. Screens are chained by taking the intent each one
 * recorded on its shadow and building the next activity from that intent, because Robolectric does
 * not start them itself.
 */
package com.ixnonia.golfscape

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixnonia.golfscape.Activities.NewsDetailActivity
import com.ixnonia.golfscape.Activities.NewsListActivity
import com.ixnonia.golfscape.CustomView.ErrorView
import com.ixnonia.golfscape.CustomView.LoadingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(ServerTestRunner::class)
class NewsTest : PicassoTest() {
    /**
     * Application context shared by the tests for system services, the package manager and the
     * saved home course.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * RecyclerView only creates row views during a layout pass, so this measures and lays the list
     * out in a tall frame before callers read its children; without it getChildAt returns null.
     */
    private fun NewsListActivity.rows(): RecyclerView = findViewById<RecyclerView>(R.id.news_recycler_view).also {
        it.measure(0, 0); it.layout(0, 0, 1080, 5000)
    }

    private fun openDetail(intent: Intent): NewsDetailActivity =
        Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()

    @Test
    fun newsListShowsTheClubsNewsAndOpensAnItem() {
        signIn("sam.lee@example.com", "eagle456")
        val list = Robolectric.buildActivity(NewsListActivity::class.java).setup().get()
        // Waits until the adapter holds the three items the server returns for this member's club,
        // and only then lays the rows out.
        waitUntil { list.findViewById<RecyclerView>(R.id.news_recycler_view).adapter?.itemCount == 3 }
        val first = list.rows().getChildAt(0)
        assertEquals("Course reopens after greens renovation", first.findViewById<TextView>(R.id.heading).text.toString())
        // The list shows a shortened description ending in a read-more marker, while the detail
        // screen below must show the full text from its start to its end.
        assertTrue(first.findViewById<TextView>(R.id.description_).text.endsWith("... Read more"))

        first.performClick()
        // Clicking a row only records the started intent, so the detail screen is built from that
        // intent.
        val detail = openDetail(shadowOf(list).nextStartedActivity)
        assertTrue(detail.findViewById<TextView>(R.id.description_).text.startsWith("All eighteen greens"))
        assertTrue(detail.findViewById<TextView>(R.id.description_).text.endsWith("during the works."))
    }

    @Test
    fun clubWithoutNewsShowsAnEmptyList() {
        val login = signIn("alex.morgan@example.com", "birdie123")
        // Switching the saved home course to the property whose properyId is "7" makes the list
        // load that club's news, which the test expects to be empty.
        CourseInfo.saveLoggedInHomeCourse(app, login.properties!!.first { it.properyId == "7" })
        val list = Robolectric.buildActivity(NewsListActivity::class.java).setup().get()
        waitUntil { list.findViewById<LoadingView>(R.id.loading_view).visibility == View.GONE }
        assertEquals(0, list.rows().adapter!!.itemCount)
        // An empty result must leave the list empty without showing the error view.
        assertTrue(list.findViewById<ErrorView>(R.id.error_view).visibility != View.VISIBLE)
    }

    @Test
    fun pushMessagePostsANotificationThatOpensTheItem() {
        // Builds the intent a Firebase message delivery carries, limited to this app's package so
        // that the lookup below can only find the app's own service.
        val message = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
            .putExtra("title", "Championship").putExtra("body", "Entries open")
            .putExtra("channel_id", "news").putExtra("news_id", "102")
        // Resolving the service through the package manager checks that the manifest registers it,
        // and single() fails if no service or several services match.
        val service = app.packageManager.queryIntentServices(message, 0).single().serviceInfo.name
        // Creates the service and delivers the message as start id 1; the assertions that follow
        // require the notification to be posted by the time startCommand returns.
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildService(Class.forName(service) as Class<MyFirebaseMessagingService>, message).create().startCommand(0, 1)

        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A notification channel must exist under the id sent in the channel_id extra.
        assertNotNull(notifications.getNotificationChannel("news"))
        // The notification is expected under id 1.
        val notification = shadowOf(notifications).getNotification(1)
        assertEquals("Championship", shadowOf(notification).contentTitle.toString())
        // The saved intent of the notification's PendingIntent is what a tap would launch, and
        // building the detail screen from it shows that it carries enough to load the item.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(NewsDetailActivity::class.java.name, tap.component!!.className)
        val detail = openDetail(tap)
        waitUntil { detail.findViewById<TextView>(R.id.heading).text.isNotEmpty() }
        assertEquals("Club championship entries open", detail.findViewById<TextView>(R.id.heading).text.toString())
        // The image view stays gone for this item.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.news_image).visibility)

        // Opened from the notification it is the task root: back goes to Home.
        detail.onBackPressed()
        val home = shadowOf(detail).nextStartedActivity
        assertEquals("com.ixnonia.golfscape.Activities.Home", home.component!!.className)
        assertTrue(home.getBooleanExtra("forceUpdate", false))
    }

    @Test
    fun unknownNewsIdShowsNoItem() {
        val detail = openDetail(Intent(app, NewsDetailActivity::class.java).putExtra("news_id", "999"))
        val answered = System.currentTimeMillis() + 1000
        // Waits one second of wall-clock time, because no view change marks the server's answer
        // for an unknown id.
        waitUntil { System.currentTimeMillis() > answered }
        assertEquals("", detail.findViewById<TextView>(R.id.heading).text.toString())
        // After that answer the heading is still empty and the loading view is still visible, so
        // no item is shown.
        assertEquals(View.VISIBLE, detail.findViewById<LoadingView>(R.id.loading_view).visibility)
    }
}
