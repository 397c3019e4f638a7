/*
 * Builds the shared CastContext from the app's declared options provider. It checks the receiver
 * application id, and that both the expanded controller and the notification open MainActivity.
 */
package nl.fd.bnr.cast

import com.google.android.gms.cast.framework.CastContext
import nl.fd.bnr.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CastOptionsProviderTest {
    @Test
    fun theManifestsProviderGivesTheReceiverAndMainActivityAsTarget() {
        val options = CastContext.getSharedInstance(RuntimeEnvironment.getApplication(), Runnable::run).result.castOptions
        assertEquals("CC1AD845", options.receiverApplicationId)
        assertEquals(MainActivity::class.java.name, options.castMediaOptions.expandedControllerActivityClassName)
        assertEquals(MainActivity::class.java.name, options.castMediaOptions.notificationOptions.targetActivityClassName)
    }
}
