/*
 * Builds an Android settings screen from a preference XML resource and keeps each preference's
 * summary in step with the value it controls. onCreatePreferences runs the setup steps in order,
 * and each step fills in a summary and attaches a listener that writes to AppSettings, the current
 * language's statistics, the reminder scheduler or the agreement store, then refreshes the
 * summary. Backup, restore and folder picking go through helpers that are created on first use and
 * share one onActivityResult chain, in which each helper reports whether it took the result. The
 * fragment listens for text-to-speech events only between onStart and onStop.
 */
package com.syladex.fc.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import app.flash.interlan.R;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.syladex.flashcards.main.FragmentLanguageHost;
import com.syladex.flashcards.main.MainApplication;

import com.syladex.fc.reminders.ReminderScheduler;
import com.syladex.fc.reminders.TimeSlotGroup;
import com.syladex.fc.statistic.model.ExerciseType;
import com.syladex.fc.statistic.model.StatisticItem;
import com.syladex.fc.statistic.model.StatisticList;
import com.syladex.fc.statistic.box.BoxMoveAction;

import app.filter.Item;
import app.adapters.SummaryArrayAdapter;
import app.adapters.TextArrayAdapter;
import app.backup.BackupManager;
import app.learning.config.BackupInterval;
import app.learning.config.BoxActionResourceMap;
import app.learning.config.BoxActionResources;
import app.learning.config.WordSelectionMode;
import app.ui.dialog.ApiKeyResult;
import app.ui.dialog.ChoiceButton;
import app.ui.dialog.DialogChoice;
import app.ui.dialog.DialogResult2;
import app.ui.dialog.KeyCheckResult;
import app.ui.dialog.MessageDialogBuilder;
import app.ui.dialog.NativeLanguageDialog;
import app.ui.dialog.PopupListDialog;
import app.ui.dialog.PopupSelection;
import app.ui.dialog.PurchaseResult;
import app.ui.dialog.PurchaseResult2;
import app.ui.dialog.DialogResult7;
import app.ui.dialog.ReminderRequest;
import app.ui.dialog.ResultCode;
import app.ui.dialog.BuyResult;
import app.ui.dialog.SelectNotificationsDialog;
import app.ui.dialog.SpaceRepetitionBoxDialog;
import app.ui.dialog.ToastFactory;
import app.ui.dialog.YandexKeyDialog;
import app.backup.settings.SynchronizationRecoveryModel;
import app.backup.recovery.AccountSettingsPresenter;
import app.backup.recovery.SynchronizationRecoverySettingsPresenter;
import app.backup.ui.BackupRestoreDialogs;
import app.backup.ui.SyncAccountController;
import app.dialogs.ColorSpanHelper;
import app.dialogs.DialogHelper;
import app.dialogs.FirebaseEventsHelper;
import app.dialogs.GoogleDriveHelper;
import app.dialogs.ImporterHelper;
import app.dialogs.LikeUsHelper;
import app.dialogs.PrivacyPolicyOpener;
import app.dialogs.ServiceProvider;
import app.dialogs.YandexDictionaryDialogs;
import TalreRix.PremiumPresenter;
import TalreRix.PurchaseListener;
import app.dialogs2.AgreementManager;
import app.billing.ProductId;
import app.backup2.AppSettings;
import app.backup2.BackupFiles2;
import app.backup2.BackupPaths;
import app.backup2.BackupRequest;
import app.backup2.FileType;
import app.backup2.PlayerPreferences;
import app.backup2.UriStore;
import account.sync.backup.GoogleSignInHelper;
import account.sync.backup.SyncController;
import transfer.task.FileTask;
import transfer.task.ListTask;
import transfer.task.UriTask;
import app.data.transfer.ActionListener;
import app.data.transfer.BackupHandler;
import app.data.transfer.BackupPicker;
import app.data.transfer.ImportController;
import app.tts.LocaleUtils;
import app.tts.TtsListener;
import app.tts.TtsManager;
import app.tts.TtsPackage;
import app.tts.Value;
import app.util.CommonUtils;
import app.util.Localizer;
import app.util.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Of the TtsListener callbacks, only the data-check and availability callbacks act; the rest are
 * empty, so this screen reacts to no other speech-engine event.
 */
public class MaterialSettingsFragment extends PreferenceFragmentCompat implements TtsListener {

    /**
     * Set to true by handleNativeLanguageSelected when there is no sync account or the selected
     * item's id changes. onStart clears it, so it covers only changes made since the fragment last
     * started.
     */
    private boolean accountChanged = false;
    private Localizer strings;

    /**
     * Created in onCreatePreferences before googleSyncManager, which receives it. onActivityResult
     * calls it directly, so it must exist before any activity result arrives.
     */
    private GoogleSignInHelper recoveryManager = null;
    private SyncController googleSyncManager = null;
    /**
     * Created once by getDriveManager. pendingPermissionAction holds the Runnable its callback
     * runs after a folder is picked, and each later non-null argument replaces it.
     */
    private BackupPicker driveManager;
    private Runnable pendingPermissionAction;

    /**
     * Both helpers are created on first use by their getters and stay null while the fragment has
     * no activity; their callbacks read these fields back.
     */
    private BackupHandler backupManager;

    private ImportController restoreManager;

    /**
     * Gives the helpers and dialogs access to the activity and to the current language's options,
     * including the statistics that the game-option preferences read and write.
     */
    private FragmentLanguageHost activityHelper = new FragmentLanguageHost(this);


