package me.melvinor.smsgateway.madriin.api

/**
 * Typed failure from the backend. [kind] tells what went wrong and, through [isTransient],
 * whether a retry makes sense.
 */
class MadriinApiException(
    val kind: Kind,
    val code: String?,
    override val message: String,
    val httpStatus: Int?,
) : Exception(message) {

    val isTransient: Boolean
        get() = kind == Kind.Network || kind == Kind.Server

    enum class Kind {
        /** Could not reach the backend. Retryable. */
        Network,
        InvalidCredentials,
        MfaRequired,
        CodeInvalid,
        CodeExpired,
        CodeUsed,
        RateLimited,
        /** Server-side failure. Retryable. */
        Server,
        /** Anything else. Not retryable. */
        Unexpected,
    }
}
