/*
 * Covers device token registration. The registration service stores the instance token and posts
 * it to the backend's devices endpoint, and a token refresh starts that service. A failing backend
 * makes registration throw and leaves the registrar unregistered. A dismissed notification's deep
 * link shows up in the logs.
 */
package nl.fd.bnr.gcm

import android.content.Intent
import com.google.android.gms.iid.InstanceID
import errors.TokenRegistrationException
import nl.fd.bnr.data.BnrApi
import nl.fd.bnr.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import registration.TokenRegistrar
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class RegistrationTest : BackendTest() {

    @Test
    fun registrationStoresTheTokenAndRegistersItWithTheBackend() {
        // Registration runs in the background, so the test waits until the backend has received a
        // devices post naming the token.
        Robolectric.buildService(RegistrationIntentService::class.java, Intent()).create().startCommand(0, 1)

        val token = InstanceID.getInstance(app).getToken("", "GCM", null)
        awaitUntil { backend.posted("devices").any { it.contains("\"device_id\":\"$token\"") } }
        assertEquals(token, RegistrationIntentService.getPrefs(app).getString("deviceToken", null))
    }

    @Test
    fun tokenRefreshStartsRegistration() {
        Robolectric.buildService(IdListenerService::class.java, Intent()).create().startCommand(0, 1)

        // The refresh listener only queues a start of RegistrationIntentService, which is read
        // from Robolectric's started-service queue.
        assertEquals(RegistrationIntentService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun anUnreachableBackendLeavesTheDeviceUnregistered() {
        // Points at a path of a backend that is then closed, so registerToken must throw
        // TokenRegistrationException. fail() catches a call that returns normally.
        val registrar = TokenRegistrar(app, BnrApi.create(backend.url() + "missing/"))
        backend.close()
        try {
            registrar.registerToken("t")
            fail()
        } catch (e: TokenRegistrationException) {
            assertFalse(registrar.isRegistered())
        }
    }

    @Test
    fun dismissedNotificationHandsItsDeepLinkToTheHandler() {
        val logged = mutableListOf<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logged += message
            }
        }
        Timber.plant(tree)
        try {
            // The receiver's handling is observed through Timber: some logged message must contain
            // the deep link.
            app.sendBroadcast(Intent(app, NotificationDismissedReceiver::class.java).putExtra(MainActivity.extraKey, "bnr://show/1"))
            shadowOf(android.os.Looper.getMainLooper()).idle()
        } finally {
            Timber.uproot(tree)
        }
        assertTrue(logged.any { it.contains("bnr://show/1") })
    }
}