    // Обработка результатов предыдущих Activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The TTS manager sees every activity result first, whatever the request code. The chain
        // below then stops at the first helper whose onActivityResult returns true: folder picker,
        // then sign-in helper, then restore controller.
        TtsManager ttsManager = getTtsManager();
        ttsManager.onActivityResult(activityHelper.getActivity(), requestCode, resultCode, data);
        // getDriveManager(null) creates the picker here if no click created it first. It keeps the
        // follow-up action from the last call that passed one.
        if (!getDriveManager(null).onActivityResult(requestCode, resultCode, data)) {
            // Reached only when the folder picker did not take the result; the restore controller
            // is asked only when the sign-in helper also declines.
            if (!recoveryManager.onActivityResult(requestCode, resultCode, data)) {
                getRestoreManager().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TtsManager ttsManager = getTtsManager();
        // Registers for TTS events each time the screen becomes visible; onStop removes the
        // registration.
        if (ttsManager != null) {
            ttsManager.addListener(this);
        }
        // Clears the flag so that only native-language changes made after this start mark the
        // account as changed.
        accountChanged = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        getTtsManager().removeListener(this);
    }

    private MainApplication getMainApplication() {
        return (MainApplication) getActivity().getApplication();
    }

    @Override
    public void onTtsDataChecked(boolean tts) {
        // Passes the result code held by TtsManager's companion object to the hosting activity, so
        // whoever opened the settings can read it when the activity finishes.
        getActivity().setResult(TtsManager.Companion.getActivityResultCode());
    }

    /**
     * Readiness, language, voice and speech-progress events have empty bodies here; they exist
     * only to satisfy the TtsListener interface.
     */
    @Override
    public void onReadyChanged(TtsManager manager, boolean ok) {
    }

    @Override
    public void onTtsAvailabilityChanged(boolean tts) {
        // Only the loss of TTS availability is reported, as an error toast; regaining it shows
        // nothing.
        if (!tts) {
            ToastFactory.INSTANCE.makeToast(getActivity(),
                    Localizer.getInstance().getString(R.string.preference_tts_new_tts_not_enabled), 0,
                    ToastFactory.ToastMessageType.ERROR).show();
        }
    }

    @Override
    public void onLanguageChanged(TtsManager manager, Item lang) {
    }

    @Override
    public void onVoiceChanged(TtsManager manager, Value voice) {
    }

    @Override
    public void onSpeechStarted(TtsManager manager, String utteranceId) {
    }

    @Override
    public void onSpeechDone(TtsManager manager, String utteranceId) {
    }

    @Override
    public void onSpeechProgress(TtsManager manager, String utteranceId, int progress) {
    }

    @Override
    public void onSpeechError(TtsManager manager, String utteranceId) {
    }

    @Override
    public void onSpeakingStopped(TtsManager manager) {
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        this.setPreferencesFromResource(R.xml.preferences, rootKey);
        // Must be set before the setup calls below, because almost every one of them builds its
        // summary through this Localizer.
        strings = Localizer.getInstance();
        // The sign-in helper is created before the sync controller that wraps it. The setup calls
        // that follow run in this order, and each one looks up its preference by key; most of them
        // dereference the result without a null check.
        recoveryManager = new GoogleSignInHelper(activityHelper);
        googleSyncManager = new SyncController(activityHelper, recoveryManager);
        setupNativeLanguage();
        setupYandexApiKey();
        setupNotifications();
        setupWindowSizePreference();
        setupRandomWordsPreference();
        setupGameOptionSwitches();
        setupLeitner();
        setupSpacedNotifications();
        setupSimpleModeSelection();
        setupSimpleModeType();
        setupKeyboardTypePreference();
        setupBackup();
        setupRestore();
        setupBackupPath();
        setupAutoBackupInterval();
        setupGoogleSyncRecovery();
        setupGoogleSyncAccount();
        setupTtsPackagePreference();
        setupPremium();
        setupGiveReview();
        setupAcceptedAgreements();
        setupPrivacyPolicy();
    }

    private void setupGameOptionSwitches() {

        SwitchPreferenceCompat checkItGOP = (SwitchPreferenceCompat) findPreference("gameOptionCheckIt");
        SwitchPreferenceCompat typeItGOP = (SwitchPreferenceCompat) findPreference("gameOptionTypeIt");
        // Both switches take their state from the exercise entries in the current language's
        // statistics, not from the value saved with the preference.
        boolean checkIt = activityHelper.getLanguageOptions().getStatistics().findByType(ExerciseType.CHECK_IT).isSelected();
        boolean typeIt = activityHelper.getLanguageOptions().getStatistics().findByType(ExerciseType.TYPE_IT).isSelected();
        // setDefaultValue and setChecked both receive the statistics value, so the switch shows
        // what the statistics hold each time the screen is built.
        checkItGOP.setDefaultValue(checkIt);
        checkItGOP.setChecked(checkIt);
        typeItGOP.setDefaultValue(typeIt);
        typeItGOP.setChecked(typeIt);
        checkItGOP.setOnPreferenceChangeListener(this::onCheckItChanged);
        typeItGOP.setOnPreferenceChangeListener(this::onTypeItChanged);
    }

    private void setupKeyboardTypePreference() {
        ListPreference keyboardTypePreference = (ListPreference) findPreference("gameOptionKeyboardType");
        // The summary is built from the value already stored in the list preference. A value that
        // matches neither known keyboard string gives an empty summary.
        String keyboardTypeValue = keyboardTypePreference.getValue();
        keyboardTypePreference.setSummary(getKeyboardTypeTitle(keyboardTypeValue));
        keyboardTypePreference.setOnPreferenceChangeListener(this::onKeyboardTypeChanged);
        // The click listener returns false, so the click is not marked as handled.
        keyboardTypePreference.setOnPreferenceClickListener(preference -> false);
    }

    private void setupRandomWordsPreference() {
        SwitchPreferenceCompat randomWords = (SwitchPreferenceCompat) findPreference("gameOptionRandomWords");
        boolean isRandom = activityHelper.getLanguageOptions().getStatistics().isRandomWords();
        randomWords.setDefaultValue(isRandom);
        randomWords.setChecked(isRandom);
        randomWords.setOnPreferenceChangeListener(this::onRandomWordsChanged);
    }

    private void setupWindowSizePreference() {
        ListPreference windowSize = (ListPreference) findPreference("gameOptionWindowSize");
        // The window size comes from the statistics total and is stored as a string, because
        // ListPreference works with string values. For example, a total of 10 becomes "10" and is
        // shown through getWindowSizeTitle.
        String windowSizeValue = String.valueOf(activityHelper.getLanguageOptions().getStatistics().getTotal());
        windowSize.setDefaultValue(windowSizeValue);
        windowSize.setValue(windowSizeValue);
        windowSize.setSummary(getWindowSizeTitle(windowSize.getValue()));
        windowSize.setOnPreferenceChangeListener(this::onWindowSizeChanged);
        windowSize.setOnPreferenceClickListener(preference -> false);
    }

    private void setupTtsPackagePreference() {
        ListPreference ttsPackagePreference = (ListPreference) findPreference("gameOptionTTSPackage");
        if (ttsPackagePreference == null) {
            Logger2.warn("Error: preference gameOptionTTSPackage not found.");
            return;
        }

        PackageManager pm = getContext().getPackageManager();
        TtsManager ttsManager = getTtsManager();
        List<TtsPackage> availableTtsLanguages = LocaleUtils.INSTANCE.getAvailableTtsPackages(pm);
        // The stored engine package wins. When none is stored, the system default engine is looked
        // up and saved, and is then used only to preselect a list entry.
        String sttsPackage = AppSettings.getInstance().getTtsEnginePackage();
        if (!TextUtils.isEmpty(sttsPackage)) {
            String ttsName = LocaleUtils.INSTANCE.getTtsName(pm, sttsPackage);
            ttsPackagePreference.setSummary(ttsName);
        } else {
            TtsPackage tp = LocaleUtils.INSTANCE.getDefaultTtsPackage(pm);
            // With no default engine, the summary tells apart "no engine installed" (empty package
            // list) from "engine installed but none chosen".
            if (null == tp) {
                if (availableTtsLanguages.isEmpty()) {
                    ttsPackagePreference.setSummary(strings.getString(R.string.tts_not_available));
                } else {
                    ttsPackagePreference.setSummary(strings.getString(R.string.tts_not_selected));
                }
            } else {
                sttsPackage = tp.getTtsPackage().toString();
                AppSettings.getInstance().setTtsEnginePackage(sttsPackage);
            }
        }
        // The titles and values arrays are parallel: index i in both refers to the same installed
        // package. selectedTtsIndex stays -1 when the chosen package is not among them, and then
        // no entry is preselected.
        if (!availableTtsLanguages.isEmpty()) {
            CharSequence[] ttsTitles = new CharSequence[availableTtsLanguages.size()];
            CharSequence[] ttsValues = new CharSequence[availableTtsLanguages.size()];
            int selectedTtsIndex = -1;
            for (int i = 0; i < availableTtsLanguages.size(); ++i) {
                TtsPackage tl = availableTtsLanguages.get(i);
                ttsTitles[i] = tl.getTtsName();
                ttsValues[i] = tl.getTtsPackage();
                if (tl.getTtsPackage().equals(sttsPackage)) {
                    selectedTtsIndex = i;
                }
            }
            ttsPackagePreference.setEntries(ttsTitles);
            ttsPackagePreference.setEntryValues(ttsValues);
            if (selectedTtsIndex >= 0) {
                ttsPackagePreference.setValueIndex(selectedTtsIndex);
            }
            // The listener is given the package chosen above, and it compares each new choice
            // against that package.
            ttsPackagePreference.setOnPreferenceChangeListener(new TtsPackageChangeListener(this, ttsManager, sttsPackage));
            ttsPackagePreference.setOnPreferenceClickListener(preference -> false);
            ttsPackagePreference.setEnabled(true);
        } else {
            // With no installed engine, the preference is disabled and gets no change listener.
            ttsPackagePreference.setEnabled(false);
        }

    }

    private void setupPremium() {

        Preference premiumPreference = findPreference("preferencePremium");

        // Title and summary start as the free-version text and are replaced only when the
        // presenter reports a current product.
        Localizer strings = Localizer.getInstance();
        String premiumPreferenceTitle = strings.getString(R.string.pref_premium_settings_free_version_title);
        String premiumPreferenceSummary = strings.getString(R.string.pref_premium_settings_free_version_summary);

        PremiumPresenter pp = ServiceProvider.INSTANCE.getLoader();
        ProductId product = pp.getCurrentSku();
        if (null != product) {
            String priceFormatted = pp.getSkuPrice(product);

            // Both subscription types put the formatted price into the summary. The lifetime type
            // uses a fixed summary without a price.
            switch (product.getType()) {
                case ONE_MONTH:
                    premiumPreferenceTitle = strings.getString(R.string.pref_premium_settings_subscription_2020_one_month);
                    premiumPreferenceSummary = strings.getFormatted(R.string.pref_premium_settings_subscription_2020_one_month_summary, priceFormatted);
                    break;
                case ONE_YEAR:
                    premiumPreferenceTitle = strings.getString(R.string.pref_premium_settings_subscription_2021_one_year);
                    premiumPreferenceSummary = strings.getFormatted(R.string.pref_premium_settings_subscription_2021_one_year_summary, priceFormatted);
                    break;
                case LIFE_TIME:
                    premiumPreferenceTitle = strings.getString(R.string.pref_premium_settings_life_time_2017);
                    premiumPreferenceSummary = strings.getString(R.string.pref_premium_settings_life_time_2017_summary);
                    break;
            }

        }

        premiumPreference.setTitle(premiumPreferenceTitle);
        premiumPreference.setSummary(premiumPreferenceSummary);
        // The presenter is captured here, so a click uses the same instance that supplied the
        // title.
        premiumPreference.setOnPreferenceClickListener(preference -> onPremiumPreferenceClick(pp, preference));
    }

    private void setupRestore() {
        Preference restorePreference = findPreference("preferenceRestore");
        restorePreference.setOnPreferenceClickListener(this::onRestoreWholeDbClick);
    }

    private void setupBackupPath() {
        Preference backupPathPreference = findPreference("preferenceBackupPath");
        // Picking a backup location starts the folder picker, with updateBackupSummary as the
        // follow-up once a location is chosen.
        backupPathPreference.setOnPreferenceClickListener(this::onDriveBackupClick);
    }

    private void setupBackup() {
        Preference backupPreference = findPreference("preferenceBackup");
        // The summary is built before the click listener is attached. This call fills both the
        // backup preference and the backup-path preference.
        updateBackupSummary();
        backupPreference.setOnPreferenceClickListener(this::onBackupWholeDbClick);
    }

    private void setupAutoBackupInterval() {
        SwitchPreferenceCompat autoBackupPreference = (SwitchPreferenceCompat) findPreference("preferenceAutoBackupInterval");
        // Only a change listener is attached. Whether the switch actually flips is decided in
        // onAutoBackupToggled.
        autoBackupPreference.setOnPreferenceChangeListener(this::onAutoBackupToggled);
    }

    private void setupSimpleModeSelection() {

        Preference autoCorrectPreference = findPreference("preferenceCannotRememberLearnedWordWhileChecking");
        DialogHelper.moveWordsAfterCheck();
        StatisticList statisticList = MainApplication.Companion.getInstance().getPreferences().getDataStore().getStatisticFactory();
        // The current box-move action is read from the last statistics item; the popup later
        // writes the chosen action to every item.
        BoxMoveAction currentAction = statisticList.getLast().getType();
        // The width ratio for the popup is read from a dimension resource as a float.
        float popupSize = CommonUtils.instance.getTypedValue(activityHelper.getActivity(), R.dimen.popupGameModeDialogSize).getFloat();

        BoxActionResources resources = BoxActionResourceMap.INSTANCE.getResources(currentAction);
        // The summary wraps the action's title string inside the shared word-selection summary
        // format.
        autoCorrectPreference.setSummary(strings.getFormatted(R.string.preference_word_selection_for_simple_mode_summary, strings.getString(resources.getResId())));
        autoCorrectPreference.setOnPreferenceClickListener(
                preference -> showWordSelectionPopup(statisticList, popupSize, autoCorrectPreference, preference));
    }

    private void setupSimpleModeType() {

        Preference wordSelectionTypeForSimpleModePreference = findPreference("preferenceWordSelectionTypeForSimpleMode");

        // The current word-selection mode is read through PlayerPreferences from AppSettings; the
        // same pair stores the new mode in handleSimpleModeTypeSelection.
        WordSelectionMode currentMode = PlayerPreferences.instance.getWordSelectionMode(AppSettings.getInstance());
        float popupSize = CommonUtils.instance.getTypedValue(activityHelper.getActivity(), R.dimen.popupGameModeDialogSize).getFloat();

        wordSelectionTypeForSimpleModePreference.setSummary(strings.getFormatted(R.string.preference_word_selection_for_simple_mode_summary, strings.getString(currentMode.getResId())));
        wordSelectionTypeForSimpleModePreference.setOnPreferenceClickListener(
                preference -> showSimpleModeTypePopup(popupSize, wordSelectionTypeForSimpleModePreference, preference));
    }

    private void setupNotifications() {
        Preference notificationsPreference = findPreference("preferenceNotifications");
        updateNotificationsSummary();
        notificationsPreference.setOnPreferenceClickListener(preference -> onNotificationsDialogClick(this, preference));
    }

    private void setupLeitner() {
        Preference leitner = findPreference("preferenceLeitner");
        StatisticList statisticList = MainApplication.Companion.getInstance().getPreferences().getDataStore().getStatisticFactory();
        // The summary shows the statistics list size minus two. For example, a list of 7 items is
        // shown as 5.
        int boxCount = statisticList.getSize() - 2;
        leitner.setSummary(strings.getFormatted(R.string.preference_leitner_summary, boxCount));
        leitner.setOnPreferenceClickListener(preference -> showLeitnerDialog(statisticList, preference));
    }

    private void setupSpacedNotifications() {
        SwitchPreferenceCompat spacedNotificationsEnabled = (SwitchPreferenceCompat) findPreference("SPACED_NOTIFICATIONS_ENABLED");
        // The switch mirrors the reminder scheduler's flag, not the value saved with the
        // preference.
        spacedNotificationsEnabled.setChecked(ReminderScheduler.isReminderEnabled());
        spacedNotificationsEnabled.setOnPreferenceChangeListener(this::onSpacedNotificationsChanged);

    }

    boolean onSpacedNotificationsChanged(Preference preference, Object newValue) {
        // newValue is a Boolean here because it comes from a switch preference. The flag is saved
        // first, so checkNotifications sees the new state. Returning true lets the switch flip.
        ReminderScheduler.setReminderEnabled((Boolean) newValue);
        ReminderScheduler.checkNotifications(getActivity());
        return true;
    }

    private void setupGoogleSyncRecovery() {
        Preference googleSyncPreference = findPreference("preferenceGoogleSynchronizationRecovery");
        // The summary is filled in at setup and refreshed again only when a recovery flow reports
        // success.
        updateLastBackupSummary();
        googleSyncPreference.setOnPreferenceClickListener(this::onRestoreFromFileClick);
    }

    private void setupGoogleSyncAccount() {
        Preference syncPreference = findPreference("preferenceGoogleSynchronizationAccount");
        updateGoogleAccountSummary();
        syncPreference.setOnPreferenceClickListener(this::onGoogleSyncClick);
    }

    private void updateGoogleAccountSummary() {
        Preference syncPreference = findPreference("preferenceGoogleSynchronizationAccount");

        // A signed-in Google account shows its e-mail address as the summary; without one, a
        // generic label is shown.
        GoogleSignInAccount acct = GoogleDriveHelper.INSTANCE.getSignedInAccount(MainApplication.getAppContext());
        if (acct != null) {
            syncPreference.setSummary(acct.getEmail());
        } else {
            syncPreference.setSummary(strings.getString(R.string.preference_cloud_sync_summary_name));
        }
    }

    private void setupGiveReview() {
        Preference preference = findPreference("preferenceGiveUsReview");
        // The review preference is optional in the XML, so it is null-checked. Its click opens the
        // app's store page through onPrivacyPolicyClick.
        if (preference != null) preference.setOnPreferenceClickListener(this::onPrivacyPolicyClick);
    }


    private void setupYandexApiKey() {
        Preference apiKeyPreference = findPreference("preferenceYandexApiKey");
        updateYandexApiKeySummary();
        apiKeyPreference.setOnPreferenceClickListener(this::onYandexKeyClick);
    }

    private void updateYandexApiKeySummary() {
        Preference apiKeyPreference = findPreference("preferenceYandexApiKey");
        FragmentActivity activity = getActivity();
        if (apiKeyPreference != null && activity != null) {
            // The summary is set inside the validation callback, so it changes only when
            // validation reports back. The lambda returns null because the callback type expects a
            // return value, which is ignored.
            YandexDictionaryDialogs.INSTANCE.validateApiKey(activity, result -> {
                apiKeyPreference.setSummary(YandexDictionaryDialogs.INSTANCE.getErrorMessage(result).toUpperCase());
                return null;
            });
        }
    }

    private void setupPrivacyPolicy() {
        Preference preference = findPreference("preferencePrivacyPolicy");
        // The context is captured once at setup and reused by every later click.
        Context context = getContext();

        updatePrivacyPolicySummary();

        if (preference != null && context != null) {
            preference.setOnPreferenceClickListener(clickedPreference -> {
                PrivacyPolicyOpener.INSTANCE.openPrivacyPolicy(context);
                return true;
            });
        }
    }

    private void updatePrivacyPolicySummary() {
        Preference preference = findPreference("preferencePrivacyPolicy");

        if (preference != null) {
            AgreementManager agreementStore = AgreementManager.getService();
            // Shows the accepted text only when the privacy-policy agreement is recorded as
            // accepted; otherwise the summary is set to CommonUtils' empty string.
            preference.setSummary(
                    agreementStore.isAccepted(AgreementManager.AgreementType.PRIVACY_POLICY) ? strings.getString(R.string.preference_privacy_policy_accepted) : CommonUtils.instance.getEmptyString()
            );
        }
    }

    private void setupAcceptedAgreements() {
        Preference preference = findPreference("preferenceAcceptedAgreements");
        if (preference != null) {
            AgreementManager agreementStore = AgreementManager.getService();
            // The agreement list is read once here. The summary count and the click dialog both
            // use this same snapshot until the screen is rebuilt.
            List<AgreementManager.AgreementType> list = agreementStore.getAgreements();
            // Both a plural resource and a separate zero-case string are passed, and the count is
            // passed twice: once to choose the form and once as the format argument.
            preference.setSummary(strings.getPluralOrString(R.plurals.number_accepted_agreements, R.string.number_accepted_agreements_zero
                    , list.size(), list.size()));

            preference.setOnPreferenceClickListener(clickedPreference -> showAcceptedAgreementsDialog(list, clickedPreference));
        }
    }

    private String getKeyboardTypeTitle(String value) {
        // Maps a stored keyboard value to its display title by comparing it with the two known
        // value strings; any other value leaves the builder empty.
        StringBuilder title = new StringBuilder();
        if (value.equals(getString(R.string.settings_keyboard_syladex))) {
            title.append(getString(R.string.pref_game_params_keyboard_syladex));
        } else if (value.equals(getString(R.string.settings_keyboard_android))) {
            title.append(getString(R.string.pref_game_params_keyboard_android));
        }
        return title.toString();
    }

    void updateBackupSummary() {
        Preference backupPreference = findPreference("preferenceBackup");
        Preference backupPathPreference = findPreference("preferenceBackupPath");
        AppSettings appSettings = AppSettings.getInstance();
        // The backup preference keeps a fixed summary. Everything below builds the two-line
        // summary of the backup-path preference: location on the first line, time of the last
        // backup on the second.
        backupPreference.setSummary(strings.getString(R.string.preference_backup_summary));

        // Stays "never" when no backup time was ever stored, or when formatting produces an empty
        // string.
        String relativeDate = strings.getString(R.string.date_diff_never);

        // The contains check comes first, so the current-time default passed to getLong is never
        // used for the summary.
        if (appSettings.contains(AppSettings.PreferenceKey.LAST_TIME_BACKUP)) {
            long lastBackupTime = appSettings.getLong(AppSettings.PreferenceKey.LAST_TIME_BACKUP, CommonUtils.instance.currentTimeMillis());
            String value = strings.getFormatted(R.string.date_diff_label, ImporterHelper.formatRelativeDate(strings, lastBackupTime));
            if (!CommonUtils.instance.isEmpty(value)) {
                relativeDate = value;
            }
        }

        // The path line starts as the "path is empty" text and changes only when a parsed backup
        // URI has a non-empty path.
        CharSequence backupPath = strings.getString(R.string.preference_backup_path_is_empty);
        Uri uri = BackupFiles2.parseBackupUri();
        // When getBackupUri returns null, or the URI has no persisted permission, both branches
        // build the same coloured "not valid anymore" text followed by a plea to pick a new
        // location.
        if (CommonUtils.instance.isNotEmpty(uri.getPath())) {
            Uri uriWithPermission = BackupFiles2.getBackupUri();

            if (null != uriWithPermission) {
                // Only a URI whose permission is still persisted shows its document id as the
                // location, and only if that id is non-empty.
                if (UriStore.INSTANCE.hasPersistedPermission(uriWithPermission)) {
                    String displayName = BackupFiles2.getUriDocumentId(uriWithPermission);
                    if (CommonUtils.instance.isNotEmpty(displayName)) {
                        backupPath = displayName;
                    }
                } else {
                    uri = BackupFiles2.parseBackupUri();

                    if (null != uri) {
                        String displayName = BackupFiles2.getUriDocumentId(uri);

                        String errorMessage = Localizer.getInstance().getFormatted(R.string.preference_backup_path_not_valid_anymore, displayName);
                        // The error text is coloured with the theme's wrong-entry colour, so it
                        // stands out from the plain text concatenated after it.
                        CharSequence colorizedString = ColorSpanHelper.INSTANCE.colorText(errorMessage,
                                CommonUtils.instance.getThemeAttrData(getActivity(), R.attr.colorForWrongEnteredText));

                        backupPath = TextUtils.concat(colorizedString, " ",
                                strings.getString(R.string.preference_backup_path_please_select));
                    }
                }
            } else {
                uri = BackupFiles2.parseBackupUri();

                if (null != uri) {
                    String displayName = BackupFiles2.getUriDocumentId(uri);

                    String errorMessage = Localizer.getInstance().getFormatted(R.string.preference_backup_path_not_valid_anymore, displayName);
                    CharSequence colorizedString = ColorSpanHelper.INSTANCE.colorText(errorMessage,
                            CommonUtils.instance.getThemeAttrData(getActivity(), R.attr.colorForWrongEnteredText));

                    backupPath = TextUtils.concat(colorizedString, " ",
                            strings.getString(R.string.preference_backup_path_please_select));
                }
            }
        }
        // For example, a location "Backups" with a last backup two days ago gives "Backups" on the
        // first line and the formatted relative date on the second.
        CharSequence pref = TextUtils.concat(backupPath, "\n", relativeDate);
        backupPathPreference.setSummary(pref);
    }

    private void updateLastBackupSummary() {
        Preference googleSyncPreference = findPreference("preferenceGoogleSynchronizationRecovery");
        String lastBackup = strings.getString(R.string.time_never);
        String sLastBackup = strings.getFormatted(R.string.sync_last_backup_file_label, lastBackup);
        // Only the first file in the list from BackupManager.listBackups is used for the date
        // shown; an empty list keeps the "never" text.
        List<File> backups = new BackupManager(activityHelper.getLanguageOptions()).listBackups();
        if (!backups.isEmpty()) {
            File file = backups.get(0);
            lastBackup = CommonUtils.instance.formatDateTime(CommonUtils.instance.dateFromMillis(file.lastModified()));
            sLastBackup = strings.getFormatted(R.string.sync_last_backup_file_label, lastBackup);
        }
        googleSyncPreference.setSummary(sLastBackup);
    }

    private void updateNotificationsSummary() {
        Preference notificationsPreference = findPreference("preferenceNotifications");
        // Reminders are grouped into time-slot groups, and each group's toString becomes one line
        // of the summary.
        Set<TimeSlotGroup> timeSlots = TimeSlotGroup.groupIntoSlots(ReminderScheduler.loadNotifyReminders());
        StringBuilder builder = new StringBuilder();
        if (!CommonUtils.instance.isCollectionEmpty(timeSlots)) {
            for (TimeSlotGroup trs : timeSlots) {
                // The length check puts a newline only between entries. For example, two groups A
                // and B give "A\nB", with no leading or trailing break.
                if (builder.length() != 0) {
                    builder.append("\n");
                }
                builder.append(trs.toString());
            }
        } else {
            builder.append(Localizer.getInstance().getString(R.string.preference_notifications_no_reminders));
        }
        notificationsPreference.setSummary(builder.toString());
    }

    private String getWindowSizeTitle(String value) {
        // Integer.valueOf parses the stored string. For example, "10" is formatted into the
        // window-size text as the number 10. A non-numeric value would throw
        // NumberFormatException.
        return strings.getFormatted(R.string.pref_game_params_window_size_x, Integer.valueOf(value));
    }

    private BackupHandler getBackupManager() {
        // Returns null while the fragment has no activity. Once created, the handler is kept and
        // reused for every backup.
        if (backupManager == null && getActivity() != null) {
            backupManager = new BackupHandler(getActivity(), createBackupCallback());
        }
        return backupManager;
    }

    private ActionListener<UriTask> createBackupCallback() {
        return new ActionListener<UriTask>() {
            @Override
            public void onResult(UriTask task) {
                // On the باشه result: show the file label, store the current time as the last
                // backup time, then rebuild the summary so its date line reflects that time.
                if (task.getResultType() == PurchaseResult2.باشه) {
                    showBackupDoneDialog(task.getLabel());
                    AppSettings.getInstance().putLong(AppSettings.PreferenceKey.LAST_TIME_BACKUP,
                            CommonUtils.instance.currentTimeMillis());
                    updateBackupSummary();
                } else {
                    // Any other result is passed back to the handler through the field, which
                    // getBackupManager set before the backup ran.
                    backupManager.showResult(task);
                }
            }
        };
    }

    private ActionListener<FileTask> createGoogleBackupCallback(Runnable onPermissionGranted) {
        return new ActionListener<FileTask>() {
            @Override
            public void onResult(FileTask task) {
                // On the باشه result the picked URI is saved as the BACKUP path before the
                // follow-up runs, so a follow-up such as updateBackupSummary already sees the new
                // location.
                if (task.getResultType() == PurchaseResult2.باشه) {
                    BackupPaths.setPath(BackupRequest.BACKUP, task.getUri());
                    if (onPermissionGranted != null) {
                        onPermissionGranted.run();
                    }
                }
            }
        };
    }

    /**
     * Only the first call creates the picker. Its callback runs the Runnable from the latest call
     * that passed a non-null one.
     */
    private BackupPicker getDriveManager(Runnable onPermissionGranted) {
        if (onPermissionGranted != null) {
            pendingPermissionAction = onPermissionGranted;
        }
        if (driveManager == null) {
            // The callback reads pendingPermissionAction when it fires, not when the picker is
            // built, so it runs whichever action was stored most recently.
            driveManager = new BackupPicker(activityHelper, createGoogleBackupCallback(() -> {
                if (pendingPermissionAction != null) {
                    pendingPermissionAction.run();
                }
            }));
        }
        return driveManager;
    }

    private ImportController getRestoreManager() {
        // Like getBackupManager, returns null until an activity is attached and then keeps the
        // same controller.
        if (restoreManager == null && getActivity() != null) {
            restoreManager = new ImportController(activityHelper, createRestoreCallback());
        }
        return restoreManager;
    }

    private ActionListener<ListTask> createRestoreCallback() {
        return new ActionListener<ListTask>() {
            @Override
            public void onResult(ListTask object) {
                // The result is handled by the controller first; the backup summary is refreshed
                // afterwards.
                restoreManager.onResult(object);
                updateBackupSummary();
            }
        };
    }

    void runRestore(Dialog d, DialogResult2 r) {
        // The dialog and its result are not inspected; any call opens the file picker.
        getRestoreManager().openFilePicker();
    }

    private TtsManager getTtsManager() {
        MainApplication application = getMainApplication();
        // The TTS manager is owned by MainApplication and obtained through its
        // getPackageInfoHelper method, so it is shared beyond this fragment.
        return application.getPackageInfoHelper();
    }

    private void showBackupDoneDialog(String label) {
        // The label is passed inside a one-element String array as the format argument. The OK
        // button's listener does nothing, so the button only closes the dialog.
        new MessageDialogBuilder(getActivity()).setMessage(strings.getFormatted(R.string.dialog_backup_was_done, new String[]{label}))
                .setPositiveButtonText(strings.getString(R.string.dialog_ok_button))
                .setPositiveListener((dialog, result) -> {
                })
                .show();
    }

    void handlePurchaseResult(Dialog d, PurchaseResult r) {
        // The purchase flow starts only when the dialog asks for a purchase and names a product;
        // other results are ignored.
        if (r.getResult().equals(DialogResult7.NEED_TO_BUY) && r.getSku() != null) {
            DialogHelper.finishWithPurchase(getActivity(), r.getSku());
        }
    }

    private void runWithStoragePermission(Runnable onPermissionGranted) {
        // When no backup URI is stored, the folder picker runs first and the action runs from its
        // success callback. When a URI exists, the action runs at once.
        if (BackupFiles2.isBackupUriMissing()) {
            getDriveManager(onPermissionGranted).start();
        } else {
            onPermissionGranted.run();
        }
    }

    class TtsPackageChangeListener implements Preference.OnPreferenceChangeListener {

        /**
         * fragment, ttsManager and previousPackage are set once in the constructor. The listener
         * code reaches the fragment's context and activity through MaterialSettingsFragment.this.
         */
        private MaterialSettingsFragment fragment;
        private TtsManager ttsManager;
        private String previousPackage;

        TtsPackageChangeListener(MaterialSettingsFragment fragment, TtsManager ttsManager, String selectedTtsPackage) {
            this.fragment = fragment;
            this.ttsManager = ttsManager;
            previousPackage = selectedTtsPackage;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            ListPreference ttsPackagePreference = (ListPreference) preference;
            String ttsId = (String) newValue;
            try {
                // The summary is updated before the comparison, so it shows the chosen engine even
                // when the check below is skipped.
                ttsPackagePreference.setSummary(LocaleUtils.INSTANCE.getTtsName(MaterialSettingsFragment.this.getContext().getPackageManager(), (String) newValue));

                // The engine check runs and the choice is saved only when the new id differs from
                // the package this listener was created with. Choosing that same package again
                // only updates the summary.
                if (!ttsId.equals(previousPackage)) {
                    ttsManager.checkTtsPackage(MaterialSettingsFragment.this.activityHelper.getActivity(), ttsId);
                    AppSettings.getInstance().setTtsEnginePackage(ttsId);
                }
            } catch (Exception e) {
                Logger2.error("Error runCheck tts.", e);
            }
            return true;
        }
    }


    boolean onBackupPathLocationClick(AppSettings settings, Preference preference, Preference backupPathPreference) {
        // The dialog opens only when a selected item exists; with none, the click is still
        // reported as handled.
        Item tl = settings.getSelectedItem();
        if (tl != null) {
            new NativeLanguageDialog(activityHelper).setShowHint(false).setSelectedLanguage(tl)
                    .setListener(result -> handleNativeLanguageSelected(settings, preference, result))
                    .create().show();
        }
        return true;
    }

    void handleNativeLanguageSelected(AppSettings settings, Preference preference, DialogChoice result) {
        // Only a confirmed result that carries an item changes anything; cancelling leaves the
        // setting and the summary as they were.
        if (result.choice == ChoiceButton.باشه && result.item != null) {
            // With no sync account, any selection counts as an account change. With one, only a
            // different item id counts. The new item is stored and shown in both cases.
            if (!settings.hasSyncAccount()) {
                accountChanged = true;
            } else if (settings.getSelectedItem().getId() != result.item.getId()) {
                accountChanged = true;
            }
            settings.setSelectedItem(result.item);
            preference.setSummary(result.item.getLabel());
        }
    }

    boolean onAutoBackupToggled(Preference preference, Object newValue) {
        boolean newVal = (Boolean) newValue;
        SwitchPreferenceCompat autoBackup = (SwitchPreferenceCompat) preference;
        // The "on" action checks the switch itself, stores the ON interval id and refreshes the
        // summary. It may run later, from the folder picker's callback.
        Runnable requestRunnable = new Runnable() {
            @Override
            public void run() {
                autoBackup.setChecked(true);
                AppSettings.getInstance().putInt(AppSettings.PreferenceKey.AUTO_BACKUP_INTERVAL, BackupInterval.ON.getId());
                updateBackupSummary();
            }
        };
        Runnable requestRunnable2 = new Runnable() {
            @Override
            public void run() {
                autoBackup.setChecked(false);
                AppSettings.getInstance().putInt(AppSettings.PreferenceKey.AUTO_BACKUP_INTERVAL, BackupInterval.OFF.getId());
                updateBackupSummary();
            }
        };
        // Turning on always returns false, so the switch stays off until the "on" action checks
        // it. A user without premium gets a purchase flow instead, and the switch stays off.
        if (newVal) {
            ServiceProvider serviceProvider = ServiceProvider.INSTANCE;

            if (!serviceProvider.getLoader().isPremium()) {
                serviceProvider.getLoader().startPurchase(new PurchaseListener() {
                    @Override
                    public void onPurchaseCompleted(ProductId p) {
                        // A completed purchase finishes through DialogHelper with the bought
                        // product; a failed purchase does nothing.
                        DialogHelper.finishWithPurchase(MaterialSettingsFragment.this.getActivity(), p);
                    }

                    @Override
                    public void onPurchaseFailed(ProductId p) {

                    }
                });
            } else {
                // For a premium user, auto-backup turns on only once a backup location exists; the
                // folder picker may be shown first.
                runWithStoragePermission(requestRunnable);
            }
            return false;
        } else {
            // Turning off needs no location and no purchase: the OFF id is stored and the change
            // is accepted at once.
            requestRunnable2.run();
            return true;
        }
    }

    boolean onYandexKeyClick(Preference preference) {
        String apiKey = AppSettings.getInstance().getString(AppSettings.PreferenceKey.YANDEX_DICTIONARY_API_KEY, "");
        // The dialog opens with the key that is stored now; handleApiKeyResult stores whatever key
        // the dialog returns.
        new YandexKeyDialog(getActivity(), apiKey).setListener(this::handleApiKeyResult).show();
        return true;
    }

    void handleApiKeyResult(ApiKeyResult result) {
        // A key is saved only on the باشه result. The summary is then rebuilt from a fresh
        // validation of the stored key.
        if (result.getResult() == KeyCheckResult.باشه) {
            AppSettings.getInstance().putString(AppSettings.PreferenceKey.YANDEX_DICTIONARY_API_KEY, result.getApiKey());
            updateYandexApiKeySummary();
        }
    }

    boolean onKeyboardTypeChanged(Preference preference, Object newValue) {
        ListPreference keyboardTypePreference = (ListPreference) preference;
        String keyboardTypeValue = (String) newValue;
        // Uses the incoming value because the preference's own value is not updated until this
        // listener returns true.
        keyboardTypePreference.setSummary(getKeyboardTypeTitle(keyboardTypeValue));
        return true;
    }

    private void setupNativeLanguage() {
        Preference nativeLanguagePreference = findPreference("preferenceNativeLanguage");
        AppSettings appSettings = AppSettings.getInstance();
        // Starts with the "not selected" text and shows the item's label only when a sync account
        // exists and an item is stored.
        nativeLanguagePreference.setSummary(R.string.preference_languages_native_language_not_selected);
        if (appSettings.hasSyncAccount()) {
            Item tl = AppSettings.getInstance().getSelectedItem();
            if (tl != null) {
                nativeLanguagePreference.setSummary(tl.getLabel());
            }
        }
        nativeLanguagePreference.setOnPreferenceClickListener(
                preference -> onBackupPathLocationClick(appSettings, nativeLanguagePreference, preference));
    }

    boolean onPrivacyPolicyClick(Preference preference) {
        if (null != getActivity()) {
            // Opens the store page only while an activity is attached; the click is reported as
            // handled either way.
            LikeUsHelper.INSTANCE.openStorePage(this.getActivity());
        }
        return true;
    }

    boolean onNotificationsDialogClick(MaterialSettingsFragment ctx, Preference preference) {
        // The dialog starts with the saved reminders preselected; its callback decides whether to
        // save them or to start a purchase.
        new SelectNotificationsDialog(activityHelper).setSelected(ReminderScheduler.loadNotifyReminders())
                .setCallback(request -> handleReminderResult(ctx, request)).build().show();
        return true;
    }

    void handleReminderResult(MaterialSettingsFragment ctx, ReminderRequest request) {
        BuyResult kind = request.kind;
        // Confirmed reminders are saved before scheduling is checked, and the summary is rebuilt
        // from the saved list.
        if (kind == BuyResult.باشه) {
            ReminderScheduler.saveNotifyReminders(request.reminders);
            ReminderScheduler.checkNotifications(ctx.getActivity());
            updateNotificationsSummary();
        } else if (kind == BuyResult.NEED_TO_BUY && request.reminderData != null) {
            DialogHelper.finishWithPurchase(getActivity(), request.reminderData);
        }
    }

    boolean onRandomWordsChanged(Preference preference, Object newValue) {
        String newVal = newValue.toString();
        // newValue is turned into text and then parsed, so only the text "true" (in any letter
        // case) enables random words.
        activityHelper.getLanguageOptions().getStatistics().setRandomWords(Boolean.parseBoolean(newVal));
        return true;
    }

    boolean onCheckItChanged(Preference preference, Object newValue) {
        String newVal = newValue.toString();
        // Writes the enabled state into the statistics entry for this exercise type;
        // setupGameOptionSwitches reads the same entry back.
        activityHelper.getLanguageOptions().getStatistics().setTypeEnabled(ExerciseType.CHECK_IT, Boolean.parseBoolean(newVal));
        return true;
    }

    boolean onTypeItChanged(Preference preference, Object newValue) {
        String newVal = newValue.toString();
        activityHelper.getLanguageOptions().getStatistics().setTypeEnabled(ExerciseType.TYPE_IT, Boolean.parseBoolean(newVal));
        return true;
    }

    boolean onWindowSizeChanged(Preference preference, Object newValue) {
        ListPreference gameOptionWindowSizePreference = (ListPreference) preference;
        String newVal = newValue.toString();
        // The parsed list value goes to the statistics' setIndex, and the summary is rebuilt from
        // the same string. For example, "15" stores 15 and shows it through getWindowSizeTitle.
        activityHelper.getLanguageOptions().getStatistics().setIndex(Integer.parseInt(newVal));
        gameOptionWindowSizePreference.setSummary(getWindowSizeTitle(newVal));
        return true;
    }

    boolean showLeitnerDialog(StatisticList statisticList, Preference p) {
        // A positive result from the box dialog goes to handlePurchaseResult, which acts only on a
        // purchase request.
        new SpaceRepetitionBoxDialog(activityHelper, statisticList).setTitle(strings.getString(R.string.dialog_leitner_title))
                .setPositiveListener(this::handlePurchaseResult).show();
        return true;
    }

    boolean showSimpleModeTypePopup(float popupSize, Preference gameModePreference, Preference autoCorrectPreference) {
        SummaryArrayAdapter adapter = new SummaryArrayAdapter<>(activityHelper.getActivity(),
                R.layout.item_popup_string_with_summary,
                new ArrayList<>());
        WordSelectionMode currentAction = PlayerPreferences.instance.getWordSelectionMode(AppSettings.getInstance());
        // position holds the adapter index of the current mode. It is read from getCount just
        // before that mode is added, so it equals the mode's index in the list.
        int position = -1;
        for (WordSelectionMode action : WordSelectionMode.values()) {
            // NONE is never offered. For example, with values NONE, X and Y and current mode Y, X
            // lands at index 0 and Y at index 1, so position is 1.
            if (action == WordSelectionMode.NONE) continue;
            if (action.equals(currentAction)) {
                position = adapter.getCount();
            }
            adapter.add(new SummaryArrayAdapter.SummaryItem(
                    strings.getString(action.getResId()),
                    strings.getString(action.getDescriptionResId()),
                    action));
        }
        // Highlights the current mode only when it was found among the listed values.
        if (position > -1) {
            adapter.setSelectedPosition(position);
        }

        new PopupListDialog<>(activityHelper.getActivity(), adapter)
                .setShowCloseButton(false)
                .setWidthRatio(popupSize)
                .setListener(selection -> handleSimpleModeTypeSelection(adapter, gameModePreference, selection))
                .show();
        return true;
    }

    boolean showWordSelectionPopup(StatisticList statisticList, float popupSize, Preference gameModePreference, Preference autoCorrectPreference) {
        SummaryArrayAdapter adapter = new SummaryArrayAdapter<>(activityHelper.getActivity(),
                R.layout.item_popup_string_with_summary,
                new ArrayList<>());
        // The current action comes from the last statistics item and is compared by getValue, not
        // by identity.
        BoxMoveAction currentAction = statisticList.getLast().getType();
        int position = -1;
        for (BoxMoveAction a : BoxMoveAction.values()) {
            // NOTHING is never offered, and actions with no entry in the resource map are not
            // added.
            if (a.equals(BoxMoveAction.NOTHING)) continue;
            if (a.getValue() == currentAction.getValue()) {
                position = adapter.getCount();
            }
            BoxActionResources resources = BoxActionResourceMap.INSTANCE.getResources(a);
            // Only actions that have resources are added. position is taken from getCount before
            // this check, at the point where the current action would be added.
            if (null != resources) {
                adapter.add(new SummaryArrayAdapter.SummaryItem(strings.getString(resources.getResId()),
                        strings.getString(resources.getDescriptionId()),
                        a));
            }
        }
        if (position > -1) {
            adapter.setSelectedPosition(position);
        }

        new PopupListDialog<>(activityHelper.getActivity(), adapter)
                .setShowCloseButton(false)
                .setWidthRatio(popupSize)
                .setListener(selection -> handleSimpleModeSelection(adapter, statisticList, gameModePreference, selection))
                .show();
        return true;
    }

    boolean onDriveBackupClick(Preference preference) {
        // Passing updateBackupSummary makes it the stored follow-up, which runs after a picked
        // location has been saved.
        getDriveManager(this::updateBackupSummary).start();
        return true;
    }

    boolean onRestoreFromFileClick(Preference preference) {
        SynchronizationRecoverySettingsPresenter recoveryPresenter = new SynchronizationRecoverySettingsPresenter(this::handleRecoveryResult);
        BackupRestoreDialogs dialogs = new BackupRestoreDialogs(activityHelper);
        SynchronizationRecoveryModel syncRecoveryModel = new SynchronizationRecoveryModel();
        // The presenter gets its view and model before the asking dialog opens; success is
        // reported to handleRecoveryResult.
        recoveryPresenter.attachView(dialogs);
        recoveryPresenter.setModel(syncRecoveryModel);
        dialogs.showAskingDialog();
        return true;
    }

    boolean onGoogleSyncClick(Preference preference) {
        GoogleSignInAccount acct = GoogleDriveHelper.INSTANCE.getSignedInAccount(MainApplication.getAppContext());
        // The sync-account dialog opens only for a signed-in Google account; otherwise the user
        // sees an info toast.
        if (acct != null) {
            AccountSettingsPresenter syncPresenter = new AccountSettingsPresenter(googleSyncManager, this::handleSyncResult);
            SyncAccountController syncDialog = new SyncAccountController(activityHelper);
            SynchronizationRecoveryModel syncRecoveryModel = new SynchronizationRecoveryModel();
            // The presenter is given its view and model before showDialog, and it receives the
            // shared sync controller created in onCreatePreferences.
            syncPresenter.attachView(syncDialog);
            syncPresenter.setModel(syncRecoveryModel);
            syncDialog.showDialog();
        } else {
            showNoSyncAccountToast();
        }
        return true;
    }

    private void showNoSyncAccountToast() {
        ToastFactory.INSTANCE.makeToast(requireActivity(),
            strings.getString(R.string.toast_message_no_synchronization_account), 0
            , ToastFactory.ToastMessageType.INFO).show();
    }

    void handleSimpleModeSelection(SummaryArrayAdapter adapter, StatisticList statisticList, Preference autoCorrectPreference, PopupSelection purchaseSelection) {
        // The selected row index maps straight into the adapter, and each row's payload holds the
        // BoxMoveAction it stands for.
        if (purchaseSelection.code.equals(PurchaseResult2.باشه)) {
            SummaryArrayAdapter.SummaryItem item = (SummaryArrayAdapter.SummaryItem) adapter.getItem(purchaseSelection.position);
            BoxMoveAction action = (BoxMoveAction) item.getPayload();
            if (null != action) {
                // The chosen action is set on every statistics item, and close is called on each
                // one after its type changes.
                for (StatisticItem statItem : statisticList.getItems()) {
                    statItem.setType(action);
                    statItem.close();
                }
                BoxActionResources resources = BoxActionResourceMap.INSTANCE.getResources(action);
                autoCorrectPreference.setSummary(strings.getFormatted(R.string.preference_word_selection_for_simple_mode_summary, strings.getString(resources.getResId())));
            }
        }
    }


    void handleSimpleModeTypeSelection(SummaryArrayAdapter adapter, Preference wordSelectionTypeForSimpleModePreference, PopupSelection purchaseSelection) {
        if (purchaseSelection.code.equals(PurchaseResult2.باشه)) {
            SummaryArrayAdapter.SummaryItem item = (SummaryArrayAdapter.SummaryItem) adapter.getItem(purchaseSelection.position);
            WordSelectionMode mode = (WordSelectionMode) item.getPayload();
            if (null != mode) {
                // The mode is saved through PlayerPreferences into AppSettings, the same store
                // that setupSimpleModeType and the popup read from.
                PlayerPreferences.instance.setWordSelectionMode(mode, AppSettings.getInstance());
                wordSelectionTypeForSimpleModePreference.setSummary(strings.getFormatted(R.string.preference_word_selection_for_simple_mode_summary, strings.getString(mode.getResId())));
            }
        }
    }

    void handleAgreementSelected(List agreementsList, PopupSelection purchaseSelection) {
        if (purchaseSelection.code == PurchaseResult2.باشه) {
            // The row index maps straight into the agreement list because the popup rows were
            // built from it in the same order.
            AgreementManager.AgreementType agreement = (AgreementManager.AgreementType) agreementsList.get(purchaseSelection.position);

            YandexDictionaryDialogs.INSTANCE.showAgreementDialog(getActivity(), agreement, null);
        }
    }

    boolean showAcceptedAgreementsDialog(List agreements, Preference preference) {
        // An empty list opens no dialog, but the click still counts as handled.
        if (!agreements.isEmpty()) {
            List<String> data = new ArrayList<>();

            // The raw list is cast to agreement types; each row shows the agreement's title.
            for (AgreementManager.AgreementType a : (List<AgreementManager.AgreementType>) agreements) {
                data.add(a.getTitle().toString());
            }

            TextArrayAdapter adapter = new TextArrayAdapter<>(getActivity(), R.layout.item_accepted_agreement_string, data);

            new PopupListDialog<>(getActivity(), adapter)
                    .setShowCloseButton(false)
                    .setWidthRatio(CommonUtils.instance.getTypedValue(getActivity(), R.dimen.popupDialogSize).getFloat())
                    .setListener(selection -> handleAgreementSelected(agreements, selection))
                    .show();
        }
        return true;
    }

    boolean onBackupWholeDbClick(Preference p) {
        new MessageDialogBuilder(getActivity()).setMessage(
            strings.getText(R.string.dialog_backup_whole_db_first_description))
            .setCancelable(true)
            .setPositiveButtonText(strings.getString(R.string.dialog_create_button))
            .setPositiveListener(this::handleBackupDialogResult)
            .show();
        return true;
    }

    void handleBackupDialogResult(Dialog dialog, DialogResult2 result) {
        // Only the باشه result starts a backup; the backup itself waits until a backup location
        // exists.
        if (result.getResult() == ResultCode.باشه) {
            runWithStoragePermission(new Runnable() {
                @Override
                public void run() {
                    FirebaseEventsHelper.logSelectContent(MaterialSettingsFragment.this.getMainApplication(),
                            FirebaseEventsHelper.ContentType.BACKUP_IN_FILE);
                    CommonUtils utils = CommonUtils.instance;
                    // The file name is the formatted current date, a dot, then the LXB file type's
                    // extension.
                    String fileName = utils.formatDateForFile(utils.getCurrentDate()) + "." + FileType.LXB.getFileExt();
                    // An analytics event is logged first. The backup then goes through the lazily
                    // created handler, whose callback reports the outcome and stores the time.
                    MaterialSettingsFragment.this.getBackupManager().backup(fileName);
                }
            });
        }
    }

    boolean onRestoreWholeDbClick(Preference p) {
        new MessageDialogBuilder(getActivity()).setMessage(
            Localizer.getInstance().getText(R.string.dialog_restore_whole_db_first_description))
            .setCancelable(true)
            .setPositiveListener(this::runRestore)
            .show();
        return true;
    }

    void handleSyncResult(AccountSettingsPresenter.SyncResult result) {
        // A successful sync refreshes the account summary and the privacy-policy summary, since
        // signing in may change both.
        if (result.equals(AccountSettingsPresenter.SyncResult.باشه)) {
            updateGoogleAccountSummary();
            updatePrivacyPolicySummary();
        }
    }

    void handleRecoveryResult(SynchronizationRecoverySettingsPresenter.RecoveryResult result) {
        // Only a successful recovery refreshes the summary of the last backup file.
        if (result.equals(SynchronizationRecoverySettingsPresenter.RecoveryResult.باشه)) {
            updateLastBackupSummary();
        }
    }

    boolean onPremiumPreferenceClick(PremiumPresenter pp, Preference preference) {
        if (this.getActivity() != null) {
            // An existing product opens the purchase dialog. With no product, the premium info is
            // shown with a listener that finishes a completed purchase through DialogHelper.
            ProductId product = pp.getCurrentSku();
            if (null != product) {
                pp.showPurchaseDialog();
            } else {
                pp.showPremiumInfo(new PurchaseListener() {
                    @Override
                    public void onPurchaseCompleted(ProductId p) {
                        DialogHelper.finishWithPurchase(MaterialSettingsFragment.this.getActivity(), p);
                    }

                    @Override
                    public void onPurchaseFailed(ProductId p) {

                    }
                });
            }
        }
        return true;
    }

}
