/*
 * Places an adaptive anchored banner ad inside a FrameLayout row and loads it once the container
 * has been laid out. The caller sets container, then calls attachAd, which builds a fresh AdView,
 * puts it in the container and registers a one-shot layout listener. That listener calls
 * requestAd, which sizes the banner from the container width through calculateAdSize and
 * getDisplayMetrics before loading. The adRequested flag limits each attachAd to a single request.
 */
package app.tts.ui.holder;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.util.CommonUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

@Deprecated
public class AdBannerHolder {

    public FrameLayout container;
    private boolean adRequested = false;
    private AdView adView = null;

    private Activity activity = null;
    public AdBannerHolder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Converts the width from pixels to density-independent units, which the adaptive size
     * expects; for example, 1080 px at density 2.625 gives 411. A container that has not been laid
     * out yet reports 0, so the full display width is used instead.
     */
    private AdSize calculateAdSize(FrameLayout container) {
        DisplayMetrics displayMetrics = getDisplayMetrics();

        float density = displayMetrics.density;

        float adWidthPixels = container.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = displayMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // From API 30 the display comes from the activity itself; older releases go through the
        // window manager. Real metrics give the full display size without subtracting system
        // decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.getDisplay().getRealMetrics(displayMetrics);
        } else {
            activity.getWindowManager().
                    getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public void attachAd(TitledWordRowItem item) {
        adView = new AdView(activity);
        adRequested = false;
        // An empty label leaves the new AdView unattached, and so does a null container.
        if (CommonUtils.INSTANCE.isNotEmpty(item.label)) {
            if (container != null) {
                container.removeAllViews();
                container.addView(adView);
                // The request waits for a global layout pass so that calculateAdSize sees the
                // container's real width; the listener unregisters itself on its first call.
                container.getViewTreeObserver().
                        addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (!adRequested) {
                                    adRequested = true;
                                    requestAd(container);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Uses the AdView created by the latest attachAd, so it must not run before attachAd.
     */
    public void requestAd(FrameLayout container) {
        // Initiate a generic request to load it with an ad.
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(calculateAdSize(container));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

}
