/*
 * Static helpers that activities call to show small informational dialogs and to do one-off chores
 * around them. Most dialog methods build a CustomDialog through its builder, with a layout, texts
 * from the Localizer singleton and a listener registered for the positive button, and then show
 * it. The fatal-error dialog uses MessageDialogBuilder instead. The other helpers toggle the
 * keep-screen-on window flag, check runtime permissions, copy a card pair to the clipboard, return
 * a purchase result, find a toolbar menu view, open a URL and apply a pending box move to
 * statistics. The class keeps no state of its own; settings come from AppSettings and ConfigStore.
 */
package app.dialogs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.flash.interlan.R;

import app.backup2.AppSettings;
import app.billing.ProductId;
import app.dialogs2.ConfigStore;
import app.filter.Item;
import app.filter.Selection2;
import app.filter.Slot;
import app.learning.status.ElapsedType;
import app.model.DataStore;
import app.model.Lesson;
import app.tts.LocaleUtils;
import app.tts.TtsPackage;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.MessageDialogBuilder;
import app.ui.dialog.ToastFactory;
import app.util.CommonUtils;
import app.util.Localizer;

import com.syladex.fc.controls.NiceCheckedButton;
import com.syladex.flashcards.main.BaseThemeActivity;
import com.syladex.flashcards.main.LanguageHost;
import com.syladex.flashcards.main.MainApplication;
import com.syladex.fc.statistic.box.BoxMoveAction;
import com.syladex.fc.statistic.model.StatisticList;
import com.syladex.fc.statistic.model.StatisticItem;

import lib.permissions.request.PermissionCallback;
import lib.permissions.request.PermissionRequester;

import java.util.List;

public class DialogHelper {

    /**
     * Its single constant's name is the value of the NEED_TO_BUY extra written by
     * createPurchaseIntent.
     */
    public enum ProductKind {
        PRO_VERSION
    }

    /**
     * Each constant's name() is used as an Intent extra key, so renaming one changes the key that
     * readers must look up. This class writes only NEED_TO_BUY and SKU_TO_BUY.
     */
    public enum IntentExtra {
        NEED_TO_BUY,
        SKU_TO_BUY,
        CATEGORY_ID,
        RECORD_ID,
        NATIVE_LANGUAGE_ID,
        LEARNING_LANGUAGE_ID,
        WORDS_ADDED,
        WORDS_IMPORTED
    }

    /**
     * Lists every installed TTS engine, one formatted line per engine with each line followed by
     * <br>, and puts that list and the language name into the HTML message. With two engines the
     * list has two lines; with none it is empty, but the dialog still shows.
     */
    public static void showTtsNotSupportedDialog(Activity activity, Item language) {
        final Localizer stringProvider = Localizer.getInstance();
        List<TtsPackage> ttsPackages = LocaleUtils.INSTANCE.getTtsPackages(activity.getPackageManager());
        StringBuilder list = new StringBuilder();
        for (TtsPackage ttsPackage : ttsPackages) {
            list.append(stringProvider.getString(R.string.dialog_tts_not_supported_installed_modules_text, ttsPackage.getTtsName(), language.getName()));
            list.append("<br>");
        }
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setWidthFactor(CommonUtils.INSTANCE.getTypedValue(activity, R.dimen.popupInfoDialogSize).getFloat())
                .setLayoutRes(R.layout.dialog_template_text)
                .setListener((shownDialog, clickedId) -> shownDialog.dismiss())
                .addClickId(R.id.button_positive)
                .setSmallText(true)
                .setCondensedFont(false)
                .setLight(true)
                .setVisibility(R.id.imageview_picture, View.GONE)
                .setGravity(R.id.textview_message, Gravity.START)
                .setVisibility(R.id.textview_caption, View.GONE)
                .setText(R.id.textview_message, stringProvider.getHtmlFormatted(R.string.dialog_tts_support_text, new String[]{list.toString(), language.getName()}))
                .setText(R.id.button_positive, stringProvider.getString(R.string.dialog_ok_button))
                .build();
        dialog.show();
    }

