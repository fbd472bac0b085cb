/*
 * A base activity that wires the shared text-to-speech manager, theme changes, language-pair state
 * and session setup into the screens built on it. Subclasses turn speech on by overriding
 * usesSpeechFeature. That flag gates the volume stream, registering the speaker listener in
 * onStart and onStop, speaking on selection, and forwarding activity results. Language state lives
 * in firstLanguage, secondLanguage, autoDetect and languagePair: recoverLanguages rebuilds these
 * from settings, then defaults, then stored words, and applyLanguages writes a pair back.
 * initSession must run before the methods that read the session.
 */
package com.syladex.flashcards.main;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.flash.interlan.R;

import app.backup2.AppSettings;
import app.backup2.DatabaseMigrator;
import app.dialogs.DialogHelper;
import app.filter.Item;
import app.filter.LanguageCode;
import app.filter.PairSelection;
import app.filter.Selection2;
import app.filter.Slot;
import app.learning.status.ElapsedType;
import app.model.Card;
import app.model.DataStore;
import app.model.Description;
import app.setup.contract.ActivityHost;
import app.setup.contract.Speakable;
import app.tts.TtsListener;
import app.tts.TtsManager;
import app.tts.Value;
import app.ui.dialog.TtsVoiceDialog;
import app.util.CommonUtils;
import app.util.Localizer;
import app.util.Logger2;

