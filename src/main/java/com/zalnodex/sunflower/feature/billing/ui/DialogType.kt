/*
 * Each subclass picks the dialog text and buttons in createShowAlertDialog; the base holds the
 * optional code and message shown beneath them.
 */
package com.zalnodex.sunflower.feature.billing.ui

/**
 * What the plan page tells the user in a dialog, with the error code and message behind it.
 */
sealed class DialogType(val code: String? = null, val message: String? = null) {
    class Timeout(code: String?, message: String?) : DialogType(code, message)
    class GooglePlayFailure(code: String?, message: String?) : DialogType(code, message)
    class ContactUsLink(code: String?, message: String?) : DialogType(code, message)
    class Retry(code: String?, message: String?) : DialogType(code, message)
    /**
     * The defaults let Error also be built without arguments, while its two-argument constructor
     * still fits as DialogType::Error for showFailure.
     */
    class Error(code: String? = null, message: String? = null) : DialogType(code, message)
    class SubscribeFailure(code: String?, message: String?) : DialogType(code, message)
    class RestoreFailure(code: String?, message: String?) : DialogType(code, message)
    class CancelPayment : DialogType()
    class SubscribeSuccess : DialogType()
    class RestoreSuccess : DialogType()

    /**
     * For example, Retry(code=E01, message=null).
     */
    override fun toString(): String = "${javaClass.simpleName}(code=$code, message=$message)"
}