    /**
     * Uses the same layout and engine list as showTtsNotSupportedDialog, but with the
     * supported-engine line and the dialog_why_tts_text message; DismissAction1 closes it.
     */
    public static void showTtsSupportedDialog(Activity activity, Item language) {
        final Localizer stringProvider = Localizer.getInstance();
        List<TtsPackage> ttsPackages = LocaleUtils.INSTANCE.getTtsPackages(activity.getPackageManager());
        StringBuilder list = new StringBuilder();
        for (TtsPackage ttsPackage : ttsPackages) {
            list.append(stringProvider.getString(R.string.dialog_tts_supported_installed_modules_text, ttsPackage.getTtsName(), language.getName()));
            list.append("<br>");
        }
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setWidthFactor(CommonUtils.INSTANCE.getTypedValue(activity, R.dimen.popupInfoDialogSize).getFloat())
                .setLayoutRes(R.layout.dialog_template_text)
                .setListener(DismissAction1.instance)
                .addClickId(R.id.button_positive)
                .setSmallText(true)
                .setCondensedFont(false)
                .setLight(true)
                .setVisibility(R.id.imageview_picture, View.GONE)
                .setGravity(R.id.textview_message, Gravity.START)
                .setVisibility(R.id.textview_caption, View.GONE)
                .setText(R.id.textview_message, stringProvider.getHtmlFormatted(R.string.dialog_why_tts_text, new String[]{list.toString(), language.getName()}))
                .setText(R.id.button_positive, stringProvider.getString(R.string.dialog_ok_button))
                .build();
        dialog.show();
    }

    /**
     * Asks the data store's translator to start counting for the given type and selection, and
     * returns its text. Without a session or data store it returns CommonUtils' empty string and
     * nothing starts. setNoteText makes the matching stopCounting call.
     */
    public static String getWordHint(final BaseThemeActivity mainAct, ElapsedType type, Selection2 selectedWord) {
        if (mainAct.getSession() != null) {
            DataStore dictionary = mainAct.getSession().getDataStore();
            if (dictionary != null)
                return dictionary.getTranslator().startCounting(type, selectedWord);
        }
        return CommonUtils.INSTANCE.getEmptyString();
    }

    /**
     * Ends the translator's counting with the note; it is silently skipped when there is no
     * session or data store.
     */
    public static void setNoteText(final BaseThemeActivity mainAct, String note) {
        if (mainAct.getSession() != null) {
            DataStore dictionary = mainAct.getSession().getDataStore();
            if (dictionary != null) {
                dictionary.getTranslator().stopCounting(note);
            }
        }
    }

    /**
     * Passing null makes setKeepScreenOn fall back to the stored KEEP_SCREEN_ON setting.
     */
    public static void applyKeepScreenOn(Activity activity) {
        setKeepScreenOn(activity, null);
    }


    /**
     * A non-null keepScreen overrides the stored setting for this call only; nothing is saved. The
     * flag is set on this activity's window, so each activity has to apply it itself.
     */
    public static void setKeepScreenOn(Activity activity, Boolean keepScreen) {
        boolean isKeepScreen = keepScreen == null ? AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.KEEP_SCREEN_ON) : keepScreen;
        if (isKeepScreen) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * When the permission is already granted, onGranted runs at once on the caller's thread and no
     * request is made. Otherwise the request and the callback are handed to PermissionRequester.
     */
    public static void requestPermission(final Activity activity, String permitName, final PermissionCallback callback) {
        PermissionRequester.getInstance();
        if (ContextCompat.checkSelfPermission(activity, permitName) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.request(activity, permitName, callback);
        } else {
            callback.onGranted();
        }
    }

