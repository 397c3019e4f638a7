package errors

/**
 * The backend did not accept the device's push token.
 */
class TokenRegistrationException(message: String, cause: Throwable? = null) : Exception(message, cause)
