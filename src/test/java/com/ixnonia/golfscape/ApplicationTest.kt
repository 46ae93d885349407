/*
 * Checks the push-token registration the Application performs when it starts: a token the server
 * accepts is stored and flagged as registered, while one the server refuses leaves no stored
 * token, no flag and no server entry.
 */
package com.ixnonia.golfscape

import org.robolectric.RuntimeEnvironment
import com.ixnonia.golfscape.Model.Member
import com.ixnonia.golfscape.ServerTestRunner.Companion.server
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(ServerTestRunner::class)
class ApplicationTest {
    private val app = RuntimeEnvironment.getApplication() as Application
    /**
     * Read once when the test is created; it is the key under which server.state.pushTokens holds
     * the registration.
     */
    private val token = FirebaseInstanceId.getInstance().token

    @Test
    fun startRegistersThePushTokenAndStoresIt() {
        waitUntil { UserDefaultsHandler.getTokenRegistered(app) }
        assertEquals(token, UserDefaultsHandler.getPushToken(app))
        // The server keeps this token with an empty value.
        assertEquals("", server.state.pushTokens[token])
    }

    @Test
    fun tokenRefusedByTheServerIsNotStored() {
        waitUntil { UserDefaultsHandler.getTokenRegistered(app) }
        // Preferences and server state are wiped and a member the server does not know is saved,
        // so rerunning onCreate sends a registration the server refuses.
        app.getSharedPreferences("MyPreferences", 0).edit().clear().commit()
        server.reset()
        UserDefaultsHandler.saveLoggedInMemberData(app, Member("Nobody").apply { email = "nobody@example.com" })
        ShadowLog.clear()
        app.onCreate()
        // The refusal is detected through the log under the tag "token not", since the failure
        // leaves no other trace to wait for.
        waitUntil { ShadowLog.getLogsForTag("token not").any { it.msg.contains("Unknown member") } }
        assertFalse(UserDefaultsHandler.getTokenRegistered(app))
        assertEquals("", UserDefaultsHandler.getPushToken(app))
        assertTrue(server.state.pushTokens.isEmpty())
    }
}
