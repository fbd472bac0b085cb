/*
 * Shows a modal, untitled dialog with four checkboxes bound to AppSettings2 and two buttons.
 * createDialog fills the checkBoxes map, loads current values, then links the duplicate-check box
 * to the all-categories box and sizes the dialog as a fraction of screen width. Either button goes
 * through closeWith, which passes the result to the listener before dismissing; settings are
 * written back only for باشه, and nothing is saved or reported when no listener is set.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.backup2.AppSettings2;
import app.flash.interlan.R;
import app.util.CommonUtils;

import java.util.HashMap;

public class SettingsDialog {
    /**
     * Fraction of screen width for the dialog; the 0.8 default is replaced in the constructor by
     * the popupDialogSize dimension read as a float.
     */
    private Float scale = 0.8f;
    private Activity activity;
    private Dialog dialog;
    private ResultCallback3 listener;
    private AppSettings2 settings = new AppSettings2();
    Button positiveButton;
    Button negativeButton;
    /**
     * Filled by createDialog; loadSettings, saveSettings and onDuplicatesChecked all read it, so
     * they need createDialog to have run first.
     */
    HashMap<CheckBoxOption, CheckBox> checkBoxes = new HashMap<>();



    public SettingsDialog(Activity activity) {
        this.activity = activity;
        this.scale = CommonUtils.INSTANCE.getTypedValue(activity, R.dimen.popupDialogSize).getFloat();
    }

    /**
     * Saves and notifies before dismissing, so the listener runs while the dialog is still
     * showing.
     */
    private void closeWith(DialogResult4 code) {
        this.saveSettings(code);
        this.dialog.dismiss();
    }

    private void saveSettings(DialogResult4 dialogResult) {
        if (this.listener != null) {
            final boolean wordEditEnabled = checkBoxes.get(CheckBoxOption.CB_GO_BY_ENTER_TO_NEXT_FIELD).isChecked();
            final boolean showCopyPasteIcons = checkBoxes.get(CheckBoxOption.CB_SHOW_COPY_CLEAR_ICONS).isChecked();
            final boolean checkDuplicates = checkBoxes.get(CheckBoxOption.CB_CHECK_DUPLICATES).isChecked();
            final boolean checkDuplicatesInAllCategories = checkBoxes.get(CheckBoxOption.CB_CHECK_DUPLICATES_IN_ALL_CATEGORIES).isChecked();
            // All four boxes are read for any result, but settings change only for باشه; NO leaves
            // them as they were.
            if (dialogResult == DialogResult4.باشه) {
                this.settings.setWordEditEnabled(wordEditEnabled);
                this.settings.setShowCopyPasteIcons(showCopyPasteIcons);
                this.settings.setCheckDuplicates(checkDuplicates);
                this.settings.setCheckDuplicatesInAllCategories(checkDuplicatesInAllCategories);
            }
            this.listener.onResult(dialogResult);
        }

    }

    private void handlePositive(View view) {
        this.closeWith(DialogResult4.باشه);
    }

    private void handleNegative(View view) {
        this.closeWith(DialogResult4.NO);
    }

    /**
     * Only toggles whether the all-categories box can be used; its checked state is kept, so
     * enabling it again restores the earlier choice.
     */
    private void onDuplicatesChecked(CompoundButton item, boolean checked) {
        checkBoxes.get(CheckBoxOption.CB_CHECK_DUPLICATES_IN_ALL_CATEGORIES).setEnabled(checked);
    }

    private void loadSettings() {
        checkBoxes.get(CheckBoxOption.CB_GO_BY_ENTER_TO_NEXT_FIELD).setChecked(this.settings.isWordEditEnabled());
        checkBoxes.get(CheckBoxOption.CB_SHOW_COPY_CLEAR_ICONS).setChecked(this.settings.isShowCopyPasteIcons());
        checkBoxes.get(CheckBoxOption.CB_CHECK_DUPLICATES).setChecked(this.settings.isCheckDuplicates());
        checkBoxes.get(CheckBoxOption.CB_CHECK_DUPLICATES_IN_ALL_CATEGORIES).setChecked(this.settings.isCheckDuplicatesInAllCategories());
        // Sets the initial enabled state here, because the change listener is attached only after
        // this method runs.
        if (!this.settings.isCheckDuplicates()) {
            checkBoxes.get(CheckBoxOption.CB_CHECK_DUPLICATES_IN_ALL_CATEGORIES).setEnabled(false);
        }
    }

    public Dialog createDialog() {
        dialog = new Dialog(this.activity);
        if (activity == null) {
            return null;
        }
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside taps cannot close it; only the two buttons end it,
        // and each path reports a result.
        this.dialog.setCancelable(false);
        this.dialog.setContentView(R.layout.dialog_edit_word_settings);
        // Transparent window background, so only the layout's own background is drawn.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.positiveButton = this.dialog.findViewById(R.id.btPositive);
        this.negativeButton = this.dialog.findViewById(R.id.btNegative);
        this.positiveButton.setOnClickListener(v -> SettingsDialog.this.handlePositive(v));
        this.negativeButton.setOnClickListener(v -> SettingsDialog.this.handleNegative(v));

        checkBoxes.put(CheckBoxOption.CB_GO_BY_ENTER_TO_NEXT_FIELD, this.dialog.findViewById(R.id.checkbox_go_by_enter_to_next_field));
        checkBoxes.put(CheckBoxOption.CB_SHOW_COPY_CLEAR_ICONS, this.dialog.findViewById(R.id.checkbox_show_copy_clear_icons));
        checkBoxes.put(CheckBoxOption.CB_CHECK_DUPLICATES, this.dialog.findViewById(R.id.checkbox_check_duplicates));
        checkBoxes.put(CheckBoxOption.CB_CHECK_DUPLICATES_IN_ALL_CATEGORIES, this.dialog.findViewById(R.id.checkbox_check_duplicates_for_all_categories));
        // Loading before attaching the listener keeps the initial setChecked calls from reaching
        // onDuplicatesChecked.
        this.loadSettings();
        checkBoxes.get(CheckBoxOption.CB_CHECK_DUPLICATES).setOnCheckedChangeListener((buttonView, isChecked) -> {
            SettingsDialog.this.onDuplicatesChecked(buttonView, isChecked);
        });

        final CommonUtils utils = CommonUtils.INSTANCE;
        utils.setKeyboardHidden(this.dialog.getWindow());

        final LinearLayout toastLayoutRoot = dialog.findViewById(R.id.toast_layout_root);
        ViewGroup.LayoutParams layoutParams = toastLayoutRoot.getLayoutParams();
        // E.g. a screen width of 1080 at scale 0.8 gives 864.
        int newWidth = (int) ((float)utils.getScreenWidth(activity) * scale);
        layoutParams.width = newWidth;
        toastLayoutRoot.setLayoutParams(layoutParams);
        return this.dialog;

    }

    /**
     * Returns this for chaining; set it before the user clicks, since closeWith reads it at that
     * moment.
     */
    public SettingsDialog setListener(ResultCallback3 listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Builds a new dialog on each call; the checkBoxes entries are overwritten with the new views.
     */
    public Dialog show() {
        final Dialog dialog = this.createDialog();
        dialog.show();
        return dialog;
    }

    public void onPositiveClick(View view) {
        this.handlePositive(view);
    }

    public void onNegativeClick(View view) {
        this.handleNegative(view);
    }

    public void onCheckedChange(CompoundButton compoundButton, boolean b) {
        this.onDuplicatesChecked(compoundButton, b);
    }
}
