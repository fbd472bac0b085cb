/*
 * Shows a popup for tuning text-to-speech: a seek bar sets the speech rate, and two rows let the
 * user pick a voice per language and, when items were given, switch each language on or off for
 * auto-play. The constructor inflates the layout, takes over the TTS manager's listeners and fills
 * the rows through refreshVoices; showAt then places the window beside an anchor view. With items
 * given, the TTS listener and refreshVoices walk the pendingItems stack, setting one language at a
 * time and rebuilding the rows once the engine reports ready. Dismissing the window or calling
 * close() restores the manager's default listeners and notifies the DismissListener.
 */
package com.syladex.fc.game.learn.listeners;

import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.flash.interlan.R;

import com.syladex.fc.controls.NiceCheckedButton;
import com.syladex.flashcards.main.LanguageHost;
import com.syladex.flashcards.main.MainApplication;

import app.backup2.AppSettings;
import app.backup2.PlayerPreferences;
import app.dialogs.ServiceProvider;
import TalreRix.PurchaseListener;
import app.filter.Item;
import app.tts.TtsListenerAdapter;
import app.tts.TtsListener;
import app.tts.TtsManager;
import app.tts.Value;
import app.ui.dialog.DialogResult;
import app.ui.dialog.ResultAction;
import app.ui.dialog.NamedValue;
import app.ui.dialog.PopupCallback;
import app.ui.dialog.SortTypeDialog;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

public class SpeechRatePopup {
	/**
	 * Holds the views of one voice row, looked up by id under the inflated root; the constructor
	 * builds two of them.
	 */
	static class VoiceRow {
		ConstraintLayout layout;
		LinearLayout clickArea;
		TextView label;
		NiceCheckedButton checkBox;
		VoiceRow(View root, int layoutId, int clickAreaId, int labelId, int checkId) {
			layout = root.findViewById(layoutId);
			clickArea = root.findViewById(clickAreaId);
			label = root.findViewById(labelId);
			checkBox = root.findViewById(checkId);
		}
	}

	/**
	 * Row views by position; row i shows the voices of items.get(i).
	 */
	private List<VoiceRow> rows = new ArrayList<>();
	/**
	 * Labelled voices per item, rebuilt by refreshVoices in the same order as items and handed to
	 * the voice picker.
	 */
	private List<List<NamedValue>> voiceEntries = new ArrayList<>();
	LanguageHost host;
	/**
	 * The languages the popup covers: the given items, or only the current TTS language when none
	 * were given.
	 */
	List<Item> items= new ArrayList<>();
	/**
	 * Items still to be set on the TTS engine, popped one at a time as the engine changes
	 * readiness.
	 */
	private Stack<Item> pendingItems = new Stack<>();

	private WindowManager windowManager;
	private View root;
	private SeekBar rateSeek;
	private ImageView arrowUp;
	private ImageView arrowDown;
	private PopupWindow popup;

	private com.syladex.fc.game.learn.callback.DismissListener dismissListener;
	
	/**
	 * CHECK_ALL_SUPPORTED_LANGUAGES is chosen when items were given and also shows the per-row
	 * on/off check boxes.
	 */
	private enum CheckMode { CHECK_CURRENT_SPEAKER, CHECK_ALL_SUPPORTED_LANGUAGES };
	private CheckMode mode = CheckMode.CHECK_CURRENT_SPEAKER;
	
	PurchaseListener purchaseListener;
	private TtsListener ttsListener;
	/**
	 * Switched-off flags keyed by item id, reloaded from PlayerPreferences on each refresh.
	 */
	private Map<Integer, Boolean> editItems = new HashMap<>();

	/**
	 * The manager is fetched from the application object on each call, so host must be set before
	 * the first use.
	 */
	final TtsManager tts() {
		MainApplication application = (MainApplication) host.getActivity().getApplication();
		return application.getPackageInfoHelper();
	}
	
