/*
 * Builds a non-cancelable, untitled popup announcing a feature and returns it without showing it,
 * so the caller must call show. showNewFeatures sizes the root to a fraction of the screen width
 * and attaches a DismissClickListener to each listed button. It then inflates the layout named in
 * FeatureInfo into the stub and fills the caption and feature texts when their resource ids are
 * positive. Clicking a button dismisses the dialog and then reports that button's FeatureAction to
 * the FeatureCallback.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.flash.interlan.R;

import app.util.CommonUtils;
import app.util.Localizer;

import java.util.HashMap;
import java.util.Map;

public class NewFeaturesDialog {
    public static Dialog showNewFeatures(Activity activity, FeatureInfo info, float widthRatio, final FeatureCallback callback) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_new_features);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.toast_layout_root);

        ViewGroup.LayoutParams rootParams = root.getLayoutParams();
        // Width is the screen width times widthRatio, truncated by the cast; for example 720 px *
        // 0.9 = 648 px.
        rootParams.width = (int) (CommonUtils.INSTANCE.getScreenWidth(activity) * widthRatio);
        root.setLayoutParams(rootParams);

        // buttonIds and actions are parallel arrays: button i reports actions[i], so both must
        // keep the same length.
        int[] buttonIds = {
                R.id.button_ok,
        };
        FeatureAction[] actions = new FeatureAction[]{
                FeatureAction.باشه,
        };
        Map<View, DismissClickListener> slots = new HashMap<>();

        for (int i = 0; i < buttonIds.length; i++) {
            View view = (View) dialog.findViewById(buttonIds[i]);
            DismissClickListener slot = new DismissClickListener(dialog, actions[i], callback);
            view.setOnClickListener(slot);
            slots.put(view, slot);
        }

        ViewStub viewStub = (ViewStub) dialog.findViewById(R.id.stub);
        LinearLayout linearLayoutForStub = (LinearLayout) dialog.findViewById(R.id.linear_layout_for_stub);
        // The stub needs its layout resource before inflate. layoutRes is unboxed here, so a null
        // value throws.
        viewStub.setLayoutResource(info.layoutRes);
        viewStub.inflate();

        Localizer localizator = Localizer.getInstance();
        // A caption or feature id of zero or below skips that text view, leaving whatever text the
        // layout defines.
        if (info.captionRes > 0) {
            TextView captionTextView = (TextView) dialog.findViewById(R.id.tvCaption);
            captionTextView.setText(localizator.getText(info.captionRes));
        }

        if (info.featureRes > 0) {
            TextView featureTextView = (TextView) dialog.findViewById(R.id.tvFeature);
            // formatted is unboxed here, so it must be non-null whenever featureRes is positive.
            // True selects Localizer.getString, false selects getText.
            featureTextView.setText(info.formatted ? localizator.getString(info.featureRes) : localizator.getText(info.featureRes));
        }

        return dialog;
    }

    /**
     * Only action constant; it is what the button_ok button reports.
     */
    public enum FeatureAction {
        باشه
    }

    public static interface FeatureCallback {
        public void onAction(FeatureAction action);
    }

    /**
     * Dismisses first and only then calls the callback, so the callback runs after the dismiss
     * request. The callback must be non-null, because it is dereferenced without a check.
     */
    public static class DismissClickListener implements View.OnClickListener {
        private Dialog dialog;
        private FeatureAction action;
        private FeatureCallback callback;

        public DismissClickListener(Dialog dialog, FeatureAction action, FeatureCallback callback) {
            this.dialog = dialog;
            this.action = action;
            this.callback = callback;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            this.callback.onAction(this.action);
        }
    }

    /**
     * Boxed fields are read only by showNewFeatures, where they are unboxed, so a null in any
     * field that is reached throws rather than being skipped.
     */
    public static class FeatureInfo {
        Integer layoutRes;
        Integer captionRes;
        Integer featureRes;
        Boolean formatted;

        public FeatureInfo(Integer layoutRes, Integer captionRes, Integer featureRes, Boolean formatted) {
            this.layoutRes = layoutRes;
            this.captionRes = captionRes;
            this.featureRes = featureRes;
            this.formatted = formatted;
        }
    }
}
