/*
 * Requests a native ad, keeps the delivered ad, and renders it into a host frame by inflating a
 * template and binding each asset to its view. loadAd() first destroys any held ad, then builds an
 * AdLoader whose failures go straight to the listener; a loaded ad is stored by
 * handleNativeAdLoaded. renderInto() acts only once an ad is held, and populateNativeAdView()
 * wires the template's views, binds assets through bindView's show and null rules, then hands the
 * ad to the view. The remove-ads control forwards clicks to the listener.
 */
package ViewListeners

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.flash.interlan.R
import app.util.Logger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

class NativeAdManager(
    private val _listener: NativeAdListener,
    private val _unitId: String,
    private val _log: Logger
) {
    private var nativeAd: NativeAd? = null
    /**
     * These four flags start false and nothing in this class sets them, so the call-to-action,
     * price, store and rating views are always hidden.
     */
    private var showCallToAction = false
    private var showPrice = false
    private var showStarRating = false
    private var showStore = false
    private var removeAdsButton: TextView? = null
    private var containerLayout: ConstraintLayout? = null

    /**
     * Stores the delivered ad so renderInto can use it, then tells the listener.
     */
    fun handleNativeAdLoaded(ad: NativeAd) {
        nativeAd = ad
        _listener.onNativeAdLoaded(ad)
    }

    private fun populateNativeAdView(view: NativeAdView) {
        // Cleared first so it stays null if populating fails before the lookup.
        containerLayout = null
        // Any failure, such as a missing or wrong-typed view, is logged and the view is left
        // partly bound.
        try {
            nativeAd?.let { ad ->
                view.setMediaView(view.findViewById(R.id.ad_media) as MediaView)
                view.headlineView = view.findViewById(R.id.ad_headline)
                view.bodyView = view.findViewById(R.id.ad_body)
                view.callToActionView = view.findViewById(R.id.ad_call_to_action)
                view.iconView = view.findViewById(R.id.ad_app_icon)
                view.priceView = view.findViewById(R.id.ad_price)
                view.starRatingView = view.findViewById(R.id.ad_stars)
                view.storeView = view.findViewById(R.id.ad_store)
                view.advertiserView = view.findViewById(R.id.ad_advertiser)
                containerLayout = view.findViewById(R.id.constraintlayout_main)
                // The remove-ads view may be absent from the layout; the nullable cast then skips
                // the click handler.
                removeAdsButton = (view.findViewById(R.id.textview_remove_ads) as TextView?)?.apply {
                    setOnClickListener { handleRemoveAdsClick(it) }
                }
                bindText(true, view.headlineView, ad.headline)
                ad.mediaContent?.let {
                    view.mediaView?.setMediaContent(it)
                }
                bindText(true, view.bodyView, ad.body)
                bindText(showCallToAction(), view.callToActionView, ad.callToAction)
                bindImage(true, view.iconView, ad.icon?.drawable)
                bindText(showPrice(), view.priceView, ad.price)
                bindText(showStore(), view.storeView, ad.store)
                bindRating(showStarRating(), view.starRatingView, ad.starRating?.toFloat())
                bindText(true, view.advertiserView, ad.advertiser)
                view.setNativeAd(ad)
            }
        }
        catch (e: Exception) {
            _log.error("populateNativeAdView", e)
        }
    }

    private fun handleRemoveAdsClick(view: View) {
        _listener.onRemoveAds()
    }

    /**
     * Shows and binds the view only when show is true and value is non-null; otherwise it hides
     * it. For example, show true with a null body gives GONE.
     */
    private fun <T : View> bindView(show: Boolean, view: T?, value: Any?, bind: (T.() -> Unit)) {
        if (show) {
            if (value == null) {
                view?.setVisibility(View.GONE)
            } else {
                view?.setVisibility(View.VISIBLE)
                view?.bind()
            }
        } else {
            view?.setVisibility(View.GONE)
        }
    }

    private fun bindImage(show: Boolean, view: View?, drawable: Drawable?) {
        // These casts throw for a null or wrong-typed view, which populateNativeAdView's catch
        // logs.
        bindView(show, view as ImageView, drawable) { setImageDrawable(drawable) }
    }

    private fun bindRating(show: Boolean, view: View?, rating: Float?) {
        // rating!! cannot fail here because bindView runs the binder only for a non-null value.
        bindView(show, view as RatingBar, rating) { setRating(rating!!) }
    }

    private fun bindText(show: Boolean, view: View?, text: String?) {
        bindView(show, view as TextView, text) { setText(text) }
    }

    fun destroy() {
        // Releases the ad; renderInto does nothing afterwards until a new ad is stored.
        containerLayout = null
        nativeAd?.destroy()
        nativeAd = null
    }

    fun showCallToAction(): Boolean = showCallToAction

    fun showPrice(): Boolean = showPrice

    fun showStarRating(): Boolean = showStarRating

    fun showStore(): Boolean = showStore

    fun loadAd(context: Context) {
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        // Drops any previous ad before requesting, so renderInto renders nothing until the new ad
        // arrives.
        destroy()
        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .setAdChoicesPlacement(3)
            .build()
        AdLoader.Builder(context, _unitId)
            .forNativeAd(ViewListeners.NativeAdListener(this))
            .withAdListener(object : AdListener() {
                // Only failures are routed here; a loaded ad arrives through the forNativeAd
                // handler.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    _listener.onAdFailedToLoad(loadAdError)
                }
            })
            .withNativeAdOptions(adOptions)
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    fun renderInto(layout: FrameLayout?) {
        if (nativeAd != null && layout != null) {
            val inflater = layout.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated without a parent, then made the sole child of the host layout after
            // population.
            val adView = inflater.inflate(R.layout.admob_simple_custom_template, null) as NativeAdView
            layout.visibility = View.VISIBLE
            populateNativeAdView(adView)
            layout.removeAllViews()
            layout.addView(adView)
        }
    }

    interface NativeAdListener {
        fun onAdFailedToLoad(adError: LoadAdError)
        fun onNativeAdLoaded(nativeAd: NativeAd)
        fun onRemoveAds()
    }
}
