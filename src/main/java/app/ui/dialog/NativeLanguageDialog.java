/*
 * Asks the user to pick a native language from a list that opens on tap, and reports the choice.
 * create builds the titleless dialog, fills an adapter with the visible native entries of
 * LanguageCode, and makes the language label open a PopupListDialog picker over that adapter. A
 * pick updates selectedIndex, selectedLanguage and the label. The accept button reports the
 * current selection and the close button reports a cancel with no language; either way the
 * listener gets one DialogChoice before the dialog is dismissed.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.flash.interlan.R;

import app.adapters.ExplanationListAdapter;
import app.filter.Item;
import app.filter.LanguageCode;
import app.util.CommonUtils;
import app.util.Logger2;
import com.syladex.flashcards.main.ActivityHost;

public class NativeLanguageDialog
{
	private Dialog dialog;
	private ActivityHost host = null;
	/**
	 * The constructor replaces this with the popupDialogSize dimension, and create multiplies the
	 * screen width by it.
	 */
	private Float widthRatio = 0.8F;
	private ConfirmCallback listener = null;
	private Item selectedLanguage = null;
	/**
	 * Adapter position of selectedLanguage; stays -1 until create looks up a preset language or
	 * the user picks one.
	 */
	private int selectedIndex = -1;
	private ExplanationListAdapter languageAdapter;
	private TextView languageView;
	private boolean showHint = true;
	
	
	public NativeLanguageDialog(ActivityHost host) {
		super();
		this.host = host;
		this.widthRatio = CommonUtils.instance.getTypedValue(host.getActivity(), R.dimen.popupDialogSize).getFloat();
		}

	/**
	 * Reports whatever language is currently selected, which is null when none was preset and none
	 * was picked.
	 */
	private void accept(View v){
		this.finish(ChoiceButton.باشه, this.selectedLanguage);
		}
	
	private void cancel(View v){
		this.finish(ChoiceButton.لغو, null);
		}
	
	
	/**
	 * Opens a list popup over the given adapter, sized by the roundGameDialogSize dimension, with
	 * no close button, no dividers and 0.8 dimming. Only a result whose code is
	 * PurchaseResult2.باشه, with an item at the chosen position, reaches the callback.
	 */
	private void showLanguagePicker(Context context, final ExplanationListAdapter adapter, final LanguagePickCallback2 callback) {
		new PopupListDialog<>(context, adapter)
				.setWidthRatio(CommonUtils.instance.getTypedValue(context, R.dimen.roundGameDialogSize).getFloat())
				.setShowCloseButton(false)
				.setDimAmount(0.8f)
				.setShowDividers(false)
				.setListener(new PopupSelectionListener() {
					@Override
					public void onResult(PopupSelection selection) {
						if (selection.code == PurchaseResult2.باشه) {
							ExplanationListAdapter.ListItem item = (ExplanationListAdapter.ListItem) adapter.getItem(selection.position);
							if (item != null) {
								callback.onPick(selection.position, item.word);
								}
							}
						}
				}).show();
		}
	
	/**
	 * Must follow any setSelectedLanguage or setShowHint call, since both values are read here;
	 * each call builds a new Dialog.
	 */
	public Dialog create() {

		dialog = new Dialog (this.host.getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_select_native_language);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		LinearLayout root = (LinearLayout)dialog.findViewById(R.id.toast_layout_root);
		ViewGroup.LayoutParams lp = root.getLayoutParams();
		// For example, a 720-pixel-wide screen and a 0.8 ratio give a 576-pixel root width.
		lp.width = (int)((float)CommonUtils.instance.getScreenWidth(this.host.getActivity()) * this.widthRatio);
		root.setLayoutParams(lp);
		
		Button buttonAccept = (Button)dialog.findViewById(R.id.button_accept);
		ImageView buttonClose = (ImageView)dialog.findViewById(R.id.imageview_close_button);
		TextView tvInfo = (TextView)dialog.findViewById(R.id.textview_info);
		TextView tvHint = (TextView)dialog.findViewById(R.id.textview_hint);
		tvInfo.setText(host.getSupport().getText(R.string.dialog_select_native_language));
		tvHint.setText(host.getSupport().getText(R.string.dialog_select_native_language_hint));
		if (showHint){
			tvHint.setVisibility(View.VISIBLE);
			}
		else{
			tvHint.setVisibility(View.GONE);
			}
		// The buttons are wired before the try block, so accept and close still work if filling
		// the language list fails.
		buttonAccept.setOnClickListener(new NativeLanguageOkClickListener(this));
		buttonClose.setOnClickListener(new NativeLanguageCancelClickListener(this));
		try {
			this.languageView = (TextView) dialog.findViewById(R.id.textview_language);
			this.languageAdapter = new ExplanationListAdapter(host.getActivity(), R.layout.item_language_dropdown, true);
            // Only entries that are non-null, visible and native are offered; sort then reorders
            // them, so every position refers to the sorted list.
            for (LanguageCode item : LanguageCode.values()) {
                if ((item != null) && (item.isVisible()) && (item.isNative())) {
                    this.languageAdapter.addWord(item);
					}
				}
            this.languageAdapter.sort();
            // A preset language is shown on the label, and its position is looked up in the sorted
            // adapter.
            if (this.selectedLanguage != null) {
				this.languageView.setText(this.selectedLanguage.getLabel());
                selectedIndex = this.languageAdapter.indexOfWord(this.selectedLanguage);
				}
			
			this.languageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NativeLanguageDialog.this.showLanguagePicker(
							NativeLanguageDialog.this.host.getActivity(),
							NativeLanguageDialog.this.languageAdapter,
							new LanguagePickCallback2() {
								@Override
								public void onPick(int position, Item language) {
									// Null picks are ignored; otherwise the item is re-read from
									// the adapter at the picked position, so selectedLanguage and
									// selectedIndex stay in step.
									if (language != null) {
										NativeLanguageDialog.this.selectedIndex = position;
										NativeLanguageDialog.this.selectedLanguage = ((ExplanationListAdapter.ListItem) NativeLanguageDialog.this.languageAdapter.getItem(NativeLanguageDialog.this.selectedIndex)).word;
										NativeLanguageDialog.this.languageView.setText(NativeLanguageDialog.this.selectedLanguage.getLabel());
										}
									}
							});
					}
				});

			} 
		
		catch (final Exception er) {	
			// Failures while filling or wiring the list are only logged, and the dialog is still
			// returned.
			Logger2.error("SyladexNativeLanguageDialog::build", er);
			}
		return dialog;
		}
	
	/**
	 * Sends the button and language to the listener, if there is one, before dismissing, so the
	 * listener runs while the dialog is still up.
	 */
	protected void finish(ChoiceButton button, Item language){
		if (listener != null){
			listener.onResult(new DialogChoice(button, language));
			}
		dialog.dismiss();
		}
	
	/**
	 * Preselects a language for the next create; it does not update a dialog that is already
	 * built.
	 */
	public NativeLanguageDialog setSelectedLanguage(Item language){
		this.selectedLanguage = language;
		return this;
		}
	
	public NativeLanguageDialog setListener(ConfirmCallback listener){
		this.listener = listener;
		return this;
		}
	
	public NativeLanguageDialog setShowHint(boolean show) {
		this.showHint = show;
		return this;
		}
	
	public void onOkClick(View view){
		this.accept(view);
		}
	
	public void onCancelClick(View view){
		this.cancel(view);
		}
	}
