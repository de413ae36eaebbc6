/*
 * Builds a small menu screen entirely in code: a vertical list of buttons added to the window's
 * content root, with no layout resource. The profile button opens the OMO login screen. The
 * billing button opens BillingActivity at once when an account is active. Otherwise it runs login
 * first and, on a result that carries an account, goes on through toBilling.
 */
package com.zalnodex.sunflower.feature.landing

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zalnodex.manager.OmoManager
import com.zalnodex.sunflower.feature.BaseActivity
import com.zalnodex.sunflower.feature.billing.ui.BillingActivity
import omo.redsteedstudios.sdk.callback.OMOAuthActionHandler
import omo.redsteedstudios.sdk.internal.OMOAuthActionResult
import omo.redsteedstudios.sdk.internal.OmoUserManager

class LandingActivity : BaseActivity() {

    /**
     * Shared by both added buttons: full width, content height, centered, with a 10 pixel margin
     * on every side, since setMargins takes pixels.
     */
    private val layoutParam by lazy {
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
            setMargins(10, 10, 10, 10)
        }
    }

    /**
     * Lazy, so the button is created on first access inside initView, after super.onCreate has run
     * and the activity can serve as the view context.
     */
    private val buttonOmoProfile: Button by lazy {
        Button(this).apply {
            text = "OMO Profile"
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, android.R.color.black))
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_blue_dark))
            setOnClickListener { toOmoProfile() }
        }

    }

    private val buttonBilling: Button by lazy {
        Button(this).apply {
            text = "Billing"
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, android.R.color.black))
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_blue_dark))
            setOnClickListener {
                // With an active account the billing screen opens at once; without one, login must
                // come first.
                if (OmoUserManager.hasActiveAccount()) {
                    startActivity(BillingActivity.Companion.Builder(this@LandingActivity).build())
                } else {
                    OmoManager.loginActivity(
                        this@LandingActivity,
                        object : OMOAuthActionHandler {
                            // A null result, login result or account does nothing. A result with
                            // an account goes through toBilling, which checks for an active
                            // account again before opening billing.
                            override fun onSuccess(result: OMOAuthActionResult?) {
                                val account = result?.omoLoginResult?.account
                                if (account != null) {
                                    toBilling()
                                }
                            }

                            override fun onError(throwable: Throwable?) {
                            }
                        }
                    )
                }
            }
        }
    }

    private val buttonWeather: Button by lazy {
        Button(this).apply {
            text = "Weather"
            textSize = 16f
            setTextColor(ContextCompat.getColor(context, android.R.color.black))
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_blue_dark))
            setOnClickListener {

            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()

    }

    override fun onBackPressed() {
        toPreviousScreen(this)
    }

    private fun initView() {
        val linearLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(buttonOmoProfile, layoutParam)
            addView(buttonBilling, layoutParam)
        }

        // Adds the list to the window's own content container instead of calling setContentView,
        // and also sets the white background there; the !! throws if that view is missing.
        findViewById<ViewGroup>(android.R.id.content)!!.let {
            it.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
            it.addView(linearLayout)
        }
    }

    /**
     * Opens the login screen with no callback, so nothing here reacts to how login ends.
     */
    fun toOmoProfile() {
        OmoManager.loginActivity(this)
    }

    /**
     * Makes the same check as the billing button: it opens BillingActivity when an account is
     * active, and otherwise starts login.
     */
    fun toBilling() {
        if (OmoUserManager.hasActiveAccount()) {
            startActivity(BillingActivity.Companion.Builder(this).build())
        } else {
            OmoManager.loginActivity(
                this,
                object : OMOAuthActionHandler {
                    override fun onSuccess(result: OMOAuthActionResult?) {
                        result?.omoLoginResult?.account
                    }

                    override fun onError(throwable: Throwable?) {
                    }
                }
            )
        }
    }
}