import lib.permissions.request.PermissionCallback;
import lib.permissions.request.PermissionRequester;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class BaseThemeActivity extends AppCompatActivity implements ActivityHost, Speakable, TtsListener {
    /**
     * Set by initSession and startSession from the application and null until then, so
     * getSessionData, getUniquePairs and getAllLanguages fail before that point.
     */
    protected DatabaseMigrator session = null;
    protected Localizer stringProvider = Localizer.getInstance();
    protected Item firstLanguage = null;
    protected Item secondLanguage = null;
    /**
     * Mirrors the auto-detect flag in AppSettings and is copied into languagePair as its swapped
     * state.
     */
    protected boolean autoDetect = false;
    protected Selection2 languagePair = new PairSelection();
    /**
     * Created lazily by getTtsController and rebuilt when it belongs to another activity instance.
     */
    protected LanguageHost ttsController = null;
    /**
     * Reset to false in onCreate; startSession sets it to true, so either branch of initSession
     * ends with it true.
     */
    protected boolean initialized = false;
    /**
     * Started in onResume and stopped in onPause. Its status strings reach showSpeakError through
     * SpeakStatusCallback.
     */
    protected MemoryStatsLogger ttsLifecycle = null;
    /**
     * Word-hint text cached by ensurePendingUtterance, then written out and cleared by
     * releasePendingUtterance.
     */
    protected String pendingUtterance = null;
    /**
     * Non-null while a voice dialog is open; buildVoiceDialog checks it so that it never opens a
     * second dialog.
     */
    protected TtsVoiceDialog.Builder voiceDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isStatsEnabled returns false here, so subclasses override it to turn stats logging on.
        ttsLifecycle = new MemoryStatsLogger(isStatsEnabled(), new SpeakStatusCallback(this));
        if (ttsLifecycle != null) {
            ttsLifecycle.refreshEnabled();
        }
        // On speech screens, the hardware volume keys adjust the music stream while this activity
        // is in front.
        if (usesSpeechFeature()) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        initialized = false;

        // The listener added here is removed in onDestroy; without that step, the shared
        // ThemeManager would keep referring to destroyed activities.
        ThemeManager.getInstance().applyTheme(this);
        ThemeManager.getInstance().addListener(this);
    }

    protected boolean isStatsEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        ThemeManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    protected void runWithPermission(final String permission, final PermissionCallback callback) {
        DialogHelper.requestPermission(this, permission, callback);
    }

    @Override
    public void onTtsDataChecked(final boolean success) {
    }

    @Override
    public void onSpeakingStopped(final TtsManager manager) {
    }

    @Override
    public void onTtsAvailabilityChanged(boolean ready) {
    }

    /**
     * Speaks the entry's first text only on speech screens, and only while isChecked reports that
     * the shared speaker is speaking.
     */
    @Override
    public void onLanguageSelected(Card entry, boolean isUserInput) {
        if (usesSpeechFeature() && isChecked()) {
            getSpeaker().speak(entry.getFirstText());
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Defaults to false, so volume stream setup, listener registration, speaking and result
     * forwarding are all skipped unless a subclass returns true.
     */
    protected boolean usesSpeechFeature() {
        return false;
    }

    /**
     * Any exception from the check is logged and swallowed, so a failed check leaves the activity
     * running without speech.
     */
    protected void runCheckTts() {
        try {
            getSpeaker().checkTts(this);
        } catch (Exception e) {
            Logger2.error("Error runCheck TTS: ", e);
        }
    }

    @Override
    public void onLanguageChanged(TtsManager manager, Item language) {
    }

    @Override
    public Item getLanguage() {
        return getSpeaker().getCurrentLanguage();
    }

    public DatabaseMigrator getSession() {
        return this.session;
    }

    protected DataStore getSessionData() {
        return this.getSession().getDataStore();
    }

    /**
     * Reads the auto-detect flag from settings and asks the pair for the item at the second slot,
     * as adjusted by flip for that flag.
     */
    protected Item getDefaultLanguage() {
        final AppSettings sessionPreferences = AppSettings.getInstance();
        final boolean autodetect = sessionPreferences.isAutoDetect();
        return this.languagePair.getAdjacentItem(Slot.SECOND.flip(autodetect));
    }

    /**
     * A word's pair is added only when containsBoth is false for every pair collected so far, and
     * each added pair is a new PairSelection copy. The linear scan decides duplicates, not the
     * HashSet's own equality, so the cost grows with words times distinct pairs. No words gives an
     * empty set.
     */
    protected Set<Selection2> getUniquePairs() {
        Set<Selection2> uniquePairs = new HashSet<>();
        Iterator<Description> entryIterator = getSession().getWords().iterator();
        while (entryIterator.hasNext()) {
            Description entry = entryIterator.next();
            Selection2 pair = entry.getLanguagePair();
            boolean exactMatchFound = false;
            Iterator<Selection2> pairsIterator = uniquePairs.iterator();
            while (pairsIterator.hasNext()) {
                Selection2 existingPair = pairsIterator.next();
                if (existingPair.containsBoth(pair.getSelectedItem(), pair.getUnselectedItem())) {
                    exactMatchFound = true;
                    break;
                }
            }
            if (!exactMatchFound) {
                uniquePairs.add(new PairSelection(pair));
            }
        }
        return uniquePairs;
    }

    /**
     * A TreeSet keeps each language once and iterates in Item's natural order. Item must therefore
     * be Comparable, or add throws ClassCastException.
     */
    protected Set<Item> getAllLanguages() {
        Set<Item> languages = new TreeSet<>();
        Iterator<Description> entryIterator = getSession().getWords().iterator();
        while (entryIterator.hasNext()) {
            Description entry = entryIterator.next();
            languages.add(entry.getLanguage(Slot.FIRST));
            languages.add(entry.getLanguage(Slot.SECOND));
        }
        return languages;
    }

    protected Localizer getStringProvider() {
        return stringProvider;
    }

    /**
     * Throws ClassCastException unless the application context is a MainApplication.
     */
    public MainApplication getMainApplication() {
        return (MainApplication) getApplicationContext();

    }

    protected LanguageHost getTtsController() {
        if (ttsController == null) {
            ttsController = new ActivityLanguageHost(this);
        }
        // recreate the host when it was built for another activity instance
        if (ttsController != null && (ttsController.getActivity() != this)) {
            ttsController = new ActivityLanguageHost(this);
        }
        return ttsController;
    }

    /**
     * Unlike getTtsController, this builds a new host on every call and does not store it.
     */
    public LanguageHost createTtsController() {
        return new ActivityLanguageHost(this);
    }

    /**
     * Starts from getDefaultLanguage and overrides it in order. If the pair has a flagged
     * selection, it uses getPartner of the selected item when that item is flagged, and otherwise
     * getPartner of the unselected item. Failing that, if the pair is related to the saved item,
     * it uses that item's partner.
     */
    protected Item resolveLanguage() {
        final AppSettings sessionPreferences = AppSettings.getInstance();
        final Item savedSelection = sessionPreferences.getSavedItem();
        Item fallback = getDefaultLanguage();

        if (languagePair.hasFlaggedSelection()) {
            if (languagePair.getSelectedItem().isFlagged()) {
                fallback = languagePair.getPartner(languagePair.getSelectedItem());
            } else {
                fallback = languagePair.getPartner(languagePair.getUnselectedItem());
            }
        } else if (languagePair.isRelatedTo(savedSelection)) {
            fallback = languagePair.getPartner(savedSelection);
        }
        return fallback;
    }

    /**
     * The speaker is the application-wide TtsManager shared by all activities, which is why this
     * activity adds its listener in onStart and removes it in onStop.
     */
    protected TtsManager getSpeaker() {
        return ((MainApplication) this.getApplication()).getPackageInfoHelper();
    }

    /**
     * Registers for speech callbacks and starts the engine check only when the manager is not
     * ready yet.
     */
    protected void initSpeaker() {
        if (usesSpeechFeature()) {
            final TtsManager manager = this.getSpeaker();
            manager.addListener(this);
            if (!manager.isReady()) {
                this.runCheckTts();
            }
        }
    }

    public void setToolbarTitleRes(Integer titleRes) {
        setToolbarTitle(titleRes, true);
    }

    /**
     * Requires a layout with R.id.main_toolbar already set, otherwise findViewById returns null
     * and setTitle throws NullPointerException. isBack controls both the up arrow and the home
     * icon.
     */
    public void setToolbarTitle(Integer titleRes, boolean isBack) {
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(titleRes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(isBack);
        getSupportActionBar().setDisplayShowHomeEnabled(isBack);
    }

    /**
     * On first use the database is checked before the session starts. Later calls start the
     * session only when AppSettings is not initialized, and then re-read the session and refresh
     * the engine.
     */
    protected void initSession() {
        this.session = this.getMainApplication().getPreferences();
        if (!this.session.isInitialized()) {
            session.checkDatabase(this);
            startSession();
        } else {
            if (!AppSettings.getInstance().isInitialized()) {
                startSession();
            }
            this.session = this.getMainApplication().getPreferences();
            refreshEngine();
            initialized = true;
        }
    }

    protected boolean hasSession() {
        return this.session != null;
    }

    @Override
    public boolean isReady() {
        this.finish();
        return false;
    }

    @Override
    public boolean isChecked() {
        return getSpeaker().isSpeaking();
    }

    /**
     * True only while speech is active and the speaker's current language has the same id as the
     * given one; ids are compared, not Item objects.
     */
    @Override
    public boolean canSelect(Item language) {
        if (!isChecked()) {
            return false;
        }
        TtsManager speaker = getSpeaker();
        Item speaking = speaker.getCurrentLanguage();
        return speaking != null && speaking.getId() == language.getId();
    }

    @Override
    public void onLanguageInput(String text, Item language) {
        // Speaks non-empty text only when the speaker's current language id matches the given
        // language, so input in any other language is ignored.
        if (CommonUtils.instance.isNotEmpty(text)) {
            TtsManager speaker = getSpeaker();
            Item speaking = speaker.getCurrentLanguage();
            if (speaking != null && language.getId() == speaking.getId()) {
                speaker.speak(text);
            }
        }
    }

    @Override
    public void onVoiceChanged(TtsManager manager, Value value) {
        // no-op
    }

    @Override
    public void onReadyChanged(TtsManager manager, boolean ready) {
        // no-op
    }

    protected void refreshEngine() {
        // Runs the word move only when both a session and its data store exist, so this does
        // nothing before initSession.
        if (getSession() != null && getSession().getDataStore() != null) {
            DialogHelper.moveWordsAfterCheck();
        }
    }

    protected void startSession() {
        this.session = this.getMainApplication().getPreferences();
        refreshEngine();
        initialized = true;
    }

    /**
     * Rebuilds the current pair in this order: settings, then the stored default language types,
     * then the first pair among stored words if the saved pair has no words. Returns the updated
     * languagePair, or null when either language cannot be resolved or any step throws.
     */
    protected Selection2 recoverLanguages() {
        try {
            firstLanguage = AppSettings.getInstance().getLanguage(Slot.FIRST);
            secondLanguage = AppSettings.getInstance().getLanguage(Slot.SECOND);

            if (firstLanguage == null) {
                firstLanguage = getSession().getDataStore().getTypeById(LanguageCode.DEFAULT_FIRST.getId());
            }
            if (secondLanguage == null) {
                secondLanguage = getSession().getDataStore().getTypeById(LanguageCode.DEFAULT_SECOND.getId());
            }

            if (firstLanguage != null && secondLanguage != null) {
                autoDetect = AppSettings.getInstance().isAutoDetect();
                boolean correctionNeeded = false;
                // With no words, uniquePairs is empty and the resolved languages are kept as they
                // are.
                Set<Selection2> uniquePairs = getUniquePairs();
                if (uniquePairs.size() > 0) {
                    boolean isPresent = false;
                    Iterator<Selection2> iterator = uniquePairs.iterator();
                    while (iterator.hasNext()) {
                        Selection2 item = iterator.next();
                        if (item.containsBoth(firstLanguage, secondLanguage)) {
                            isPresent = true;
                            break;
                        }
                    }

                    // the saved pair has no words: fall back to the first stored pair
                    if (!isPresent) {
                        correctionNeeded = true;
                        // HashSet iteration order is unspecified, so when there are several pairs
                        // the one picked here is not predictable.
                        Selection2 selection = uniquePairs.iterator().next();
                        firstLanguage = selection.getSelectedItem();
                        secondLanguage = selection.getUnselectedItem();
                    }
                }

                if (languagePair == null) {
                    languagePair = new PairSelection();
                }
                languagePair.setPair(firstLanguage, secondLanguage);
                languagePair.setSwapped(autoDetect);
                // Only a corrected pair is written back to settings; an unchanged pair is left as
                // it was stored.
                if (correctionNeeded) {
                    applyLanguages(languagePair);
                }
                return languagePair;
            }

        } catch (Exception ex) {
            Logger2.error("AbstractThemeActivityAppCompomat::recoverLanguages, Error: ", ex);
        }
        return null;
    }

    /**
     * Writes the fields as they stand and returns true in every case.
     */
    protected boolean saveLanguages() {
        AppSettings.getInstance().setLanguage(Slot.FIRST, firstLanguage);
        AppSettings.getInstance().setLanguage(Slot.SECOND, secondLanguage);
        AppSettings.getInstance().setAutoDetect(autoDetect);
        return true;
    }

    /**
     * Copies the pair into the fields and then into settings, so the two match afterwards; the
     * pair's swapped flag becomes autoDetect.
     */
    protected boolean applyLanguages(Selection2 pair) {
        firstLanguage = pair.getItemAt(Slot.FIRST);
        secondLanguage = pair.getItemAt(Slot.SECOND);
        AppSettings.getInstance().setLanguage(Slot.FIRST, firstLanguage);
        AppSettings.getInstance().setLanguage(Slot.SECOND, secondLanguage);
        autoDetect = pair.isSwapped();
        AppSettings.getInstance().setAutoDetect(autoDetect);
        return true;
    }

    protected void ensurePendingUtterance(ElapsedType status, Selection2 languages) {
        // Only the first call after a release computes the hint. Later calls keep the cached text
        // even if the status or the languages have changed.
        if (pendingUtterance == null) {
            pendingUtterance = DialogHelper.getWordHint(this, status, languages);
        }
    }

    protected void releasePendingUtterance() {
        if (pendingUtterance != null) {
            DialogHelper.setNoteText(this, pendingUtterance);
        }
        // Clears the cache on every call, so the next ensurePendingUtterance computes the hint
        // again.
        pendingUtterance = null;
    }

    protected void tintMenuItem(MenuItem item, boolean special) {
        if (item != null) {
            // Special items get the on-color attribute and others get the regular one; a null item
            // is skipped.
            final int attr = special ? R.attr.toolbarSubIconOnColor : R.attr.toolbarSubIconColor;
            final CommonUtils utils = CommonUtils.instance;
            utils.tintMenuIcon(item, utils.getThemeAttrData(this, attr));
        }
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    protected boolean hasPermissionHandler() {
        return false;
    }

    @Override
    public void onSpeechError(TtsManager manager, String utteranceId) {
        Logger2.info("onSpeakError lang=" + manager.getCurrentLanguage() + " utteranceId=" + utteranceId);
        // Logs every error, but shows the voice dialog only when this window has focus, so an
        // activity without focus shows nothing. The dialog work is posted to the UI thread.
        if (hasWindowFocus()) {
            runOnUiThread(new SpeakErrorRunnable(this, utteranceId));
        }
    }

    @Override
    public void onSpeechStarted(TtsManager manager, String utteranceId) {
        Logger2.info("onSpeakStart lang=" + manager.getCurrentLanguage() + " utteranceId=" + utteranceId);
    }

    @Override
    public void onSpeechDone(TtsManager manager, String utteranceId) {
        Logger2.info("onSpeakDone lang=" + manager.getCurrentLanguage() + " utteranceId=" + utteranceId);
    }

    public void onSpeechInterrupted(TtsManager manager, String utteranceId) {
        Logger2.info("onSpeakInterrupted lang=" + manager.getCurrentLanguage() + " utteranceId=" + utteranceId);

    }

    @Override
    public void onSpeechProgress(TtsManager manager, String utteranceId, int duration) {
    }

    /**
     * Shows the message as the action bar title; nothing appears when there is no support action
     * bar.
     */
    public void showSpeakError(String message) {
        this.applyTitle(message);
    }

    private void applyTitle(String message) {
        setActionBarTitle(message);
    }

    public void showVoiceDialog(final String ttsError) {
        buildVoiceDialog(ttsError);
    }

    private void buildVoiceDialog(String ttsError) {
        // Locking on the dialog class serializes builders across all activities in the process,
        // and the null check keeps one dialog per activity. The listener callbacks and a show()
        // that returns null both reset the field, so the next error can open a new dialog.
        synchronized (TtsVoiceDialog.class) {
            try {
                if (null == voiceDialog) {
                    voiceDialog = new TtsVoiceDialog.Builder(getTtsController());
                    Logger2.info(this.getClass().toString() + " " + ttsError + " ");
                    voiceDialog.setText(R.id.textview_description, stringProvider.getString(R.string.dialog_select_tts_voice_description)).setListener(new TtsVoiceDialog.DialogListener() {
                        @Override
                        public void onButtonClicked(TtsVoiceDialog.ButtonResult result) {
                            voiceDialog = null;
                        }

                        @Override
                        public void onDismiss() {
                            voiceDialog = null;
                        }
                    });
                    if (null == voiceDialog.show()) {
                        voiceDialog = null;
                    }
                }
            } catch (Exception ex) {
                final String msg = "AbstractThemeActivityAppCompat::onSpeakError error, some problem happens: " + ex.getMessage();
                Logger2.error(msg, new Throwable(msg));
                // After a failure the field is reset and the speaker's default listeners are
                // restored, so a later error can try again.
                voiceDialog = null;
                this.getSpeaker().restoreDefaultListeners();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass always sees the result first; only speech screens then forward it to the
        // shared speaker.
        if (usesSpeechFeature()) {
            getSpeaker().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.initSpeaker();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (usesSpeechFeature()) {
            final TtsManager manager = this.getSpeaker();
            manager.removeListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stats logging runs only between onResume and onPause, that is while the activity is in
        // the foreground.
        if (ttsLifecycle != null) {
            ttsLifecycle.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ttsLifecycle != null) {
            ttsLifecycle.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Subclasses that return true from hasPermissionHandler send results to
        // PermissionRequester instead of the superclass; each result takes exactly one of the two
        // paths.
        if (hasPermissionHandler()) {
            PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

}
