package registration

import android.content.Context
import errors.TokenRegistrationException
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import nl.fd.bnr.data.BnrApi
import nl.fd.bnr.data.model.entity.TagsBody

/**
 * Registers the device's push token with the backend (POST devices) and remembers that it did.
 * The channel tags are NotificationModel's.
 */
@Singleton
class TokenRegistrar @Inject constructor(context: Context, private val api: BnrApi) {
    private val prefs = context.getSharedPreferences("token_registrar", Context.MODE_PRIVATE)

    /**
     * Any stored token counts; it is not compared with the current one.
     */
    fun isRegistered(): Boolean = prefs.getString(REGISTERED_TOKEN, null) != null

    /** Blocks until the backend answers: call it off the main thread. */
    @Throws(TokenRegistrationException::class)
    fun registerToken(token: String) {
        val response = try {
            // execute() blocks the calling thread until the answer comes.
            api.registerDevice(TagsBody(null, token)).execute()
        } catch (e: IOException) {
            throw TokenRegistrationException("The backend could not be reached.", e)
        }
        if (!response.isSuccessful) {
            throw TokenRegistrationException("The backend answered ${response.code()}.")
        }
        // Stored only after a 2xx answer, so a failed attempt leaves isRegistered as it was.
        prefs.edit().putString(REGISTERED_TOKEN, token).apply()
    }

    private companion object {
        const val REGISTERED_TOKEN = "registered_token"
    }
}
