/*
 * Checks the Explore content of Home and the all-destinations list as a guest: sections and
 * countries from the server, which screen and extras each click opens, and how a cached list is
 * shown first and replaced once the server answers. Clicking and reading the next screen go
 * through HomeTest's helpers, and the error check uses AccountTest's. offline wraps the steps that
 * must run without the server, so the cached and error paths can be seen.
 */
package com.ixnonia.golfscape

import android.view.View
import android.widget.LinearLayout
import com.ixnonia.golfscape.AccountTest.Companion.errorShown
import com.ixnonia.golfscape.AccountTest.Companion.texts
import com.ixnonia.golfscape.Activities.AllDestinationsActivity
import com.ixnonia.golfscape.Activities.Home
import com.ixnonia.golfscape.HomeTest.Companion.click
import com.ixnonia.golfscape.HomeTest.Companion.next
import com.ixnonia.golfscape.HomeTest.Companion.offline
import com.ixnonia.golfscape.Model.FeaturedDestinationsObject
import com.ixnonia.golfscape.Model.FeaturedDropDownSectionObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(ServerTestRunner::class)
class ExploreTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun guest() {
        // Marks the user as a guest before each test, so Home opens without a login step.
        UserDefaultsHandler.saveUsersContinueWithoutLogin(app, true)
    }

    @Test
    fun exploreListsDestinationsAndCountriesAndOpensThem() {
        val home = explore()
        listOf("Featured Destinations", "Countries", "Mauritius", "South Africa").forEach { assertTrue(it in texts(home)) }
        click(home, "Mauritius")
        // A country with no children opens the plain destination view with its id.
        assertEquals("1", next(home, "DestinationViewActivity").getStringExtra("destination_id"))
        click(home, "South Africa")
        val region = next(home, "DestinationWithChildDestinationViewActivity")
        assertEquals("2", region.getStringExtra("destination_id"))
        // A destination with children opens the section view, with subDestination false for a
        // top-level one.
        assertFalse(region.getBooleanExtra("subDestination", true))
        // The first section's show all button lists every destination, while the "Show All
        // Countries" text below lists countries.
        home.findViewById<LinearLayout>(R.id.destination_list_container).getChildAt(0).findViewById<View>(R.id.show_all_button).performClick()
        assertEquals("Destination", next(home, "AllDestinationsActivity").getStringExtra("type"))
        click(home, "Show All Countries")
        assertEquals("Country", next(home, "AllDestinationsActivity").getStringExtra("type"))
    }

    @Test
    fun cachedDestinationsShowFirstAndStayWhenTheServerCantBeReached() {
        // Seeds the saved featured list with one section that the server does not serve.
        UserDefaultsHandler.saveFeaturedDestinations(app, listOf(FeaturedDropDownSectionObject().apply {
            heading = "Saved"
            content = listOf(FeaturedDestinationsObject().apply { id = "9"; name = "Seychelles" })
        }))
        val cached = offline { Robolectric.buildActivity(Home::class.java).setup().get().also { StartApp.waitFor(500) } }
        // Without the server, Home must show the saved section.
        assertTrue("Seychelles" in texts(cached))
        val fresh = explore()
        // Once the server answers, its sections replace the saved one on screen.
        assertFalse("Seychelles" in texts(fresh))
        // The saved list is overwritten too, with the server's two headings in order.
        assertEquals(listOf("Featured Destinations", "Countries"), UserDefaultsHandler.getFeaturedDestinations(app).map { it.heading })
    }

    @Test
    fun allCountriesAndAllDestinationsOpenTheirDestination() {
        val countries = Robolectric.buildActivity(AllDestinationsActivity::class.java, intent("Country")).setup().get()
        waitUntil { "South Africa" in texts(countries) }
        // The whole window must hold exactly the heading followed by the two countries, in this
        // order.
        assertEquals(listOf("All Countries", "Mauritius", "South Africa"), texts(countries))
        click(countries, "South Africa")
        next(countries, "DestinationWithChildDestinationViewActivity")
        val all = Robolectric.buildActivity(AllDestinationsActivity::class.java, intent("Destination")).setup().get()
        waitUntil { "Mpumalanga" in texts(all) }
        click(all, "Mpumalanga")
        assertEquals("3", next(all, "DestinationViewActivity").getStringExtra("destination_id"))
        // Without the server, the country list must show its error view.
        offline { Robolectric.buildActivity(AllDestinationsActivity::class.java, intent("Country")).setup().get().also { a -> waitUntil { errorShown(a) != null } } }
    }

    /**
     * The "type" extra is "Country" or "Destination" and chooses what the list shows.
     */
    private fun intent(type: String) = android.content.Intent(app, AllDestinationsActivity::class.java).putExtra("type", type)

    private fun explore(): Home {
        val home = Robolectric.buildActivity(Home::class.java).setup().get()
        // "Countries" shows only after the server's sections load, so waiting on it means the
        // explore content is in place.
        waitUntil { "Countries" in texts(home) }
        return home
    }
}
