/*
 * Manages one adaptive banner ad view. create() builds the view with a listener that records load
 * state and forwards results. attachTo() places the view in a container and registers a
 * global-layout listener; the first layout pass then sends a single load request sized to the
 * container width. create() must precede attachTo(), which does nothing without a view. destroy()
 * releases the view, unregisters the listener, empties the container and clears the request flag.
 */
package ViewListeners

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import app.util.CommonUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAdManager(
    private val _unitId: String,
    private val _parentActivity: Activity,
    private val listener: BannerAdListener?
) {
    private var adView: AdView? = null
    private var container: FrameLayout? = null
    private var loaded: Boolean = false
    /**
     * Set by the first layout pass, so each view loads once; create() and destroy() clear it.
     */
    private var requested: Boolean = false
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Converts pixel width to dp: a 1080 px container at density 2.75 gives 392 dp. An unmeasured
     * container (width 0) falls back to the full screen width.
     */
    private fun calculateAdSize(): AdSize {
        val displayMetrics = getDisplayMetrics()
        val density = displayMetrics.density
        var width = container?.width?.toFloat() ?: 0f
        if (width == 0f) {
            width = displayMetrics.widthPixels.toFloat()
        }
        val adWidth = (width / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(_parentActivity, adWidth)
    }

    @Suppress("Deprecation")
    private fun getDisplayMetrics(): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        // API 30+ reads the display of the activity's window (the activity's context need not be
        // tied to a display on every host); older versions need the deprecated defaultDisplay,
        // hence the suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            _parentActivity.window.decorView.display?.getRealMetrics(displayMetrics)
        } else {
            _parentActivity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        }
        return displayMetrics
    }

    private fun loadAd() {
        adView?.adUnitId = _unitId
        adView?.setAdSize(calculateAdSize())
        val adRequest = AdRequest.Builder().build()
        adView?.loadAd(adRequest)
    }

    fun create() {
        adView = AdView(_parentActivity)
        adView?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                loaded = true
                listener?.onAdLoaded()
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                loaded = false
                listener?.onAdLoadFailed(loadAdError)
            }
        }
        requested = false
    }

    /**
     * Each step tolerates a null view or container, so repeated calls do no harm.
     */
    fun destroy() {
        adView?.destroy()
        adView = null
        removeLayoutListener()
        container?.removeAllViews()
        requested = false
    }

    fun isLoaded(): Boolean = loaded

    fun attachTo(layout: FrameLayout?) {
        if (adView != null && layout != null) {
            // Runs before container is replaced, since removeLayoutListener unregisters from the
            // current container's observer.
            removeLayoutListener()
            container = layout
            // With an empty unit id the container is still recorded but gets no view and no load.
            if (CommonUtils.isNotEmpty(_unitId)) {
                container?.apply {
                    removeAllViews()
                    addView(adView)
                    // Stays registered after loading; the requested flag turns later layout passes
                    // into no-ops.
                    val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { loadAdIfNeeded() }
                    layoutListener = globalLayoutListener
                    viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
                }
            }
        }
    }

    private fun loadAdIfNeeded() {
        if (!requested) {
            requested = true
            loadAd()
        }
    }

    private fun removeLayoutListener() {
        layoutListener?.let { container?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        layoutListener = null
    }

    interface BannerAdListener {
        fun onAdLoadFailed(loadAdError: LoadAdError?)
        fun onAdLoaded()
    }
}
