/*
 * Shows the dialogs that offer default categories, ask whether to recreate them, warn about too
 * many, and prompt for a user category. It also counts the categories already authored under
 * databaseLabel. Each dialog button gets a small listener class that forwards to one of the static
 * handlers here. The handler reports a new DialogResult2 to the caller's DialogCallback:
 * ResultCode.باشه for a positive button, ResultCode.ERROR otherwise.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.util.SparseArray;

import app.backup2.AppSettings;
import app.backup2.TemplateDatabaseList;
import app.filter.Item;
import app.filter.Selection2;
import app.flash.interlan.R;
import app.model.DataStore;
import app.model.Description;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogCallback;
import app.ui.dialog.DialogResult2;
import app.ui.dialog.MessageDialogBuilder;
import app.ui.dialog.ResultCode;
import app.util.CommonUtils;
import app.util.Localizer;

import java.util.ArrayList;
import java.util.List;

public class CategoryDialogHelper {

	private static String databaseLabel = "Syladex database"; // mark category as default

	/**
	 * Custom-layout dialog sized by the narrow-popup width factor. Both button ids are registered
	 * as click ids, and clicks go to a DialogButtonAdapter that wraps the callback.
	 */
	public static void showPredefinedCategoriesDialog (Activity activity, DialogCallback callback, Localizer localizer) {
		String message = localizer.getString(R.string.dialog_ask_about_predefined_categories);
		CustomDialog dialog =
			new CustomDialog.Builder(activity)
				.setWidthFactor(CommonUtils.getInstance().getTypedValue(activity, R.dimen.popupInfoNarrowDialogSize).getFloat())
				.setLayoutRes(R.layout.dialog_ask_about_predefined_categories)
				.setListener (new DialogButtonAdapter(callback))
				.addClickId(R.id.button_negative).addClickId(R.id.button_positive)
				.setText(R.id.textview_message, message)
				.setText(R.id.button_negative, localizer.getString(R.string.dialog_not_now_button))
				.setText(R.id.button_positive, localizer.getString(R.string.dialog_want_button))
				.build();
		dialog.show();
	}

	/**
	 * True while fewer than five distinct language pairs carry the databaseLabel author: four
	 * pairs gives true, five gives false. A null store yields an empty list and so true.
	 */
	public static boolean hasFewCategories (DataStore store) {
		return collectAuthorCategories (store).size() < 5;
	}

	/**
	 * True only when both item ids are keys of the repository's language list; SparseArray.get
	 * returns null for a missing key, so either absent id gives false.
	 */
	public static boolean containsBothIds (TemplateDatabaseList repository, Item itemFirst, Item itemSecond) {
		SparseArray<Item> languageList = repository.getListOfLanguages();

		return languageList.get(itemFirst.getId()) != null && languageList.get(itemSecond.getId()) != null;
	}

	/**
	 * Keeps one Selection2 per language pair among descriptions whose author matches databaseLabel
	 * after both sides are lower-cased and trimmed. A pair is skipped when a kept selection
	 * already containsBoth its selected and unselected items, so the first description seen for a
	 * pair wins. Authors that fail isNotEmpty are skipped before lower-casing.
	 */
	public static List<Selection2> collectAuthorCategories (DataStore store) {
		List<Selection2> languages = new ArrayList<>();

		String author = databaseLabel.toLowerCase().trim();
		if (store != null)
			for (Description description : store.getDescriptions()) {
				String author2 = description.getAuthor();
				if (CommonUtils.getInstance().isNotEmpty(author2))
					if (author2.toLowerCase().trim().equals(author)) {
						Selection2 sel = description.getLanguagePair ();
						boolean isExists = false;
						for (Selection2 selection : languages) {
							if (selection.containsBoth(sel.getSelectedItem(), sel.getUnselectedItem())) {
								isExists = true;
								break;
							}
						}
						if (!isExists)
							languages.add(sel);
					}
				}
		return languages;
	}

	// Button handlers of the dialogs below; they report the chosen result to the callback
	static void onPredefinedCategoriesButtonClick (DialogCallback callback, Dialog dialog, int buttonId) {
		// Only the positive button id maps to ResultCode.باشه; every other id, including the
		// negative button, reports ERROR, and the callback gets a null dialog.
		ResultCode code = buttonId == R.id.button_positive ? ResultCode.باشه : ResultCode.ERROR;
		callback.onResult(null, new DialogResult2(code));
	}

	/**
	 * The recreate, download and create handlers below ignore the incoming result and send a fresh
	 * one with the clicked dialog: positive handlers send ResultCode.باشه, negative ones ERROR.
	 */
	static void onRecreatePositive (DialogCallback callback, Dialog dialog, DialogResult2 result) {
		callback.onResult(dialog, new DialogResult2(ResultCode.باشه));
	}

	static void onRecreateNegative (DialogCallback callback, Dialog dialog, DialogResult2 result) {
		callback.onResult(dialog, new DialogResult2(ResultCode.ERROR));
	}

	static void onDownloadPositive (DialogCallback callback, Dialog dialog, DialogResult2 result) {
		callback.onResult(dialog, new DialogResult2(ResultCode.باشه));
	}

	static void onDownloadNegative (DialogCallback callback, Dialog dialog, DialogResult2 result) {
		callback.onResult(dialog, new DialogResult2(ResultCode.ERROR));
	}

	static void onCreatePositive (DialogCallback callback, Dialog dialog, DialogResult2 result) {
		callback.onResult(dialog, new DialogResult2(ResultCode.باشه));
	}

	static void onCreateNegative (DialogCallback callback, Dialog dialog, DialogResult2 result) {
		callback.onResult(dialog, new DialogResult2(ResultCode.ERROR));
	}

	/**
	 * The positive button carries the download text and goes through DialogCallbackAdapterC to
	 * onRecreatePositive; cancel goes through ListDialogListenerAdapter to onRecreateNegative.
	 */
	public static void showRecreateDefaultsDialog (Activity activity, DialogCallback callback, Localizer localizer) {
		MessageDialogBuilder dialog = new MessageDialogBuilder(activity);
		dialog.setMessage(localizer.getText(R.string.dialog_do_you_want_recreate_default_categories));
        dialog.setCancelable(false);
		dialog.setLightFont(true);
		dialog.setPositiveButtonText(localizer.getString(R.string.dialog_download_button));
		dialog.setNegativeButtonText(localizer.getString(R.string.dialog_cancel_button));
		dialog.setPositiveListener (new DialogCallbackAdapterC(callback));
		dialog.setNegativeListener (new ListDialogListenerAdapter(callback));
		dialog.show();
	}

	/**
	 * Not cancelable. Download reports OK through DialogCallbackAdapterD; skip goes to
	 * DialogDataAdapter.
	 */
	public static void showDownloadDefaultsDialog (Activity activity, DialogCallback callback, Localizer localizer) {
		MessageDialogBuilder dialog = new MessageDialogBuilder(activity);
		dialog.setMessage(localizer.getText(R.string.dialog_do_you_need_default_categories));
		dialog.setCancelable(false);
		dialog.setLightFont(true);
		dialog.setPositiveButtonText(localizer.getString(R.string.dialog_download_button));
		dialog.setNegativeButtonText(localizer.getString(R.string.dialog_skip_button));
		dialog.setPositiveListener (new DialogCallbackAdapterD(callback));
		dialog.setNegativeListener (new DialogDataAdapter(callback));
		dialog.show();
	}

	/**
	 * OK-only notice; the shared CancelDialogListener routes OK to onTooManyDefaultsOk, so no
	 * DialogCallback hears about this dialog.
	 */
	public static void showTooManyDefaultsDialog (Activity activity, Localizer localizer, AppSettings appSettings) {
		MessageDialogBuilder dialog = new MessageDialogBuilder(activity);
		dialog.setMessage (localizer.getText(R.string.dialog_too_many_default_categories));
		dialog.setLightFont(true);
		dialog.setCancelable(false);
		dialog.setPositiveButtonText (localizer.getString(R.string.dialog_ok_button));
		dialog.setPositiveListener (CancelDialogListener.INSTANCE);
		dialog.show();
	}

	/**
	 * afterCancel picks the message shown after the default categories were skipped; cancel goes
	 * through DialogCallbackAdapterB to onCreateNegative, which reports ERROR.
	 */
	public static void showUserCategoryDialog (Activity activity, DialogCallback callback, Localizer localizer, boolean afterCancel) {
		int messageId = afterCancel ? R.string.dialog_user_category_creation_after_skipping_predefined : R.string.dialog_user_category_creation;
		MessageDialogBuilder dialog = new MessageDialogBuilder(activity);
		dialog.setMessage(localizer.getText(messageId));
		dialog.setCancelable(false);
		dialog.setLightFont(true);
		dialog.setPositiveButtonText(localizer.getString(R.string.dialog_create_button));
		dialog.setNegativeButtonText(localizer.getString(R.string.dialog_cancel_button));
		dialog.setPositiveListener (new DialogObjectAdapter(callback));
		dialog.setNegativeListener (new DialogCallbackAdapterB(callback));
		dialog.show();
	}

	/**
	 * Target of the too-many-defaults OK button; the body is empty, so OK starts no further action
	 * here.
	 */
	static void onTooManyDefaultsOk (Dialog dialog, DialogResult2 result) {
	}
}
