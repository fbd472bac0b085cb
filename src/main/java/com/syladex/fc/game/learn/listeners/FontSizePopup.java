/*
 * Shows the font-size slider as a PopupWindow anchored beside a view. The constructor inflates the
 * layout, builds the window at 80% of screen width, wires the seek bar and sets it to the stored
 * progress. Every progress change writes the TEXT_SIZE setting and reports the converted font size
 * to the ProgressListener. showAtAnchor measures the content, places the window above or below the
 * anchor and points the matching arrow at the anchor's centre. Dismissal drops the window
 * reference, so dismiss is then a no-op and showAtAnchor must not be called on that instance
 * again.
 */
package com.syladex.fc.game.learn.listeners;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.backup2.AppSettings;
import app.flash.interlan.R;
import app.util.CommonUtils;

import com.syladex.fc.game.learn.callback.DismissListener;

public class FontSizePopup {
    private Context context;
    private WindowManager windowManager;
    private View contentView;
    private PopupWindow popup;
    private SeekBar fontSeekBar;
    private ImageView arrowUp, arrowDown;
    private DismissListener dismissListener;
    private ProgressListener progressListener;

    public FontSizePopup(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.game_font_size, null);
        // Inflating without a root leaves the root view without layout params, so MATCH_PARENT
        // RelativeLayout params are supplied.
        if (contentView.getLayoutParams() == null) {
            contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        fontSeekBar = (SeekBar) contentView.findViewById(R.id.game_font_size_seek);
        arrowUp = (ImageView) contentView.findViewById(R.id.arrow_up);
        arrowDown = (ImageView) contentView.findViewById(R.id.arrow_down);

        // Without the seek bar the constructor stops here and popup stays null, so showAtAnchor
        // must not be called on such an instance.
        if (fontSeekBar == null) {
            return;
        }

        popup = new PopupWindow(context);
        // The transparent background leaves only the inflated layout visible, and with outside
        // touch enabled a tap outside the window dismisses it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int screenWidth = CommonUtils.instance.getScreenWidth(context);
        popup.setWidth((int) (screenWidth * 0.8));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setContentView(contentView);

        fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether dragged or set in code, is stored and converted to
                // a font size before it is passed on.
                AppSettings.getInstance().putInt(AppSettings.PreferenceKey.TEXT_SIZE, progress);
                final int fontSize = AppSettings.getInstance().progressToFontSize(progress);
                if (progressListener != null) {
                    progressListener.onFontSizeChanged(fontSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        popup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the reference turns later dismiss calls into no-ops.
                popup = null;
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        // This fires onProgressChanged once, writing the stored value back; no ProgressListener
        // can be set yet, so none is notified.
        fontSeekBar.setProgress(AppSettings.getInstance().getFontSizeProgress());
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void showAtAnchor(View parent, View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);

        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        // Width is capped at 80% of the screen to match the window width and height is unbounded,
        // so the measured height is the height the window will take.
        contentView.measure(View.MeasureSpec.makeMeasureSpec((int) (0.8 * screenWidth), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();

        // Show the popup below the anchor when the anchor is in the upper half of the screen
        int y = anchorRect.top - popupHeight;
        boolean isAtBottom = anchorRect.top < screenHeight / 2;
        // Otherwise y stays at anchor top minus popup height so the popup ends where the anchor
        // starts; e.g. anchor top 1200 and popup height 300 give y 900.
        if (isAtBottom) {
            y = anchorRect.bottom;
        }

        int arrowId = isAtBottom ? R.id.arrow_up : R.id.arrow_down;
        int x = anchorRect.centerX();
        View arrowView = (arrowId == R.id.arrow_up) ? arrowUp : arrowDown;
        View unusedArrowView = (arrowId == R.id.arrow_up) ? arrowDown : arrowUp;
        // This is valid only because every child was measured by the measure call above.
        int arrowWidth = arrowView.getMeasuredWidth();

        arrowView.setVisibility(View.VISIBLE);
        unusedArrowView.setVisibility(View.INVISIBLE);

        // The default is the anchor's left edge; a popup that would overflow the right edge is
        // pushed flush right, otherwise it is centred on the anchor when the anchor's left edge is
        // at least half the popup width from the screen's left. E.g. screen 1080, popup 864,
        // anchor left 600: 600+864 > 1080, so finalx is 216.
        int finalx = anchorRect.left;
        if (anchorRect.left + popupWidth > screenWidth) {
            finalx = screenWidth - popupWidth;
        } else {
            if (anchorRect.left - popupWidth / 2 >= 0) {
                finalx = anchorRect.centerX() - popupWidth / 2;
            }
        }

        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
        // Puts the arrow's centre under the anchor centre, measured from the popup's left; with
        // finalx 216, anchor centre 700 and arrow width 40 the margin is 700-216-20 = 464.
        param.leftMargin = x - finalx - arrowWidth / 2;
        float borderWidth = context.getResources().getDimension(R.dimen.syladex_field_border_width);
        // A negative margin of one border width makes the arrow overlap the frame border: a top
        // margin for the down arrow, a bottom margin for the up arrow.
        if (!isAtBottom) {
            param.topMargin = -(int) borderWidth;
        } else {
            param.bottomMargin = -(int) borderWidth;
        }

        // With NO_GRAVITY, finalx and y are offsets from the top-left of the screen, matching the
        // screen coordinates computed above.
        popup.showAtLocation(parent, Gravity.NO_GRAVITY, finalx, y);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Receives the converted font size, not the raw seek bar progress.
     */
    public interface ProgressListener {
        void onFontSizeChanged(int size);
    }
}