    public static void copyWordsToClipboard(Context context, Lesson oLesson, boolean onlyVisible) {
        // A null context or lesson returns before anything is copied or any toast is shown.
        if (context == null || oLesson == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip text is the first side's word, then ",\n", then the second side's. onlyVisible
        // is passed through Slot.flip for each side.
        ClipData clip = ClipData.newPlainText("text", oLesson.getCardFor(Slot.FIRST.flip(onlyVisible)).getFirstText() + ",\n" + oLesson.getCardFor(Slot.SECOND.flip(onlyVisible)).getFirstText());
        ToastFactory.INSTANCE.makeToast(context, Localizer.getInstance().getString(R.string.toast_message_word_was_copied), Toast.LENGTH_SHORT, ToastFactory.ToastMessageType.INFO).show();
        clipboard.setPrimaryClip(clip);
    }

    /**
     * The buy dialog of the product (the offer of all for DEFAULT); where the store can't sell,
     * the user is told its answer.
     */
    public static void showBuyDialog(Activity activity, ProductId productId) {
        ServiceProvider.INSTANCE.getLoader().showBuyDialog(activity, productId);
    }

    /**
     * setResult has to come before finish, so that the caller receives RESULT_OK with the purchase
     * extras.
     */
    public static void finishWithPurchase(Activity activity, ProductId productId) {
        activity.setResult(Activity.RESULT_OK, DialogHelper.createPurchaseIntent(productId));
        activity.finish();
    }

    /**
     * For a product whose getSku() returns s, the intent carries NEED_TO_BUY = "PRO_VERSION" and
     * SKU_TO_BUY = s.
     */
    public static Intent createPurchaseIntent(ProductId productId) {
        Intent intent = new Intent();
        intent.putExtra(IntentExtra.NEED_TO_BUY.name(), ProductKind.PRO_VERSION.name());
        intent.putExtra(IntentExtra.SKU_TO_BUY.name(), productId.getSku());
        return intent;
    }

    /**
     * Walks the toolbar's direct children to its action menu view and compares each of that view's
     * children's ids with menuId. It returns the matching view, or null when there is none.
     */
    public static View findMenuItemView(Toolbar toolbar, Integer menuId) {
        for (int j = 0; j < toolbar.getChildCount(); j++) {
            View v = toolbar.getChildAt(j);
            if (v instanceof ActionMenuView) {
                ActionMenuView menuView = (ActionMenuView) v;
                for (int k = 0; k < menuView.getChildCount(); k++) {
                    View view = menuView.getChildAt(k);
                    // menuId is unboxed here, so it must not be null.
                    if (view.getId() == menuId)
                        return view;
                }
                // only the first ActionMenuView of the toolbar is searched
                return null;
            }
        }
        return null;
    }

    /**
     * resolveActivity guards startActivity: when no installed app handles ACTION_VIEW for the URL,
     * nothing happens, instead of startActivity throwing ActivityNotFoundException.
     */
    public static void openUrl(LanguageHost activity_uses_statistics, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Activity a = activity_uses_statistics.getActivity();
        if (i.resolveActivity(a.getPackageManager()) != null) {
            a.startActivity(i);
        }
    }

    /**
     * Runs only when CANNOT_REMEMBER_WORD_WHILE_CHECKING is present. It reads the stored action,
     * sets it on every statistic item, closes each item and then removes the key, so the move is
     * applied once. If MainApplication has no instance, the key stays for a later call.
     */
    public static void moveWordsAfterCheck() {
        if (AppSettings.getInstance().contains(AppSettings.PreferenceKey.CANNOT_REMEMBER_WORD_WHILE_CHECKING)) {
            MainApplication appContext = MainApplication.Companion.getInstance();
            if (appContext != null) {
                StatisticList st = appContext.getPreferences().getDataStore().getStatisticFactory();
                // The stored int is turned into a BoxMoveAction through LOOKUP; MOVE_INTO_BOX_1's
                // value is the default passed to getInt.
                BoxMoveAction actionCode = BoxMoveAction.LOOKUP.fromValue(AppSettings.getInstance().getInt(AppSettings.PreferenceKey.CANNOT_REMEMBER_WORD_WHILE_CHECKING, BoxMoveAction.MOVE_INTO_BOX_1.getValue()));
                // NOTHING is replaced by MOVE_INTO_BOX_1, so items are never set to NOTHING.
                if (actionCode == BoxMoveAction.NOTHING) {
                    actionCode = BoxMoveAction.MOVE_INTO_BOX_1;
                }
                for (StatisticItem statisticItem : st.getItems()) {
                    statisticItem.setType(actionCode);
                    statisticItem.close();
                }
                // Removing the key after the loop stops the same move from being applied again on
                // the next call.
                AppSettings.getInstance().remove(AppSettings.PreferenceKey.CANNOT_REMEMBER_WORD_WHILE_CHECKING);
            }
        }
    }

    /**
     * The listener is ConfirmClickListener, so the positive button starts feedback and the
     * negative one does nothing further.
     */
    public static void showFatalError(final LanguageHost navigator) {
        showFatalErrorDialog(navigator, new ConfirmClickListener(navigator));
    }

    /**
     * The positive button reaches onClickListener through ClickListenerAdapter with index 1, and
     * the negative button calls it with index 0. With a null listener, neither button calls
     * anything here.
     */
    public static void showFatalErrorDialog(LanguageHost navigator, DialogInterface.OnClickListener onClickListener) {
        final Localizer stringProvider = Localizer.getInstance();
        new MessageDialogBuilder(navigator.getActivity())
            .setMessage(stringProvider.getText(R.string.dialog_fatal_error_text))
            .enableNegativeButton()
            .setPositiveButtonText(stringProvider.getString(R.string.dialog_button_write_letter))
            .setPositiveListener(new ClickListenerAdapter(onClickListener))
            .setNegativeListener((shownDialog, value) -> {
                if (onClickListener != null) {
                    onClickListener.onClick(shownDialog, 0);
                }
            })
            .show();
    }

    /**
     * Shows the long-press layout with its feature text; DismissAction3 closes it on the positive
     * button.
     */
    public static void showLongPressHint(Activity context) {
        final Localizer stringProvider = Localizer.getInstance();
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setWidthFactor(CommonUtils.INSTANCE.getTypedValue(context, R.dimen.popupInfoDialogSize).getFloat())
                .setLayoutRes(R.layout.dialog_long_press)
                .setListener(DismissAction3.instance)
                .addClickId(R.id.button_positive)
                .setLight(true)
                .setWidthFactor(CommonUtils.INSTANCE.getTypedValue(context, R.dimen.popupInfoDialogSize).getFloat())
                .setText(R.id.tvFeature, stringProvider.getText(R.string.dialog_long_press_text))
                .setText(R.id.button_positive, stringProvider.getString(R.string.dialog_ok_button))
                .build();
        dialog.show();
    }

    /**
     * ConfigStore's SHOW_SAF_WARNING_DIALOG is set to true when the user ticks never-show-again,
     * so a true value skips the dialog and runs whenTap directly. Otherwise whenTap runs only from
     * the positive button.
     */
    public static void showSafWarning(Activity context, final Runnable whenTap) {
        final Localizer stringProvider = Localizer.getInstance();
        if (!ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.SHOW_SAF_WARNING_DIALOG)) {
            CustomDialog dialog = new CustomDialog.Builder(context)
                    .setWidthFactor(CommonUtils.INSTANCE.getTypedValue(context, R.dimen.popupInfoDialogSize).getFloat())
                    .setLayoutRes(R.layout.dialog_template_image_and_text_and_never_show)
                    .setListener((shownDialog, clickedId) -> {
                        if (clickedId == R.id.button_positive) {
                            // remember the "never show again" choice before continuing
                            NiceCheckedButton neverShowAgain = (NiceCheckedButton) shownDialog.findViewById(R.id.nicecheckbutton_never_show_again);
                            // A missing checkbox view counts as unticked, and the flag stays
                            // unset.
                            if (neverShowAgain != null && neverShowAgain.isChecked()) {
                                ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.SHOW_SAF_WARNING_DIALOG, true);
                            }
                            shownDialog.dismiss();
                            // whenTap runs after the dialog has been dismissed.
                            whenTap.run();
                        }
                    })
                    .addClickId(R.id.button_positive)
                    .setCancelOnClick(false)
                    .setLight(true)
                    .setSmallText(true)
                    .setImageResource(R.id.imageview_picture, R.drawable.saf_warning)
                    .setVisibility(R.id.textview_caption, View.GONE)
                    .setGravity(R.id.textview_message, Gravity.START)
                    .setText(R.id.textview_message, stringProvider.getText(R.string.dialog_saf_warning_text))
                    .setText(R.id.button_positive, stringProvider.getString(R.string.dialog_button_continue))
                    .build();
            dialog.show();
        } else {
            whenTap.run();
        }
    }

    /**
     * onClick runs only for the positive button, before the dialog is dismissed; links in the
     * message text are enabled.
     */
    public static void showSpacedRepetitionFirstHint(Activity activity, final Runnable onClick) {
        Localizer stringProvider = Localizer.getInstance();
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setWidthFactor(CommonUtils.INSTANCE.getTypedValue(activity, R.dimen.popupInfoDialogSize).getFloat())
                .setLayoutRes(R.layout.dialog_template_image_and_text)
                .setListener((shownDialog, clickedId) -> {
                    if (clickedId == R.id.button_positive) {
                        onClick.run();
                    }
                    shownDialog.dismiss();
                })
                .addClickId(R.id.button_positive)
                .setImageResource(R.id.imageview_picture, R.drawable.spaced_repetition_first_hint)
                .setLinkEnabled(R.id.textview_message, true)
                .setLight(true)
                .setText(R.id.textview_caption, stringProvider.getString(R.string.dialog_spaced_repetition_first_hint_caption))
                .setText(R.id.textview_message, stringProvider.getText(R.string.dialog_spaced_repetition_first_hint_text))
                .setText(R.id.button_positive, stringProvider.getString(R.string.dialog_ok_button))
                .build();
        dialog.show();
    }

    /**
     * Follows the same flow as showSpacedRepetitionFirstHint, with the words-count image, caption
     * and text.
     */
    public static void showSpacedRepetitionWordsCountHint(Activity activity, final Runnable onClick) {
        final Localizer stringProvider = Localizer.getInstance();
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setWidthFactor(CommonUtils.INSTANCE.getTypedValue(activity, R.dimen.popupInfoDialogSize).getFloat())
                .setLayoutRes(R.layout.dialog_template_image_and_text)
                .setListener((shownDialog, clickedId) -> {
                    if (clickedId == R.id.button_positive) {
                        onClick.run();
                    }
                    shownDialog.dismiss();
                })
                .addClickId(R.id.button_positive)
                .setLight(true)
                .setImageResource(R.id.imageview_picture, R.drawable.spaced_repetition_words_count_hint)
                .setText(R.id.textview_caption, stringProvider.getText(R.string.dialog_spaced_repetition_words_number_hint_caption))
                .setText(R.id.textview_message, stringProvider.getText(R.string.dialog_spaced_repetition_words_number_hint_text))
                .setLinkEnabled(R.id.textview_message, true)
                .setText(R.id.button_positive, stringProvider.getString(R.string.dialog_ok_button))
                .build();
        dialog.show();
    }

    /**
     * Shows the sub-category hint with an image and linkable text; DismissAction2 closes it on the
     * positive button, and no callback runs.
     */
    public static void showSubCategoriesHint(Activity activity) {
        final Localizer stringProvider = Localizer.getInstance();
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setWidthFactor(CommonUtils.INSTANCE.getTypedValue(activity, R.dimen.popupInfoDialogSize).getFloat())
                .setLayoutRes(R.layout.dialog_template_image_and_text)
                .setListener(DismissAction2.instance)
                .addClickId(R.id.button_positive)
                .setImageResource(R.id.imageview_picture, R.drawable.sub_categories_hint)
                .setText(R.id.textview_caption, stringProvider.getText(R.string.dialog_sub_category_button_hint_caption))
                .setText(R.id.textview_message, stringProvider.getText(R.string.dialog_sub_category_button_hint_text))
                .setLinkEnabled(R.id.textview_message, true)
                .setText(R.id.button_positive, stringProvider.getString(R.string.dialog_ok_button))
                .build();
        dialog.show();
    }
}
