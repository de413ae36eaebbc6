package com.zalnodex.sunflower.common.exception

/**
 * Base Class for handling errors/failures/exceptions.
 * Every feature specific failure should extend [FeatureFailure] class.
 *
 */
sealed class Failure(val throwable: Throwable? = null) {
    /** * Extend this class for feature specific failures.*/
    open class FeatureFailure(throwable: Throwable? = null) : Failure(throwable)
    /**
     * ERROR_CODE is a string constant, not a number.
     */
    class Timeout(throwable: Throwable? = null) : Failure(throwable) {
        companion object {
            const val ERROR_CODE = "1000"
        }
    }
    class UnknownError(throwable: Throwable? = null) : Failure(throwable) {
        companion object {
            const val ERROR_CODE = "1006"
        }
    }
    /**
     * Handle exception.
     *
     * @param throwable The exception.
     */
    class ThrowableError(throwable: Throwable?) : Failure(throwable)

    /**
     * Wraps the message in an Exception, so a failure built from a message always carries a
     * non-null throwable.
     */
    constructor(message: String) : this(Exception(message))
}
