/*
 * Builds the dialog where the user pairs a learning language with the native language and reports
 * the choice through TemplateDatabaseCallback. createDialog fills languageAdapter with each
 * visible LanguageCode, each carrying downloaded and selected flags, preselects native and
 * learning items and wires the clicks. Tapping the learning-language row opens a PopupListDialog
 * over the same adapter; a pick updates selectedLearning and reruns updateAcceptState, which
 * refreshes the TTS info and the pair-exists warning. Accept dismisses and hands a PairSelection
 * to onAccept, and close dismisses and calls onCancel. The returned Dialog is not shown here.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.flash.interlan.R;

import app.adapters.ExplanationListAdapter;
import app.backup2.AppSettings;
import app.backup2.DatabaseMigrator;
import app.backup2.TemplateDatabaseList;
import app.dialogs.DialogHelper;
import app.filter.Item;
import app.filter.LanguageCode;
import app.filter.Selection2;
import app.tts.TtsManager;
import app.util.CommonUtils;
import app.util.Localizer;
import app.util.Logger2;

import com.syladex.fc.exception.FlashCardsException;
import com.syladex.flashcards.main.LanguageHost;

import java.util.List;
import java.util.Locale;
import java.util.Set;

public class TemplateDatabaseDialog {
    private LanguageHost context;
    private LinearLayout learningLanguageRow;
    private LinearLayout pairExistRow;
    private Button acceptButton;
    private TextView learningLanguageText;

    /**
     * Fraction of screen width given to the root layout. It is read from popupDialogSize in the
     * constructor and read again in createDialog.
     */
    private Float widthRatio = 0.8f;

    private DatabaseMigrator databaseHelper;
    private TemplateDatabaseCallback callback;
    private ExplanationListAdapter languageAdapter;
    private Dialog dialog;
    private TemplateDatabaseList languageStore;
    private TtsManager languageSelection;
    /**
     * Language pairs already in the data store. createDialog loads them and hasConflictingPair
     * scans them.
     */
    private List<Selection2> existingPairs;

    private ImageView ttsSupportIcon;
    private TextView speechNotSupportedText;
    private TextView ttsWhyText;

    private Item nativeLanguage;
    private Item targetLanguage;

    /**
     * List items currently chosen, null until createDialog looks them up. selectedNative stays
     * null when the native language has no visible entry in the adapter.
     */
    private ExplanationListAdapter.ListItem selectedNative = null;
    private ExplanationListAdapter.ListItem selectedLearning = null;
    /**
     * Adapter positions of the two choices in sorted order; -1 until createDialog or a pick sets
     * them.
     */
    private int nativeIndex = -1;
    private int learningIndex = -1;

    public TemplateDatabaseDialog(LanguageHost context, DatabaseMigrator databaseHelper, TemplateDatabaseList languageStore, TtsManager languageSelection) {
        this.context = context;
        this.widthRatio = CommonUtils.INSTANCE.getTypedValue(context.getActivity(), R.dimen.popupDialogSize).getFloat();
        this.databaseHelper = databaseHelper;
        this.languageStore = languageStore;
        this.languageSelection = languageSelection;
    }

    /**
     * Opens a popup over the given adapter with 0.8 dim, no close button and no dividers, sized
     * from roundGameDialogSize. Only a result with code باشه and a non-null item at the returned
     * position reaches the callback, which gets the position and the item's word.
     */
    private void showLanguagePicker(Context context, final ExplanationListAdapter adapter, final LanguagePickCallback callback) {
        new PopupListDialog<>(context, adapter)
                .setWidthRatio(CommonUtils.INSTANCE.getTypedValue(context, R.dimen.roundGameDialogSize).getFloat())
                .setShowCloseButton(false).setDimAmount(0.8f).setShowDividers(false).setListener(new PopupSelectionListener() {

            @Override
            public void onResult(PopupSelection data) {
                if (data.code == PurchaseResult2.باشه) {
                    ExplanationListAdapter.ListItem item = adapter.getItem(data.position);
                    if (item != null) {
                        callback.onLanguagePicked(data.position, item.word);
                    }
                }
            }
        }).show();
    }

    /**
     * Linear scan that returns the first item whose word id equals the language's id, or null.
     * getItem must be non-null for every index below getCount.
     */
    private ExplanationListAdapter.ListItem findItemByLanguage(ExplanationListAdapter adapter, Item language) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getWord().getId() == language.getId()) {
                return adapter.getItem(i);
            }
        }
        return null;
    }

    /**
     * Returns true when any stored pair contains both chosen languages. If both items hold the
     * same language, it looks for the pair (EXPL, that language) instead, the same substitution
     * accept makes. The scan stops at the first match, and an empty list gives false.
     */
    private static boolean hasConflictingPair(List<Selection2> pairs, ExplanationListAdapter.ListItem a, ExplanationListAdapter.ListItem b) {
        boolean blocked = false;
        for (Selection2 pair : pairs) {
            if (a.word.getId() == b.word.getId()) {
                if (pair.containsBoth(LanguageCode.fromId(LanguageCode.EXPL.getId()), a.getWord())) {
                    blocked = true;
                }
            } else if (pair.containsBoth(a.getWord(), b.getWord())) {
                blocked = true;
            }
            if (blocked) {
                break;
            }
        }
        return blocked;
    }

    /**
     * Refreshes the learning-language info, hides the warning, then shows it only when both items
     * exist, both have showFirst set, and a conflicting pair is found. selectedLearning must be
     * non-null, because showLanguageInfo dereferences it first.
     */
    private void updateAcceptState() {
        this.showLanguageInfo(this.selectedLearning);
        pairExistRow.setVisibility(View.GONE);
        int mask = 5 ^ 1;
        acceptButton.setEnabled(true);
        // warn when the chosen language pair already exists
        if (this.selectedNative != null && this.selectedLearning != null && this.selectedNative.showFirst && this.selectedLearning.showFirst &&
                TemplateDatabaseDialog.hasConflictingPair(this.existingPairs, this.selectedNative, this.selectedLearning)) {
            pairExistRow.setVisibility(View.VISIBLE);
            acceptButton.setEnabled(true);
        }
    }

    /**
     * Shows the language label and toggles the TTS views on showSecond: true shows the icon and
     * the why-TTS text, false shows only the not-supported text.
     */
    private void showLanguageInfo(ExplanationListAdapter.ListItem item) {
        this.learningLanguageText.setText(item.word.getLabel());
        this.ttsSupportIcon.setVisibility(item.showSecond ? View.VISIBLE : View.GONE);
        this.speechNotSupportedText.setVisibility(item.showSecond ? View.GONE : View.VISIBLE);
        this.ttsWhyText.setVisibility(item.showSecond ? View.VISIBLE : View.GONE);
    }

    /**
     * Both settings links act on selectedLearning, so a learning language must already be chosen
     * when they are tapped.
     */
    private void openSpeechSettings(View v) {
        DialogHelper.showTtsNotSupportedDialog(context.getActivity(), this.selectedLearning.word);
    }

    private void openTtsSettings(View v) {
        DialogHelper.showTtsSupportedDialog(context.getActivity(), this.selectedLearning.word);
    }


    /**
     * Close path: dismisses, then calls onCancel on the callback, which must have been set through
     * setCallback.
     */
    private void closeAndNotify(View v) {
        dialog.dismiss();
        callback.onCancel();
    }

    /**
     * Any exception inside is logged with the default locale's ISO3 language code. The dialog
     * field is returned as it stands, which may be partly wired, or null if construction failed
     * before it was created.
     */
    public Dialog createDialog() {
        try {
            // widthRatio is read again here, so any value set before this call is replaced.
            this.widthRatio = CommonUtils.INSTANCE.getTypedValue(context.getActivity(), R.dimen.popupDialogSize).getFloat();

            dialog = new Dialog(context.getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_create_template_databases);
            // Guarded so that a missing window only skips the transparent background.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

            TextView nativeText = (TextView) dialog.findViewById(R.id.textview_native_language);
            TextView hintText = (TextView) dialog.findViewById(R.id.textview_hint);

            this.speechNotSupportedText = (TextView) dialog.findViewById(R.id.textview_why_speach_not_supported);
            this.ttsWhyText = (TextView) dialog.findViewById(R.id.textview_why_tts);
            speechNotSupportedText.setOnClickListener(new TemplateSpeechSettingsClickHandler(this));
            ttsWhyText.setOnClickListener(new TemplateTtsSettingsClickHandler(this));

            LinearLayout root = (LinearLayout) dialog.findViewById(R.id.toast_layout_root);

            acceptButton = (Button) dialog.findViewById(R.id.button_accept);

            ImageView closeButton = (ImageView) dialog.findViewById(R.id.image_view_close_button);

            TextView pairExistText = (TextView) dialog.findViewById(R.id.textview_pair_exist);

            pairExistRow = (LinearLayout) dialog.findViewById(R.id.linearlayout_pair_exist);

            learningLanguageRow = (LinearLayout) dialog.findViewById(R.id.linearlayout_learninglanguage);

            learningLanguageText = (TextView) dialog.findViewById(R.id.textview_learninglanguage);

            ttsSupportIcon = (ImageView) dialog.findViewById(R.id.imageview_tts_support);

            languageAdapter = new ExplanationListAdapter(context.getActivity(), R.layout.item_language_dropdown, true);

            closeButton.setVisibility(View.VISIBLE);
            // LanguageCode.values() supplies every candidate language; an empty array aborts
            // through the catch below.
            LanguageCode[] langs = LanguageCode.values();
            // The sparse array is keyed by language id, and a present entry marks that language as
            // downloaded.
            SparseArray<Item> entities = this.languageStore.getListOfLanguages();
            Set<Item> selected = this.languageSelection.getAvailableLanguages();
            this.existingPairs = this.databaseHelper.getDataStore().getLanguagePairs();
            if (langs.length == 0) {
                throw new FlashCardsException("Cannot continue because langs.size() == 0");
            }
            // Each LanguageCode is added as an Item; null or hidden entries are skipped.
            for (Item l : langs) {
                if (l != null && l.isVisible()) {
                    boolean isDownloaded = entities.get(l.getId()) != null;
                    boolean isSelected = selected.contains(l);
                    languageAdapter.addWordItem(l, isDownloaded, isSelected);
                }
            }
            // Sorting happens after all adds, so nativeIndex and picker positions refer to the
            // sorted order.
            languageAdapter.sort();
            languageAdapter.disable();
            nativeLanguage = AppSettings.getInstance().getNativeLanguage();
            // The default learning language is DEFAULT, or UNSPECIFIED when the native language is
            // DEFAULT itself, so the two start out different.
            targetLanguage = nativeLanguage == LanguageCode.DEFAULT ? LanguageCode.UNSPECIFIED : LanguageCode.DEFAULT;

            selectedNative = findItemByLanguage(languageAdapter, nativeLanguage);
            nativeIndex = languageAdapter.indexOfWord(nativeLanguage);

            // A negative target id skips the initial lookup, leaving selectedLearning null and the
            // info row unfilled until the user picks.
            if (targetLanguage.getId() >= 0) {
                selectedLearning = findItemByLanguage(languageAdapter, targetLanguage);
                updateAcceptState();
            }

            Localizer localizator = Localizer.getInstance();
            nativeText.setText(localizator.getFormatted(R.string.dialog_add_categories_mother_language, new String[]{nativeLanguage.getLabel()}));
            hintText.setText(localizator.getString(R.string.dialog_add_categories_hint));

            learningLanguageRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker shares languageAdapter, so the returned position indexes the same
                    // sorted list.
                    showLanguagePicker(context.getActivity(), languageAdapter, new LanguagePickCallback() {
                        @Override
                        public void onLanguagePicked(int pos, Item item) {
                            if (item != null) {
                                learningIndex = pos;
                                // selectedLearning is read back from the adapter at that position,
                                // while item is only the word passed to the callback.
                                selectedLearning = languageAdapter.getItem(learningIndex);
                                updateAcceptState();
                            }
                        }
                    });
                }
            });
            pairExistText.setText(localizator.getString(R.string.dialog_add_categories_pair_already_exist));

            // This runs after the initial updateAcceptState, so the dialog opens with the warning
            // hidden; only a later pick can show it.
            pairExistRow.setVisibility(View.GONE);

            ViewGroup.LayoutParams rootParams = root.getLayoutParams();
            // Width is the screen width times widthRatio, truncated by the cast; for example 1080
            // px * 0.9 = 972 px.
            rootParams.width = (int) (CommonUtils.INSTANCE.getScreenWidth(context.getActivity()) * widthRatio);
            root.setLayoutParams(rootParams);

            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both selectedNative and selectedLearning are dereferenced below without
                    // checks, so both must be set when accept is tapped.
                    dialog.dismiss();

                    PairSelection selection = new PairSelection();
                    selection.sourceLanguage = selectedNative.getWord();
                    // The same language chosen twice becomes the pair (native, EXPL) with both
                    // flags false, matching the check in hasConflictingPair.
                    if (selectedNative.word.getId() == selectedLearning.word.getId()) {
                        selection.targetLanguage = LanguageCode.fromId(LanguageCode.EXPL.getId());
                        selection.sourceFlag = false;
                        selection.targetFlag = false;
                    } else {
                        selection.targetLanguage = selectedLearning.getWord();
                        // Different languages copy each item's showFirst into the matching flag.
                        selection.sourceFlag = selectedNative.showFirst;
                        selection.targetFlag = selectedLearning.showFirst;
                    }
                    callback.onAccept(v, selection);
                }
            });
            closeButton.setOnClickListener(new TemplateCloseClickHandler(this));
        } catch (Exception e) {
            // Placeholder kept if reading the locale's ISO3 code throws, so the log line is still
            // written.
            String code = "empty";
            try {
                code = Locale.getDefault().getISO3Language();
            } catch (Exception ie) {
            }
            Logger2.logError("TemplateDatabaseToast::makeDialog size:" + (-1) + " defaultLang : " + code, e);
        }
        return dialog;
    }

    /**
     * Must be set before accept or close is tapped, since both call the callback without a null
     * check.
     */
    public TemplateDatabaseDialog setCallback(TemplateDatabaseCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Public bridges to the private click handlers for handler objects that are given this dialog.
     */
    public void onSpeechSettingsClick(View v) {
        this.openSpeechSettings(v);
    }

    public void onTtsSettingsClick(View v) {
        this.openTtsSettings(v);
    }

    public void onCloseClick(View v) {
        this.closeAndNotify(v);
    }

}
