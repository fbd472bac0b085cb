/*
 * Copies each frame of a ValueAnimator to the text color of a GameModeAdapter row's summary; the
 * animated values must be Integer colors, such as those ArgbEvaluator produces in flashWarning.
 */
package app.adapters;

import android.animation.ValueAnimator;

public final class TextColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final GameModeAdapter.ModeViewHolder holder;

    public TextColorUpdater(GameModeAdapter.ModeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.holder.summary.setTextColor((((Integer) valueAnimator.getAnimatedValue()).intValue()));
    }
}