	/**
	 * Clearing popup turns a later dismiss() into a no-op; the listeners are handed back before
	 * the outside listener is told.
	 */
	void onDismissed() {
		popup = null;
		tts().restoreDefaultListeners();
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
	
	private void handleVoiceClick(Integer index, Value value, View view) {
		showVoiceDialog(index, value);
	}
	// The stored flag marks the language as switched off.
	private void handleVoiceCheck(int id, View clickArea, boolean oldValue) {
		// Called with the box's new checked state, so checking stores false (on) and unchecking
		// stores true (off).
		PlayerPreferences.instance.setAutoPlayerSwitchedOffVoiceLanguage(id, !oldValue, AppSettings.getInstance());
		// Keeps the in-memory copy in step with the saved preference until the next refreshVoices
		// reloads it.
		editItems.put(id, !oldValue);
	}
	
	public SpeechRatePopup(LanguageHost host, PurchaseListener purchaseListener, List<Item> items) {
		// An empty item list selects the single-speaker mode; any items select the all-languages
		// mode.
		this.mode = CommonUtils.instance.isCollectionEmpty(items) ? CheckMode.CHECK_CURRENT_SPEAKER : CheckMode.CHECK_ALL_SUPPORTED_LANGUAGES;

		this.host = host;
		this.purchaseListener = purchaseListener;
		pendingItems.clear();
		if (!CommonUtils.instance.isCollectionEmpty(items)) {
			pendingItems.addAll(items);
		}
		// Replaces the manager's listeners with this popup's own until onDismissed restores the
		// defaults.
		registerTtsListener();
		if (!CommonUtils.instance.isCollectionEmpty(items)) {
			this.items.addAll(items);
		} else {
			this.items.add(tts().getCurrentLanguage());
		}
		windowManager = (WindowManager) host.getActivity().getSystemService(Context.WINDOW_SERVICE);

		root = LayoutInflater.from(host.getActivity()).inflate(R.layout.game_speech_tuning, null);
		if (root.getLayoutParams() == null) {
			root.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		}
		rateSeek = root.findViewById(R.id.game_speech_rate_seek);
		arrowUp = root.findViewById(R.id.arrow_up);
		arrowDown = root.findViewById(R.id.arrow_down);

		// Without the seek bar the rows and window are never built, so popup stays null and
		// dismiss() does nothing.
		if (rateSeek == null) {
			return;
		}
		VoiceRow vRow1st = new VoiceRow(root, R.id.constraintlayout_voice_first, R.id.linearlayout_first_voice, R.id.textview_voice_first,
				R.id.nicecheckbutton_enable_voice_first);
		rows.add(vRow1st);

		VoiceRow vRow2nd = new VoiceRow(root, R.id.constraintlayout_voice_second, R.id.linearlayout_second_voice, R.id.textview_voice_second,
				R.id.nicecheckbutton_enable_voice_second);
		rows.add(vRow2nd);

		// Runs before the window exists; it only touches the row views.
		refreshVoices();
		
		popup = new PopupWindow(host.getActivity());
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		int screenWidth = CommonUtils.instance.getScreenWidth(host.getActivity());
		// Eighty percent of the screen width, matching the AT_MOST width used to measure root in
		// showAt.
		popup.setWidth((int) (screenWidth * 0.8));
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setTouchable(true);
		// A touch outside closes the window, which runs onDismissed through the listener set
		// below.
		popup.setOutsideTouchable(true);
		popup.setContentView(root);

		rateSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Maps progress to a rate in tenths: progress 0 gives 0.1, progress 9 gives 1.0,
				// progress 14 gives 1.5.
				final float vv = (seekBar.getProgress() + 1f) / 10f;
				AppSettings.getInstance().putString(AppSettings.PreferenceKey.TTS_SPEECH_RATE, String.valueOf(vv));
				final TtsManager tts = tts();
				final TtsManager mgr = tts();
				
				// Only a ready, speaking engine gets the new rate and a sample of the first item;
				// otherwise the rate is only saved.
				if (mgr.isReady() && mgr.isSpeaking()) {
					tts.setSpeechRate(vv);
					final Item item = SpeechRatePopup.this.items.get(0);
					// Speaks the fetched sample text, or the item's own sample text when the fetch
					// yields null.
					mgr.requestSampleText(host.getActivity(), item,
							(language, text) -> mgr.speakInLanguage(text == null ? item.getSampleText() : text, item));
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }
		});
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onDismissed();
			}
		});
		String speechRateString = AppSettings.getInstance().getString(AppSettings.PreferenceKey.TTS_SPEECH_RATE, "1.0");
		// Inverse of the mapping above: the default "1.0" becomes progress 9.
		rateSeek.setProgress((int) (Float.parseFloat(speechRateString) * 10f) - 1);
	}

	/**
	 * Binds a row position and its current voice so a click opens that row's voice picker.
	 */
	class ClickListener implements View.OnClickListener {
		Integer index;
		Value value;
		ClickListener(Integer index, Value value) {
			this.index = index;
			this.value = value;
		}
		@Override
		public void onClick(View v) {
			onVoiceClick(index, value, v);
		}
	}
	
	private void registerTtsListener() {
		ttsListener = new TtsListenerAdapter() {
			@Override
			public void onReadyChanged(TtsManager ttsManager, boolean ready) {
				// Only the all-languages mode reacts: ready means a language was set, so the rows
				// are rebuilt; not ready moves on to the next pending item.
				if (mode.equals(CheckMode.CHECK_ALL_SUPPORTED_LANGUAGES)) {
					if (ready) {
						refreshVoices();
					} else if (!pendingItems.isEmpty()) {
						tts().setLanguage(pendingItems.pop());
					}
				}
			}
		};
		tts().replaceListeners(ttsListener);
	}

	final void applyVoice(Value selected, Item item, boolean fromOnConfirm) {
		tts().setVoice(selected, item, fromOnConfirm);
	}

	private void showVoiceDialog(Integer index, Value mapped ) {
		final Item item = items.get(index);
		
		// No dialog opens for an item with no listed voices.
		if (!CommonUtils.instance.isCollectionEmpty(voiceEntries.get(index))) {
			new SortTypeDialog(this.host, null, voiceEntries.get(index), mapped)
				.setWidthRatio(0.8f)
				.setCancelable(false)
				.setCallback(new PopupCallback() {
				
				@Override
				public void onItemSelected(Value selected) {
					// Each selection in the list is applied at once and previewed with a sample,
					// before the user confirms.
					applyVoice(selected, item, false);
					final TtsManager mgr = tts();
					if (mgr.isReady()) {
						mgr.requestSampleText(host.getActivity(), item,
								(language, text) -> mgr.speakInLanguage(text == null ? item.getSampleText() : text, item));
					}
				}
				
				@Override
				public void onConfirm(Dialog dialog, DialogResult result) {
					// On the positive choice with a picked voice, premium users keep the pick;
					// others get the earlier voice back and the purchase flow starts.
					if (result.choice.equals(ResultAction.باشه) && result.item != null) {
						ServiceProvider provider = ServiceProvider.INSTANCE;
						if (provider.getLoader().isPremium()) {
							applyVoice(result.item, item, true);
							refreshVoices();
							return;
						}
						applyVoice(mapped, item, true);
						refreshVoices();
						provider.getLoader().startPurchase(purchaseListener);
					}
					// Reached for any other choice and after the purchase branch, putting back the
					// voice that was current when the dialog opened.
					applyVoice(mapped, item, true);
					refreshVoices();
				}
			}).show();
		}
	}

	final void refreshVoices() {
		final TtsManager tts = tts();
		List<Map<String, Value>> voiceMaps = new ArrayList<>();
		
		// Rows start hidden on each refresh and are shown again only for items whose voice list is
		// not empty.
		voiceEntries.clear();
		rows.get(0).layout.setVisibility(View.GONE);
		rows.get(1).layout.setVisibility(View.GONE);
		rows.get(0).checkBox.setVisibility(mode.equals(CheckMode.CHECK_ALL_SUPPORTED_LANGUAGES) ? View.VISIBLE : View.GONE);
		rows.get(1).checkBox.setVisibility(mode.equals(CheckMode.CHECK_ALL_SUPPORTED_LANGUAGES) ? View.VISIBLE : View.GONE);
		editItems.clear();
		editItems.putAll(PlayerPreferences.instance.getAutoPlayerSwitchedOffVoiceLanguages(AppSettings.getInstance()));

		
		if (tts.isReady()) {
			if (tts.isSpeaking() && (mode.equals(CheckMode.CHECK_ALL_SUPPORTED_LANGUAGES) || mode.equals(CheckMode.CHECK_CURRENT_SPEAKER))) {
				// Three passes over the same indexes: voice maps, empty lists, then labelled
				// entries and row setup for index i.
				for (int i = 0; i < items.size(); i++) {
					voiceMaps.add(tts.getVoiceMap(items.get(i)));
				}
				for (int i = 0; i < items.size(); i++) {
					voiceEntries.add(new ArrayList<NamedValue>());
				}
				for (int i = 0; i < items.size(); i++) {
					buildVoiceEntries(voiceEntries.get(i), voiceMaps.get(i));
					String voiceName = tts.getVoiceName(items.get(i));
					if (!CommonUtils.instance.isCollectionEmpty(voiceEntries.get(i))) {
						rows.get(i).layout.setVisibility(View.VISIBLE);
						Value map = null;
						String description = null;
						// With a known voice name the row shows the matching label and passes that
						// voice to the picker; without one it shows the first entry's label and
						// passes null.
						if (voiceName != null) {
							for (final NamedValue nv : voiceEntries.get(i)) {
								if (nv.value.getKey().equals(voiceName)) {
									description = nv.label;
									map = nv.value;
									break;
								}
							}
						} else {
							description = voiceEntries.get(i).get(0).label;
						}
						// If the name matches no entry, description stays null and the row keeps
						// its previous text.
						if (!CommonUtils.instance.isEmpty(description)) {
							rows.get(i).label.setText(description);
						}
						Integer index = i;
						Value mapped = map;
						rows.get(i).clickArea.setOnClickListener(new ClickListener(index, mapped));
					}
				}
			} else if (!tts.isSpeaking()) {
				// When the engine is ready but silent, the next pending language is set; the
				// listener calls back here once the engine is ready again.
				if (mode.equals(CheckMode.CHECK_ALL_SUPPORTED_LANGUAGES) && !pendingItems.isEmpty()) {
					tts.setLanguage(pendingItems.pop());
				}
			}
			// Check boxes are wired only on visible rows; a box is checked unless the item is
			// saved as switched off, and an item with no saved flag counts as on.
			if (mode.equals(CheckMode.CHECK_ALL_SUPPORTED_LANGUAGES)) {
				for (int i = 0; i < items.size(); i++) {
					if (rows.get(i).layout.getVisibility() == View.VISIBLE ) {
						int itemId = items.get(i).getId();
						final NiceCheckedButton checkView = rows.get(i).checkBox;
						if (editItems.containsKey(itemId)) {
							boolean v = editItems.get(itemId);
							checkView.setChecked(!v);
						} else {
							checkView.setChecked(true);
						}
						checkView.setOnCheckedChangeListener((view, isChecked) -> onVoiceCheck(itemId, view, isChecked));
					}
				}				
			}
		}
	}		

	// Voices sharing a label get a running number appended.
	private void buildVoiceEntries(List<NamedValue> items, Map<String, Value> map) {
		if (!CommonUtils.instance.isMapEmpty(map)) {
			// The TreeMap groups voices by label and orders the groups alphabetically.
			Map<String, List<Value>> histogram = new TreeMap<>();
			// The target list is cleared only when the map has entries; an empty map leaves it as
			// it was.
			items.clear();
			for (final String item: map.keySet()) {
				Value value = map.get(item);
				if (!histogram.containsKey(value.label())) {
					List<Value> valuedItems = new ArrayList<Value>();
					valuedItems.add(value);
					histogram.put(value.label(), valuedItems);
				} else {
					histogram.get(value.label()).add(value);
				}
			}
			for (final String key : histogram.keySet()) {
				final List<Value> value = histogram.get(key);
				if (value.size() == 1) {
					items.add(new NamedValue(value.get(0).label(), value.get(0)));
				} else {
					for (int i = 0; i < value.size(); i ++) {
						// For labels "A", "B", "B" the entries become "A", "B 1", "B 2"; numbering
						// follows the map's key order.
						String label = value.get(i).label() + " " + String.valueOf(i + 1);
						items.add(new NamedValue(label, value.get(i)));
					}
				}
			}
		}
	}

	public void dismiss() {
		if (popup != null) {
			// popup.dismiss() fires the dismiss listener, which runs onDismissed and restores the
			// listeners a second time.
			tts().restoreDefaultListeners();
			popup.dismiss();
		}
	}
	
	public void setDismissListener(com.syladex.fc.game.learn.callback.DismissListener listener) {
		dismissListener = listener;
	}
	
	public void showAt(View framePlayer, View anchor) {
		int[] locationAnchor = new int[2];
		// Anchor bounds in screen coordinates, the same space showAtLocation uses with NO_GRAVITY.
		anchor.getLocationOnScreen(locationAnchor);
		Rect rect = new Rect(
				locationAnchor[0],
				locationAnchor[1],
				locationAnchor[0] + anchor.getWidth(),
				locationAnchor[1] + anchor.getHeight()
		);
		Point display = new Point();
		windowManager.getDefaultDisplay().getSize(display);
		
		int screenWidth = display.x;
		int screenHeight = display.y;

		// Measures at most 80% of the screen width with free height, so the window can be placed
		// before it is shown.
		root.measure(View.MeasureSpec.makeMeasureSpec((int) (screenWidth * 0.8), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int popupHeight = root.getMeasuredHeight();
		final int popupWidth = root.getMeasuredWidth();

		// Show below the anchor when its top is in the upper half of the screen, otherwise above it.
		int y;
		boolean onTop;
		// With a screen 2000 high and the anchor top at 600, 600 < 1000, so y is the anchor bottom
		// and the up arrow is shown.
		if (rect.top < screenHeight / 2) {
			onTop = false;
			y = rect.bottom;
		} else {
			onTop = true;
			y = rect.top - popupHeight;
		}
		int arrowViewId = onTop ? R.id.arrow_down : R.id.arrow_up;
		int anchoringPoint = rect.centerX();
		View arrow;
		View arrowNot;
		if (arrowViewId == R.id.arrow_up) {
			arrow = arrowUp;
			arrowNot = arrowDown;
		} else {
			arrow = arrowDown;
			arrowNot = arrowUp;
		}

		// Valid because root.measure above also measured the arrows.
		final int arrowWidth = arrow.getMeasuredWidth();

		arrow.setVisibility(View.VISIBLE);
		arrowNot.setVisibility(View.INVISIBLE);

		int leftBorder;
		// With a screen 1000 wide and a popup 800 wide, an anchor left of 300 gives 300 + 800 >
		// 1000, so leftBorder is 200.
		if (rect.left + popupWidth > screenWidth) {
			leftBorder = screenWidth - popupWidth;
		} else if (rect.left - (popupWidth / 2) >= 0) {
			leftBorder = rect.centerX() - (popupWidth / 2);
		} else {
			leftBorder = rect.left;
		}
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
		// Centres the arrow on the anchor inside the popup: anchor centre 350, leftBorder 200 and
		// an arrow 40 wide give a margin of 130.
		param.leftMargin = anchoringPoint - leftBorder - (arrowWidth / 2);
		float dimension = host.getActivity().getResources().getDimension(R.dimen.syladex_field_border_width);
		if (onTop) {
			// A negative margin equal to the field border width shifts the arrow by that width
			// toward the popup body.
			param.topMargin = -(int) dimension;
		} else {
			param.bottomMargin = -(int) dimension;
		}
		popup.showAtLocation(framePlayer, Gravity.NO_GRAVITY, leftBorder, y);		
	}

	public void close() {
		// Runs the dismiss cleanup without closing the window itself.
		onDismissed();
	}

	public void onVoiceClick(Integer index, Value mapped, View vv) {
		handleVoiceClick(index, mapped, vv);
	}

	public void onVoiceCheck(int id, View clickArea, boolean oldValue) {
		handleVoiceCheck(id, clickArea, oldValue);
	}

}
