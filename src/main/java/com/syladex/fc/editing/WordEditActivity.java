/*
 * Runs the screen that creates or edits flash-card words, each shown as a cell holding two
 * language panels and an image picker. onCreate reads the mode, category id, record id and default
 * word from the intent extras. It then builds the callback bridge the panels report to, plus the
 * translator controller, the image picker and the two ad managers. refreshEngine loads the
 * category and its language pair, sets up the duplicate filters and adds the first cell. The
 * wordCells list is the shared state: adding, removing, numbering, validating and saving all walk
 * it in screen order. Leaving the screen goes through validateAndRun before the cells are written
 * back to the lessons.
 */
package com.syladex.fc.editing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.flash.interlan.R;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syladex.fc.controls.SyladexEditText;
import com.syladex.fc.editing.base.TranslationUsageCounter;
import com.syladex.fc.editing.callbacks.EditingView;
import com.syladex.fc.editing.filter.ClickableViewBase;
import com.syladex.fc.editing.filter.WordFilter;
import com.syladex.fc.editing.filter.WordVariants;
import com.syladex.fc.editing.genderview.GenderView;
import com.syladex.fc.editing.image.ImageSource;
import com.syladex.flashcards.main.ActivityLanguageHost;
import com.syladex.flashcards.main.BaseThemeActivity;
import com.syladex.fc.main.navigation.CategoryNavigationActivity;
import com.syladex.fc.statistic.model.WordStatistic;

import app.billing.BillingManager;
import app.billing.ProductId;
import com.syladex.fc.billing.BillingNotifyListener;
import app.dialogs2.ConfigStore;
import app.dialogs2.AgreementManager;
import app.ui.dialog.DialogResult2;
import app.ui.dialog.DialogResult4;
import app.ui.dialog.MessageDialogBuilder;
import app.ui.dialog.ResultCode;
import app.ui.dialog.SettingsDialog;
import app.ui.dialog.ToastFactory;
import app.dialogs.ColorSpanHelper;
import app.dialogs.DialogHelper;
import app.dialogs.FirebaseEventsHelper;
import app.dialogs.ServiceProvider;
import app.dialogs.TextFormatHelper;
import app.dialogs.YandexDictionaryDialogs;
import ViewListeners.AdUnitResolver;
import ViewListeners.BannerAdManager;
import ViewListeners.NativeAdManager;
import TalreRix.PurchaseListener;
import app.setup.contract.LanguageListener;
import app.backup2.AppSettings;
import app.backup2.AppSettings2;
import app.model.Card;
import app.model.Description;
import app.model.ItemList;
import app.model.Lesson;
import app.model.StorageFactory;
import app.model.Thumbnail;
import app.usage.DailyUsageCounter;
import app.filter.Item;
import app.filter.LanguageCode;
import app.filter.Selection2;
import app.filter.Slot;
import app.tts.TtsManager;
import app.util.CommonUtils;
import app.util.Localizer;
import app.util.Logger2;

import lib.permissions.request.PermissionCallback;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the image picker's state holder through getImageState and setImageState. As a billing
 * listener, it starts the ads when a billing notification arrives and none were requested since
 * onStart.
 */
public class WordEditActivity extends BaseThemeActivity
        implements pl.aprilapps.easyphotopicker.c_2.e_2, BillingNotifyListener {
    /**
     * Outcomes of validateCell, checked in this order: both sides blank, then one side blank, then
     * a panel warning, else OK. validateAndRun lets EMPTY_WORDS through like OK, and saveCell
     * skips only EMPTY_WORDS.
     */
    enum ValidationResult {
        OK, EMPTY_WORDS, EMPTY_ONE_WORD, DUPLICATE;

        static {
            int shift = 1 >> 1;
        }
    }

    /**
     * The id of each mode travels in the MODE_ID extra and is read back through fromId.
     */
    public enum Mode {
        CREATE(1),
        EDIT(2),
        EDIT_FROM_DICTIONARY(3);

        private int mId;

        Mode(int id) {
            this.mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * Linear search over the three modes. Any id that matches none of them falls back to
         * CREATE, including the 0 that Bundle.getInt returns when MODE_ID is absent.
         */
        public static Mode fromId(int id) {
            for (Mode mode : Mode.values()) {
                if (mode.getId() == id) {
                    return mode;
                }
            }

            return CREATE;
        }
    }


    /**
     * Each constant's name() is the string key used for its bundle extra.
     */
    public enum ExtraKey
    {
        MODE_ID,
        CATEGORY_ID,
        RECORD_ID,
        DEFAULT_WORD
    }

    /**
     * Read once in onCreate and consulted throughout: for the title, the menu, the keyboard mode
     * and the cell widgets.
     */
    private Mode mode;
    /**
     * Placeholder bitmap handed to the panels through the callback's getBitmap, and recycled in
     * onDestroy.
     */
    private Bitmap emptyImage;
    private View subLayout;
    private Description category;
    /**
     * Lesson of the cell built or saved most recently. addNewCell replaces it, and saveCell
     * reassigns it to the saved cell's lesson, so its value depends on which of the two ran last.
     */
    private Lesson editedWord;
    /**
     * Both ids come from Bundle.getInt, so an absent extra reads as 0, not null.
     */
    private Integer categoryId;
    private Integer recordId;
    /**
     * When not empty in CREATE mode, getInitialWords places this text on one side of the new word.
     */
    private String defaultWord = null;

    /**
     * Passed to Slot.flip wherever a screen slot is mapped to a card side or language, so the
     * swapped interface setting changes the mapping in one place.
     */
    private boolean interfaceLanguage;

    private Selection2 languagePair2;

    /**
     * True per slot when that slot's language defines gender names. addNewCell unboxes these
     * values, so refreshEngine must fill both slots before the first cell is built.
     */
    private Map<Slot, Boolean> genderEnabled = new HashMap<>();

    private FrameLayout adContainer = null;
    private ImageView adCloseButton = null;
    /**
     * Becomes true only once a banner has loaded and been shown; showAds reuses it to set the
     * container's visibility.
     */
    private boolean adVisible = false;

    private BannerAdManager bannerAd = null;

    private NativeAdManager nativeAd = null;
    private final AdUnitResolver adUnits = ServiceProvider.INSTANCE.getManager();
    /**
     * Set by showAds and reset on each onStart and onStop, so a billing notification starts the
     * ads at most once per start.
     */
    private boolean adRequested = false;

    /**
     * Duplicate filters, one per slot. They are rebuilt in refreshEngine and reconfigured by
     * applyImageSettings after the settings dialog.
     */
    protected WordFilter firstLanguageHelper;
    protected WordFilter secondLanguageHelper;

    private final AppSettings2 displaySettings = new AppSettings2();

    /**
     * One PanelPair per visible cell, in screen order. Index i is shown as number i + 1, and
     * removeCell keeps at least one entry.
     */
    private final ArrayList<PanelPair> wordCells = new ArrayList<>();
    // UI elements
    FloatingActionButton fab = null;
    /**
     * Cleared for good after an OutOfMemoryError in addNewCell; from then on no new cell can be
     * added and the add buttons stay hidden.
     */
    boolean fabEnabled = true;
    private ScrollView scrollView;
    private LinearLayout cellLayout;
    private EditingView imageCallbacks = null;
    private EditTranslationController translators = null;
    /**
     * Written under the "easy_image_state" key in onSaveInstanceState and restored in
     * initImagePicker.
     */
    private Bundle imageState = new Bundle();
    private pl.aprilapps.easyphotopicker.c_2 easyImage = null;
    /**
     * Picker that receives the next camera or image-search result. It is cleared before a
     * permission request or search starts, and set only when a pick actually begins or a bitmap
     * arrives.
     */
    ImagePickerView pendingImageCell = null;
    PanelPair pendingCell = null;

    private final Activity self = this;


    private Menu optionsMenu;

    /**
     * On a completed purchase it hands the product to DialogHelper.finishWithPurchase; failures
     * and buy clicks are ignored. The same listener goes to the translator controller and to every
     * purchase flow this screen starts.
     */
    private final PurchaseListener adListener = new PurchaseListener() {
        @Override
        public void onPurchaseCompleted(ProductId product) {
            DialogHelper.finishWithPurchase(self, product);
        }

        @Override
        public void onPurchaseFailed(ProductId product) {

        }

        @Override
        public void onBuyClicked(ProductId product) {

        }
    };

    /**
     * Finds the cell by view identity, deletes its stored lesson, detaches its view and moves
     * focus to a neighbouring cell. Callers must keep at least two cells; removeCell enforces
     * this.
     */
    private void removeWordCell(View cellView) {
        PanelPair selected = null;
        int selectedIndex = wordCells.size();
        for (int i = 0; i < wordCells.size(); i++) {
            if (wordCells.get(i).view == cellView) {
                selected = wordCells.get(i);
                selectedIndex = i;
                break;
            }
        }

        // Focus target is taken from the old positions. Removing index 0 of 3 focuses old index 1;
        // removing index 2 focuses index 1.
        int indexToFocus = (selected == null) ? -1 : (selectedIndex == 0) ? 1 : selectedIndex - 1;

        if (selected != null && selected.dataSource != null) {
            // A lesson with a negative id was never stored, so only an id of 0 or more is deleted
            // from the store.
            if (selected.dataSource.getId() >= 0) {
                selected.dataSource.delete();
            }
            selected.releaseAll();
        }

        cellLayout.removeView(cellView);
        // Scrolling and focus run before the list removal, so indexToFocus still points at the old
        // position.
        scrollToView(scrollView, cellLayout, wordCells.get(indexToFocus).view);
        wordCells.get(indexToFocus).panels.get(Slot.FIRST).wordInput.requestEditFocus();
        wordCells.remove(selectedIndex);
        updateCellNumbers();

        // Shows the add button on whichever cell is now last, since the removed cell may have been
        // the one carrying it.
        if (fabEnabled) {
            wordCells.get(wordCells.size() - 1).view.findViewById(R.id.fab).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pickers that hold an image-search image in this session; a set, so one picker counts once.
     */
    private final Set<ImagePickerView> imagesInUse = new HashSet<>();
    /**
     * Persisted per-day image-search count. pauseImageTracking adds the session's pickers to it,
     * and canUseGoogleImage sums the two counts.
     */
    private final DailyUsageCounter googleImageCounter = new DailyUsageCounter();
    /**
     * Shared with the translator controller; its counters are saved on pause and reset on resume.
     */
    private final TranslationUsageCounter imageTracker = new TranslationUsageCounter();

    /**
     * With no extras it logs an error and returns before any setup. Otherwise it reads the extras,
     * builds the panel callbacks, the translator controller, the image picker and both ad
     * managers, then starts the session.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.action_edit_word);
        setToolbarTitleRes(R.string.action_edit_word_title);

        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            Logger2.error("Error create word edit form");
            return;
        }

        // A missing MODE_ID reads as 0, which fromId turns into CREATE.
        mode = Mode.fromId(extras.getInt(ExtraKey.MODE_ID.name()));
        categoryId = extras.getInt(ExtraKey.CATEGORY_ID.name());
        recordId = extras.getInt(ExtraKey.RECORD_ID.name());
        defaultWord = extras.getString(ExtraKey.DEFAULT_WORD.name());

        emptyImage = BitmapFactory.decodeResource(getResources(), R.drawable.image_empty);


        // Bridge from the panels to this activity. Go by the bodies, not the names: showItem
        // releases an image count, hideItem starts image search, showError saves the cell,
        // updateItem counts an image in use, hideProgress shows the limit dialog, and pickImage
        // asks for camera permission.
        imageCallbacks = new EditingView() {

            private void startGoogleSearch(final ImagePickerView view) {
                openGoogleImageSearch(view);
            }

            private void runSaveTask(final ImagePickerView view) {
                runOnUiThread(new WordEditLoadTask(this, view));
            }

            @Override
            public void showItem(ImagePickerView view) {
                releaseImage(view);
            }

            @Override
            public boolean isReady() {
                return canUseGoogleImage();
            }

            @Override
            public void hideItem(ImagePickerView view) {

                ConfigStore.getInstance().getBoolean(ConfigStore.ConfigKey.SHOW_TERM_OF_USE_FOR_GOOGLE_IMAGES);
                // Until the GOOGLE_IMAGES agreement is accepted, the agreement dialog is shown
                // with a WordEditLoadTask to carry on afterwards; once it is accepted, the search
                // starts at once.
                if (!AgreementManager.getService().isAccepted(AgreementManager.AgreementType.GOOGLE_IMAGES)) {
                    YandexDictionaryDialogs.INSTANCE
                            .showAgreementDialog(WordEditActivity.this, AgreementManager.AgreementType.GOOGLE_IMAGES,
                                    new WordEditLoadTask(this, view));
                } else {
                    startGoogleSearch(view);
                }

            }

            public void loadImage(final ImagePickerView imagePickerView)
            {
                startGoogleSearch(imagePickerView);
            }

            public void saveImage(final ImagePickerView imagePickerView) {
                runSaveTask(imagePickerView);
            }

            @Override
            public void showError(final PanelPair item) {
                saveCellIfValid(item);
            }

            @Override
            public void updateItem(final ImagePickerView item) {
                markImageInUse(item);
            }

            @Override
            public Localizer getPresenter() {
                return stringProvider;
            }

            @Override
            public Bitmap getBitmap() {
                return emptyImage;
            }

            // Translates whichever panel resolveDuplicateField picks. When both sides of the cell
            // are empty it returns null and nothing is translated.
            @Override
            public void showDialog(final EditorPanel panel, final EditingOptions id) {
                EditorPanel target = resolveDuplicateField(panel);
                if (target != null) {
                    translators.translate(target, id);
                }
            }

            @Override
            public void hideProgress() {
                showImageLimitDialog();
            }

            @Override
            public void pickImage(final ImagePickerView item, final ImageSource source) {
                requestCameraPermission(item, source);
            }

            @Override
            public Activity getActivity() {
                return WordEditActivity.this;
            }
        };
        // Gets the same imageTracker as this activity, so translator usage is saved and reset
        // together with image tracking on pause and resume.
        translators = new EditTranslationController(getTtsController(), adListener, imageTracker);

        // Must run before any onActivityResult, since that method forwards every result to
        // easyImage.
        initImagePicker(savedInstanceState);

        loadBannerAd();

        loadNativeAd();

        this.initSession();
    }

    /**
     * Keeps at least one cell. With a single cell the delete request is ignored, and
     * updateCloseButton also hides the button then.
     */
    private void removeCell(final View view) {
        if (wordCells.size() > 1) {
            removeWordCell(view);
        }
    }

    @Override
    protected boolean hasPermissionHandler() {
        return true;
    }

    /**
     * Loads the category and its language pair, then fills genderEnabled and builds the filters
     * before addNewCell. addNewCell reads both, so this order must hold.
     */
    @Override
    protected void refreshEngine() {
        super.refreshEngine();
        category = getSession().getDataStore().findDescription(categoryId);
        this.recoverLanguages();

        setTitle(getResources().getString(this.mode == Mode.CREATE ? R.string.action_create_word_title : R.string.action_edit_word_title));

        // The pair's swapped flag follows the interface-language setting, and later slot lookups
        // on languagePair2 depend on it.
        interfaceLanguage = AppSettings.getInstance().isInterfaceLanguageSwapped();
        languagePair2 = category.getLanguagePair();
        languagePair2.setSwapped(interfaceLanguage);

        initSpeakerLanguage();

        // The FIRST slot is tested with the pair's selected item and SECOND with the unselected
        // one; an empty gender-name list disables gender input for that slot.
        genderEnabled.put(Slot.FIRST, !LanguageCode.forId(languagePair2.getSelectedItem().getId()).getGenderNames().isEmpty());
        genderEnabled.put(Slot.SECOND, !LanguageCode.forId(languagePair2.getUnselectedItem().getId()).getGenderNames().isEmpty());

        // word filter
        firstLanguageHelper = new WordFilter(category, Slot.FIRST, languagePair2, interfaceLanguage);
        secondLanguageHelper = new WordFilter(category, Slot.SECOND, languagePair2, interfaceLanguage);

        // The filters check for duplicates, and search other categories for them, only when the
        // settings ask for it; applyImageSettings re-applies this after the settings dialog.
        firstLanguageHelper.setEnabled(displaySettings.isCheckDuplicates());
        secondLanguageHelper.setEnabled(displaySettings.isCheckDuplicates());
        firstLanguageHelper.setUseGroups(displaySettings.isCheckDuplicatesInAllCategories());
        secondLanguageHelper.setUseGroups(displaySettings.isCheckDuplicatesInAllCategories());


        // The close button's click goes through WordEditClickListener; onAdCloseClick hides the
        // banner container through hideAdFromButton.
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        adCloseButton = (ImageView) findViewById(R.id.imageview_ad_close_button);
        adCloseButton.setOnClickListener(new WordEditClickListener(this));

        // Only one cell is built here; further cells come from the add button or the Enter key.
        addNewCell();
    }

    /**
     * Re-applies the speaker language and each panel's speak flag whenever the TTS engine's
     * readiness changes.
     */
    @Override
    public void onReadyChanged(TtsManager manager, boolean ready)
    {
        super.onReadyChanged(manager, ready);
        initSpeakerLanguage();
    }


    /**
     * Does nothing until speech is available and a session exists. It then sets the TTS language
     * and sets each panel's speak flag from isSpeakerLanguage for its slot.
     */
    private void initSpeakerLanguage() {
        if (getSpeaker().isSpeakingAvailable() && hasSession()) {
            getSpeaker().setLanguage(this.getDefaultLanguage2());
            Logger2.debug("---> initSpeakerLanguage, inited: " + getSpeaker().isSpeaking());

            for (PanelPair list : wordCells) {
                for (Slot slot : Slot.values()) {
                    final EditorPanel item = (EditorPanel) list.getPanels().get(slot);
                    if (item != null) {
                        item.setSpeakEnabled(isSpeakerLanguage(slot));
                        item.updateSpeechListener();
                    }
                }
            }
        }

    }

    /**
     * Hands every result to the image picker. Its c callback passes the picked images to
     * setCameraImages, which places them in pendingImageCell, and a logs the error; b does
     * nothing.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        easyImage.c(requestCode, resultCode, data, this, new pl.aprilapps.easyphotopicker.b_2() {

            @Override
            public void b(final pl.aprilapps.easyphotopicker.h_2 imageSource) {

            }

            @Override
            public void c(final pl.aprilapps.easyphotopicker.g_2[] images, final pl.aprilapps.easyphotopicker.h_2 imageSource) {

                setCameraImages(images);
            }

            @Override
            public void a(final Throwable error, final pl.aprilapps.easyphotopicker.h_2 imageSource) {

                Logger2.errorWithThrowable("WordEditActivity::onActivityResult", error);
            }
        });
    }

    /**
     * Back leaves only through validation: a cell with one blank side or a duplicate warning stops
     * it, with a toast or a dialog.
     */
    @Override
    public void onBackPressed() {
        validateAndRun(new WordEditResetTask(this));
    }

    /**
     * Only in edit modes with a loaded word: the help item is hidden, and the hide/show pair is
     * set from the word's stored exclusion mode. In CREATE the menu stays as inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.create_base_menu, menu);

        optionsMenu = menu;

        if (mode == Mode.EDIT || mode == Mode.EDIT_FROM_DICTIONARY) {
            if (optionsMenu != null && editedWord != null) {
                final MenuItem menuItem = optionsMenu.findItem(R.id.settings_menu_about_item);
                if (menuItem != null) {
                    menuItem.setVisible(mode == Mode.CREATE);
                }

                setHideShowMenuItems(editedWord.getState().getWordType().equals(WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases every cell, detaches the views, clears Glide's memory cache and recycles the
     * placeholder bitmap, all before the superclass teardown.
     */
    @Override
    protected void onDestroy() {

        for (PanelPair panel : wordCells) {
            panel.releaseAll();
        }
        cellLayout = (LinearLayout) findViewById(R.id.layoutCell);
        if (cellLayout != null) {
            cellLayout.removeAllViews();
        }
        com.bumptech.glide.Glide.get(WordEditActivity.this).clearMemory();

        if (emptyImage != null) {
            emptyImage.recycle();
        }

        super.onDestroy();
        CommonUtils.instance.runGc();
    }

    /**
     * Home goes through closeWithResult, so it validates just like Back. Hide and show share one
     * toggle because only one of them is visible at a time.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.closeWithResult(RESULT_OK);
                return true;
            case R.id.settings_menu_about_item: {
                showHelpDialog();
                return true;
            }
            case R.id.settings_menu_item_hide_word:
            case R.id.settings_menu_item_show_word:
                toggleWordVisibility();
                return true;

            case R.id.settings_menu_item:
                openSettings();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs only when the ad resolver allows ads. The native ad is destroyed and reloaded, and the
     * banner is created and attached. The container stays gone until a banner load sets adVisible.
     */
    void showAds() {
        if (adUnits.canShowAds()) {
            adRequested = true;
            nativeAd.destroy();
            nativeAd.loadAd(this);
            bannerAd.create();
            bannerAd.attachTo(adContainer);
            adContainer.setVisibility(adVisible ? View.VISIBLE : View.GONE);
            adCloseButton.setVisibility(adVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Starts ads only if showAds has not run since the last onStart or onStop.
     */
    @Override
    public void onBillingNotify(final BillingManager billingManager) {
        if (!adRequested) {
            showAds();
        }
    }

    /**
     * If the last cell's lesson is valid, it gets onRowChanged(1, 0) and a state update. Image
     * usage is then saved and the keyboard hidden.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Only the last cell is touched here; earlier cells are written only by the finishing
        // paths.
        if (wordCells.size() > 0) {
            final PanelPair cell = wordCells.get(wordCells.size() - 1);
            if (cell != null && cell.dataSource != null && cell.dataSource.isValid()) {
                cell.dataSource.onRowChanged(1, 0);
                cell.dataSource.getState().update();
            }
        }
        pauseImageTracking();

        CommonUtils.instance.setKeyboardHidden(this.getWindow());
    }

    /**
     * CREATE mode resizes the window for the keyboard, while the edit modes keep it hidden. Image
     * counters are reloaded on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mode == Mode.CREATE) {
            CommonUtils.instance.setKeyboardAdjustResize(this.getWindow());
        } else {
            CommonUtils.instance.setKeyboardHidden(this.getWindow());
        }

        resumeImageTracking();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("easy_image_state", imageState);
    }

    /**
     * Each start clears adRequested and requests ads again; onStop destroys both ad managers.
     */
    @Override
    public void onStart() {
        super.onStart();
        adRequested = false;
        showAds();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adRequested = false;
        nativeAd.destroy();
        bannerAd.destroy();
    }

    @Override
    public Bundle getImageState() {
        return imageState;
    }

    @Override
    public void setImageState(final Bundle state) {
        this.imageState = state;
    }


    /**
     * Walks the cells in order and stops at the first one with a blank side or a duplicate
     * warning. Cells that are fully blank or OK do not stop it. For example, cells [OK, blank, one
     * side blank] stop at the third: that cell is focused, a toast shows, and the runnable is
     * dropped.
     */
    private void validateAndRun(final Runnable runnable) {
        ValidationResult validation = ValidationResult.OK;
        PanelPair duplicateCell = null;
        for (int i = 0; i < wordCells.size(); i++) {
            duplicateCell = wordCells.get(i);
            ValidationResult cellResult = this.validateCell(duplicateCell);
            // EMPTY_WORDS is not a stop, so an untouched extra cell never blocks leaving; saveCell
            // later skips it.
            if (cellResult == ValidationResult.EMPTY_ONE_WORD || cellResult == ValidationResult.DUPLICATE) {
                validation = cellResult;
                break;
            }
        }

        if (validation == ValidationResult.EMPTY_ONE_WORD) {
            duplicateCell.panels.get(Slot.FIRST).wordInput.requestEditFocus();
            scrollToView(scrollView, cellLayout, duplicateCell.view);
            ToastFactory.INSTANCE
                    .makeToast(this, stringProvider.getString2(R.string.toast_message_we_cannot_create_null_word), Toast.LENGTH_SHORT, ToastFactory.ToastMessageType.WARNING)
                    .show();
        } else if (validation == ValidationResult.DUPLICATE) {
            // Here the runnable runs only from the dialog's positive button, through
            // DialogRunnableCallback; the check-word button leaves the user on the cell.
            duplicateCell.panels.get(Slot.FIRST).wordInput.requestEditFocus();
            scrollToView(scrollView, cellLayout, duplicateCell.view);
            new MessageDialogBuilder(this.getActivity())
                    .setMessage(stringProvider.getHtml(R.string.toast_message_we_cannot_create_duplicate_word))
                    .setWarning()
                    .setStackedButtons(true)
                    .setCancelable(true)
                    .setNegativeButtonText(stringProvider.getString2(R.string.toast_message_we_cannot_create_duplicate_word_button_check_word))
                    .setPositiveButtonText(stringProvider.getString2(R.string.toast_message_we_cannot_create_duplicate_word_button_save))
                    .setPositiveListener(new DialogRunnableCallback(runnable)).show();
        }

        // Runs directly only when no cell was stopped; the runnable may be null.
        if (validation == ValidationResult.OK && runnable != null) {
            runnable.run();
        }
    }

    // Runs the pending action once the duplicate warning is confirmed.
    static void runIfConfirmed(final Runnable runnable, final Dialog dialog, final DialogResult2 dialogResult) {
        if (dialogResult.getResult() == ResultCode.باشه && runnable != null) {
            runnable.run();
        }
    }

    /**
     * Validates first, then runs WordEditPositionTask with the given result code.
     */
    protected void closeWithResult(final int id) {
        validateAndRun(new WordEditPositionTask(this, id));
    }

    /**
     * Adds the count of pickers in use to the daily counter and saves it: with 1 use stored and 2
     * pickers in use, 3 is saved.
     */
    private void pauseImageTracking()
    {

        googleImageCounter.addUsage(imagesInUse.size());
        googleImageCounter.save();
        imageTracker.saveCounters();

    }

    /**
     * Reloads the daily count saved on pause and resets the translation counters.
     */
    private void resumeImageTracking()
    {
        googleImageCounter.load();
        imageTracker.resetCounters();
    }

    @Override
    protected boolean usesSpeechFeature() {
        return true;
    }

    /**
     * Records the cell the picker belongs to and clears pendingImageCell. Only a granted
     * permission leads to pickImage; a denial leaves nothing pending.
     */
    private void requestCameraPermission(ImagePickerView imagePicker, ImageSource source)
    {
        pendingImageCell = null;
        pendingCell = imagePicker.getBoundItem().getPanelPair();

        runWithPermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onDenied() {

            }

            @Override
            public void onGranted() {

                if (hasCameraPermission()) {
                    pickImage(imagePicker, source);
                }
            }
        });
    }

    /**
     * Sets the target picker before launching, so the result reaching setCameraImages lands in it.
     * CAMERA calls i, and any other source calls j.
     */
    private void pickImage(final ImagePickerView imagePickerView, final ImageSource source) {
        pendingImageCell = imagePickerView;

        switch (source) {
            case CAMERA:
                easyImage.i(this);
                break;
            default:
                easyImage.j(this);
        }

    }

    private boolean hasCameraPermission() {
        return true;
    }

    /**
     * Uses the localized WORDS_LIST_BANNER unit. Load failures log their domain, code and message,
     * and a successful load shows the container on the UI thread if ads are still allowed.
     */
    private void loadBannerAd()
    {
        final String adUnitId = adUnits.getLocalizedUnitId(AdUnitResolver.AdUnit.WORDS_LIST_BANNER);
        bannerAd = new BannerAdManager(adUnitId, this, new BannerAdManager.BannerAdListener() {
            @Override
            public void onAdLoadFailed(LoadAdError loadAdError)
            {
                String errorDomain = loadAdError.getDomain();

                int errorCode = loadAdError.getCode();

                String errorMessage = loadAdError.getMessage();

                String message = String.format("domain: %s, code: %d, message: %s", errorDomain, errorCode, errorMessage);

                Logger2.getLogger().error("Failed to load ad: " + message);
            }


            @Override
            public void onAdLoaded()
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (adUnits.canShowAds()) {
                            showAdContainer();
                        }
                    }
                });
            }
        });
    }


    /**
     * Uses the localized EDIT_WORD_NATIVE unit. A loaded ad is rendered into the first
     * fl_adplaceholder the activity finds, and only while ads are allowed.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAdManager(new NativeAdManager.NativeAdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError)
            {
                String errorDomain = loadAdError.getDomain();

                int errorCode = loadAdError.getCode();

                String errorMessage = loadAdError.getMessage();

                String message = String.format("domain: %s, code: %d, message: %s", errorDomain, errorCode, errorMessage);

                Logger2.getLogger().error("Failed to load ad: " + message);
            }

            @Override
            public void onNativeAdLoaded(NativeAd loadedAd)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        if (adUnits.canShowAds()) {
                            WordEditActivity.this.nativeAd.renderInto((FrameLayout) findViewById(R.id.fl_adplaceholder));
                        }
                    }
                });
            }

            // The remove-ads action starts the purchase flow with the shared adListener.
            @Override
            public void onRemoveAds()
            {
                ServiceProvider.INSTANCE.getLoader().startPurchase(adListener);
            }
        }, adUnits.getLocalizedUnitId(AdUnitResolver.AdUnit.EDIT_WORD_NATIVE), Logger2.getLogger());
    }

    private void initImagePicker(Bundle savedInstanceState) {

        // Restores the saved state bundle before the picker is built, so the picker is created
        // with it in place.
        if (null != savedInstanceState) {
            imageState = (Bundle) savedInstanceState.getParcelable("easy_image_state");
        }

        easyImage = new pl.aprilapps.easyphotopicker.c_2.b_2(this)
                .c(pl.aprilapps.easyphotopicker.a.CAMERA_AND_GALLERY)
                .a(false)
                .d(this)
                .b();
    }

    /**
     * Builds one cell. In CREATE it creates a new lesson; otherwise it loads lesson recordId into
     * the filters. It then inflates the layout, wires both panels and the image picker, fills them
     * from the lesson, registers the PanelPair and focuses its first word. An OutOfMemoryError
     * hides the add button and disables further cells.
     */
    private void addNewCell() {
        if (!fabEnabled) {
            return;
        }

        // Cleared so the catch block hides the button only if this cell's button was found.
        fab = null;
        try {

            if (this.mode == Mode.CREATE) {
                this.createNewWord();
            } else {
                editedWord = category.getLesson(this.recordId);
                firstLanguageHelper.setCurrentItem(editedWord);
                secondLanguageHelper.setCurrentItem(editedWord);
            }

            cellLayout = (LinearLayout) findViewById(R.id.layoutCell);
            scrollView = (ScrollView) findViewById(R.id.scrollView);
            LayoutInflater inflater = getLayoutInflater();
            subLayout = inflater.inflate(R.layout.action_edit_word_sub_layout, null);
            // The cell layout's own ad placeholder is hidden; the native ad is rendered through
            // findViewById on the activity.
            if (subLayout.findViewById(R.id.fl_adplaceholder) != null) {
                subLayout.findViewById(R.id.fl_adplaceholder).setVisibility(View.GONE);
            }
            cellLayout.addView(subLayout);

            fab = (FloatingActionButton) subLayout.findViewById(R.id.fab);

            final HashMap<Slot, EditorPanel> panels = new HashMap<Slot, EditorPanel>();

            fab.setOnClickListener(new WordEditButtonClickListener(this));

            LinearLayout imagePickerView = (LinearLayout) subLayout.findViewById(R.id.relative_layout_image);
            ImageView imageView = (ImageView) subLayout.findViewById(R.id.imageview_image);
            ImageView gallery = (ImageView) subLayout.findViewById(R.id.imageview_image_empty);
            ImageView cancel = (ImageView) subLayout.findViewById(R.id.imageview_close_for_image);
            ImageView delete = (ImageView) subLayout.findViewById(R.id.imageview_delete_image);

            LinearLayout imageButtons = (LinearLayout) subLayout.findViewById(R.id.linearlayout_empty);
            LinearLayout galleryButton = (LinearLayout) subLayout.findViewById(R.id.linearlayout_button_image_from_gallery);
            LinearLayout cameraButton = (LinearLayout) subLayout.findViewById(R.id.linearlayout_button_image_from_camera);
            LinearLayout googleButton = (LinearLayout) subLayout.findViewById(R.id.linearlayout_button_image_from_google);

            GenderView firstLanguageGenderView = ((GenderView) subLayout.findViewById(R.id.genderview_first_gender));
            TextView firstLanguageGenderTextView = ((TextView) subLayout.findViewById(R.id.text_view_first_gender));
            GenderView secondLanguageGenderView = ((GenderView) subLayout.findViewById(R.id.genderview_second_gender));
            TextView secondLanguageGenderTextView = ((TextView) subLayout.findViewById(R.id.text_view_second_gender));
            firstLanguageGenderView.setLocalizer(stringProvider);
            secondLanguageGenderView.setLocalizer(stringProvider);
            if (!genderEnabled.get(Slot.FIRST)) {
                firstLanguageGenderView.setVisibility(View.GONE);
                firstLanguageGenderTextView.setVisibility(View.GONE);
            }
            if (!genderEnabled.get(Slot.SECOND)) {
                secondLanguageGenderTextView.setVisibility(View.GONE);
                secondLanguageGenderView.setVisibility(View.GONE);
            }

            // translator buttons
            final TextView firstLanguageMultitranTextButton = (TextView) subLayout.findViewById(R.id.textview_first_language_multitran_translate);
            final TextView firstLanguageYandexTextButton = (TextView) subLayout.findViewById(R.id.textview_first_language_yandex_translate);
            // Recolours part of the Yandex label, with a count of 1, in the theme's
            // colorAuxiliaryYandexFirstLetterButtonText colour.
            firstLanguageYandexTextButton.setText(ColorSpanHelper.INSTANCE.colorTextPartial(
                    firstLanguageYandexTextButton.getText(),
                    1,
                    CommonUtils.instance.getThemeAttrData(this, R.attr.colorAuxiliaryYandexFirstLetterButtonText)));

            // Only ready translators get a visible button and a map entry. An empty map is passed
            // as null, and the second panel never receives translator buttons.
            boolean multitranAvailable = translators.isTranslatorReady(EditingOptions.MULTITRAN);
            boolean yandexAvailable = translators.isTranslatorReady(EditingOptions.YANDEX);

            firstLanguageMultitranTextButton.setVisibility(multitranAvailable ? View.VISIBLE : View.GONE);
            firstLanguageYandexTextButton.setVisibility(yandexAvailable ? View.VISIBLE : View.GONE);

            Map<EditingOptions, TextView> firstLanguageButtons = new HashMap<>();

            if (multitranAvailable) {
                firstLanguageButtons.put(EditingOptions.MULTITRAN, firstLanguageMultitranTextButton);
            }
            if (yandexAvailable) {
                firstLanguageButtons.put(EditingOptions.YANDEX, firstLanguageYandexTextButton);
            }
            // The category label is hidden in CREATE. Only EDIT_FROM_DICTIONARY gives it the link
            // colour and a click that opens the category.
            TextView textViewCategoryName = (TextView) subLayout.findViewById(R.id.textview_category_name);
            textViewCategoryName.setVisibility(this.mode == Mode.CREATE ? View.GONE : View.VISIBLE);
            textViewCategoryName.setTextColor(mode == Mode.EDIT_FROM_DICTIONARY ? CommonUtils.instance.getThemeAttrData(this, R.attr.colorForTextLink) : CommonUtils.instance.getThemeAttrData(this, R.attr.colorForDisabledText));
            textViewCategoryName.setText(category.getLangName(Slot.FIRST.flip(interfaceLanguage)));

            if (this.mode == Mode.EDIT_FROM_DICTIONARY) {
                textViewCategoryName.setOnClickListener(new WordEditNavClickListener(this));
            }

            // Language input with an item that is not a language is redirected to the screen's
            // default language before reaching onLanguageInput.
            final LanguageListener listener = new LanguageListener() {
                @Override
                public void onLanguageSelected(final Card word, final boolean isSelected) {
                }

                @Override
                public void onLanguageInput(final String text, final Item item) {
                    WordEditActivity.this.onLanguageInput(text, !LanguageCode.isLanguage(item) ? getDefaultLanguage2() : item);
                }
            };

            // first panel
            final ImagePickerView imagePicker = new ImagePickerView(imageCallbacks, imagePickerView, imageView, gallery, cancel, delete, imageButtons, galleryButton, cameraButton, googleButton);

            // The first panel has no image picker, no image hint and, when the FIRST slot has no
            // genders, null gender views.
            final EditorPanel first = new EditorPanel(imageCallbacks,
                    displaySettings,
                    (RelativeLayout) subLayout.findViewById(R.id.relative_layout_first_language),
                    languagePair2.getAdjacentItem(Slot.FIRST), languagePair2,
                    (SyladexEditText) subLayout.findViewById(R.id.edit_text_first_language_word),
                    this.isSpeakerLanguage(Slot.FIRST), firstLanguageButtons.isEmpty() ? null : firstLanguageButtons,
                    (TextView) subLayout.findViewById(R.id.textview_first_lang_duplicate), (TextView) subLayout.findViewById(R.id.textview_first_is_cyrillic_chars),
                    // first language input boxes
                    genderEnabled.get(Slot.FIRST) ? (GenderView) subLayout.findViewById(R.id.genderview_first_gender) : null,
                    (SyladexEditText) subLayout.findViewById(R.id.edit_text_first_language_transcription),
                    (SyladexEditText) subLayout.findViewById(R.id.edit_text_first_language_sample),
                    null,
                    // hints for first language input boxes
                    genderEnabled.get(Slot.FIRST) ? (TextView) subLayout.findViewById(R.id.text_view_first_gender) : null,
                    (TextView) subLayout.findViewById(R.id.text_view_first_transcription),
                    (TextView) subLayout.findViewById(R.id.text_view_first_sample),
                    null,
                    firstLanguageHelper,
                    listener);
            panels.put(Slot.FIRST, first);

            // second panel
            final EditorPanel second = new EditorPanel(imageCallbacks,
                    displaySettings,
                    (RelativeLayout) subLayout.findViewById(R.id.relative_layout_second_language),
                    languagePair2.getAdjacentItem(Slot.SECOND), languagePair2,
                    (SyladexEditText) subLayout.findViewById(R.id.edit_text_second_language_word),
                    this.isSpeakerLanguage(Slot.SECOND),
                    null,
                    (TextView) subLayout.findViewById(R.id.textview_second_lang_duplicate),
                    (TextView) subLayout.findViewById(R.id.textview_second_is_cyrillic_chars),
                    // second language input boxes
                    genderEnabled.get(Slot.SECOND) ? (GenderView) subLayout.findViewById(R.id.genderview_second_gender) : null,
                    (SyladexEditText) subLayout.findViewById(R.id.edit_text_second_language_transcription),
                    (SyladexEditText) subLayout.findViewById(R.id.edit_text_second_language_sample),
                    imagePicker,
                    // hints for second language input boxes
                    genderEnabled.get(Slot.SECOND) ? (TextView) subLayout.findViewById(R.id.text_view_second_gender) : null,
                    (TextView) subLayout.findViewById(R.id.text_view_second_transcription),
                    (TextView) subLayout.findViewById(R.id.text_view_second_sample),
                    (TextView) subLayout.findViewById(R.id.textview_image),
                    secondLanguageHelper,
                    listener);
            // The second panel owns the cell's image picker and gets the image hint label, but no
            // translator buttons.
            panels.put(Slot.SECOND, second);

            // Each screen slot reads the card for slot.flip(interfaceLanguage). Genders are loaded
            // only where genderEnabled is true, since the panel got no gender view otherwise.
            for (Slot slot : Slot.values()) {
                Card side = this.editedWord.getCardFor(slot.flip(interfaceLanguage));
                panels.get(slot).setTranslation(side.getFirstText());
                panels.get(slot).setTranscription(side.getTranscription());
                panels.get(slot).setSample(side.getSample());
                if (genderEnabled.get(slot)) {
                    panels.get(slot).setGenders(side.getTags());
                }
            }

            // Only the thumbnail at index 0 is shown. With no list, or an empty one, the preview
            // is hidden; a null thumbnail or bitmap leaves its visibility as it is.
            ItemList images = editedWord.getItemList();
            if (images != null && images.getSize() > 0) {
                Thumbnail image = images.getValue(0);
                if (image != null) {
                    Bitmap bitmap = image.getBitmap();
                    if (bitmap != null) {
                        panels.get(Slot.SECOND).setImage(bitmap);
                        imagePicker.setPreviewVisibility(View.VISIBLE);
                    }
                }
            } else {
                imagePicker.setPreviewVisibility(View.GONE);
            }


            // The Enter handling that adds a cell is attached only in CREATE, and only to the
            // second panel; it ends in onEnterKey.
            if (Mode.CREATE == mode) {
                panels.get(Slot.SECOND).setKeyListener(new WordEditKeyListener(this, fab, panels.get(Slot.SECOND)));
            }

            this.setHints(panels);

            // cell number and delete button
            TextView wordNumber = (androidx.appcompat.widget.AppCompatTextView) subLayout.findViewById(R.id.textViewWordNumber);
            ImageView buttonDelete = (ImageView) subLayout.findViewById(R.id.btClose);


            // The delete click posts WordEditDismissTask 100 ms later, whose dismiss calls
            // removeCell with this cell's view. Edit modes hide the number and the delete button.
            if (this.mode == Mode.CREATE) {
                // This runs before the new pair is in wordCells, so the call at the end of the
                // method is the one that numbers this cell.
                this.updateCellNumbers();
                buttonDelete.setOnClickListener(new ClickableViewBase(subLayout) {
                    @Override
                    public void onClick(final View view) {
                        new Handler(Looper.getMainLooper()).postDelayed(new WordEditDismissTask(this), 100);
                    }

                    private void removeOwnCell() {
                        removeCell(this.view);
                    }

                    public void dismiss() {
                        removeOwnCell();
                    }
                });
            } else if (this.mode == Mode.EDIT || this.mode == Mode.EDIT_FROM_DICTIONARY) {
                wordNumber.setVisibility(View.GONE);
                buttonDelete.setVisibility(View.GONE);
            }
            // The pair ties the cell view, both panels and editedWord together; later saves and
            // removals reach the lesson through it.
            final PanelPair pair = new PanelPair(subLayout, panels, editedWord);

            wordCells.add(pair);

            // No add button in edit modes, or once the 50-cell limit is reached.
            if (mode == Mode.EDIT
                    || mode == Mode.EDIT_FROM_DICTIONARY
                    || isCellLimitReached()
                    || !fabEnabled) {
                fab.hide();
            }

            updateCellNumbers();

            scrollToView(scrollView, cellLayout, subLayout);

            // Puts the cursor at position 0 of the first word and opens the keyboard on that
            // field.
            panels.get(Slot.FIRST).wordInput.requestEditFocus();
            panels.get(Slot.FIRST).wordInput.setSelection(0);
            CommonUtils.instance.showKeyboard(this.getWindow(), this, panels.get(Slot.FIRST).wordInput.getEditTextControl());

        } catch (OutOfMemoryError memory) {
            // Only a cell whose button was found can hide it. fabEnabled stays false afterwards,
            // so addNewCell returns at once from then on.
            if (fab != null) {
                fab.hide();
                fabEnabled = false;
            }
            Logger2.errorWithThrowable("no free memory", memory);
        }
    }

    /**
     * Posts the scroll 100 ms later on the scroll view's queue, so a just-added view has had a
     * layout pass before its position is read.
     */
    private void scrollToView(
            final ScrollView scrollView,
            final ViewGroup cellLayout,
            final View view) {
        scrollView.postDelayed(new ScrollToViewTask(view, scrollView, cellLayout), 100);
    }

    /**
     * The hit rect is in the parent's coordinates, that is cellLayout's, which is why cellLayout
     * is passed as the child whose rectangle to bring on screen; false allows a smooth scroll.
     */
    static void scrollToChild(final View view, final ScrollView scrollView, final ViewGroup cellLayout) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        scrollView.requestChildRectangleOnScreen(cellLayout, rect, false);
    }

    /**
     * Renumbers every cell 1-based and shows close buttons only when there is more than one cell.
     * For example, three cells show 1, 2, 3 with close buttons; after two removals the last cell
     * shows 1 with none.
     */
    private void updateCellNumbers() {

        for (int i = 0; i < wordCells.size(); i++) {
            final PanelPair cell = wordCells.get(i);
            androidx.appcompat.widget.AppCompatTextView number = (androidx.appcompat.widget.AppCompatTextView) cell.view.findViewById(R.id.textViewWordNumber);
            ImageView closeButton = (ImageView) cell.view.findViewById(R.id.btClose);
            this.setCellNumber(number, i);
            this.updateCloseButton(closeButton);
        }
    }

    private void setCellNumber(androidx.appcompat.widget.AppCompatTextView textView, int index) {
        // Formatting with the default locale renders the digits in the user's numbering system.
        textView.setText(String.format(Locale.getDefault(), "%d", index + 1));
    }

    private void updateCloseButton(ImageView buttonClose) {
        buttonClose.setVisibility(wordCells.size() <= 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * true shows the hide item and hides the show item, so exactly one of the two is visible when
     * both exist.
     */
    private void setHideShowMenuItems(boolean visibleValue) {
        if (optionsMenu != null) {
            MenuItem hideItem = optionsMenu.findItem(R.id.settings_menu_item_hide_word);
            MenuItem showItem = optionsMenu.findItem(R.id.settings_menu_item_show_word);
            if (hideItem != null) {
                hideItem.setVisible(visibleValue);
            }
            if (showItem != null) {
                showItem.setVisible(!visibleValue);
            }
        }
    }

    /**
     * The hide item's visibility is the only record of the hidden flag; saveCell reads it here.
     * With no menu yet, the word counts as not hidden.
     */
    private boolean isWordHidden() {
        return optionsMenu != null ? optionsMenu.findItem(R.id.settings_menu_item_hide_word).isVisible() : false;
    }

    private boolean isAdsEnabled() {
        return !ServiceProvider.INSTANCE.getLoader().isPremium();
    }

    /**
     * Does nothing if the container is already shown or the banner has not loaded; onAdLoaded
     * calls it.
     */
    private void showAdContainer() {
        if (!adVisible && bannerAd.isLoaded()) {
            adVisible = true;
            adContainer.setVisibility(View.VISIBLE);
            adCloseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Premium users have no limit. Otherwise the day's stored uses plus the pickers in use must
     * stay under 3: 2 stored plus 1 in use gives 3, so the answer is false.
     */
    private boolean canUseGoogleImage() {
        if (!isAdsEnabled()) {
            return true;
        }

        int total = googleImageCounter.getUsage() + imagesInUse.size();

        return total < 3;
    }

    /**
     * The positive button's action is DialogActivityCallback with this activity; the panels
     * trigger this dialog through hideProgress.
     */
    private void showImageLimitDialog() {
        new MessageDialogBuilder(this)
                .setMessage(stringProvider.getHtml(R.string.dialog_message_google_images_limit))
                .setCancelable(true)
                .setPositiveButtonText(stringProvider.getString2(R.string.dialog_button_next))
                .setNegativeButtonText(stringProvider.getString2(R.string.dialog_later))
                .setPositiveListener(new DialogActivityCallback(this))
                .show();
    }


    /**
     * Only acts while the container is shown, and clears adVisible so the next showAds keeps it
     * gone.
     */
    private void hideAdContainer() {
        if (adVisible) {
            adVisible = false;
            adContainer.setVisibility(View.GONE);
            adCloseButton.setVisibility(View.GONE);
        }
    }

    private void hideAdFromButton(final View view) {
        hideAdContainer();
    }

    /**
     * True only when TTS supports the resolved language and the pair contains it. A flagged pair
     * enables both slots; otherwise only the slot holding that language is enabled.
     */
    private boolean isSpeakerLanguage(Slot slot) {
        Item language = resolveLanguage();

        if (getSpeaker().isLanguageAvailable(language)) {
            Slot suitable = languagePair2.getSlotOf(language);
            return suitable != null && (languagePair2.hasFlaggedPair() || suitable == slot);
        }

        return false;
    }

    /**
     * The new lesson gets two cards, filled from getInitialWords on the flipped slots, with empty
     * transcription, sample and tags.
     */
    private void createNewWord() {
        StorageFactory database = StorageFactory.getInstance();
        editedWord = StorageFactory.getInstance().createLesson();

        Pair<String, String> words = this.getInitialWords();


        editedWord.setCardFor(Slot.FIRST.flip(interfaceLanguage),
                database.createCardFrom(words.first, "", "", ""));
        editedWord.setCardFor(Slot.SECOND.flip(interfaceLanguage),
                database.createCardFrom(words.second, "", "", ""));
    }

    /**
     * Both sides start as the empty string. A non-empty defaultWord goes to exactly one side,
     * chosen by which language the app language's partner in the pair is.
     */
    private Pair<String, String> getInitialWords() {
        CommonUtils common = CommonUtils.instance;
        String firstSide = common.getEmptyString();
        String secondSide = common.getEmptyString();

        if (common.isNotEmpty(defaultWord)) {
            Item defaultItem = AppSettings.getInstance().getAppLanguage();
            // If the app language is in the pair, its other item is the partner; otherwise the
            // unselected item is.
            Item partner = languagePair2.contains(defaultItem) ? languagePair2.getOtherItem(defaultItem) : languagePair2.getUnselectedItem();
            // target is FIRST when the language next to the flipped FIRST slot has the partner's
            // id, and SECOND otherwise.
            Slot target = languagePair2.getAdjacentItem(Slot.FIRST.flip(interfaceLanguage)).getId() == partner.getId() ? Slot.FIRST : Slot.SECOND;

            if (target.equals(Slot.FIRST.flip(interfaceLanguage))) {
                firstSide = defaultWord;
            } else {
                secondSide = defaultWord;
            }
        }

        return new Pair<String, String>(firstSide, secondSide);
    }

    /**
     * Each slot's word, transcription and sample fields get a hint naming that slot's language.
     */
    private void setHints(HashMap<Slot, EditorPanel> panels) {
        for (Slot slot : Slot.values()) {
            setLanguageHint(R.string.editword_language_hint, slot, panels.get(slot).wordInput);
            setLanguageHint(R.string.dialog_edit_word_transcription_hint, slot, panels.get(slot).transcriptionInput);
            setLanguageHint(R.string.dialog_edit_word_sample_hint, slot, panels.get(slot).sampleInput);
        }
    }

    /**
     * The language text comes from the category's pair for the flipped slot. The Formatter is
     * closed once the hint is set.
     */
    private void setLanguageHint(int formatResourceId, Slot language, SyladexEditText textView) {
        Formatter formatter = new Formatter();
        String text = TextFormatHelper.buildWord(category.getLanguagePair(), language.flip(interfaceLanguage), false);
        textView.setHint(formatter.format(stringProvider.getFormattedString(formatResourceId, text)).toString());
        formatter.close();
    }

    /**
     * Copies the panel's word, transcription, sample and checked genders into the given card.
     */
    private void copyCellToWord(EditorPanel cell, Card word) {
        word.setFirstText(cell.getTranslationText());
        word.setTranscription(cell.getTranscriptionText());
        word.setSample(cell.getSampleText());
        word.setTags(cell.getCheckedGenders());
    }

    /**
     * Saves the cell only when validateCell returns OK; the panel callback showError uses this.
     */
    private void saveCellIfValid(PanelPair cell) {
        saveCellIf(cell, false);
    }

    /**
     * Points editedWord at the cell's lesson. Fully blank cells are skipped, and new lessons are
     * added in CREATE. The image is written before the cards, and the hidden flag from the menu
     * becomes the lesson's exclusion mode. The lesson is closed at the end.
     */
    private void saveCell(PanelPair cell) {
        HashMap<Slot, EditorPanel> allCells = cell.panels;

        editedWord = cell.dataSource;

        ValidationResult validationResult = validateCell(cell);
        if (validationResult == ValidationResult.EMPTY_WORDS) {
            return;
        }

        // Only CREATE adds lessons. A lesson with id -1, or one the category cannot find, is
        // added; edit modes rely on the lesson already stored.
        if ((editedWord.getId() < 0 || category.getLesson(editedWord.getId()) == null)
                && mode == Mode.CREATE) {
            category.addLesson(editedWord);
        }

        EditorPanel second = allCells.get(Slot.SECOND);

        // Image changes are applied only when the second panel reports an image. A refreshed image
        // becomes the thumbnail at slot 0, and a null one deletes the lesson's list.
        if (second.hasImage()) {
            second.refreshImage();
            if (second.getImage(true) != null) {
                final Bitmap bitmap = second.getImage(true);
                ItemList list = editedWord.getItemList();
                Thumbnail thumbnail = StorageFactory.getInstance().createThumbnail(bitmap);

                if (list == null) {
                    list = StorageFactory.getInstance().createItemList();
                    list.setParent(editedWord);
                    list.addValue(thumbnail);
                } else {
                    list.putValue(0, thumbnail);
                }
                editedWord.setItemList(list);
            } else {
                // A null bitmap after refresh removes the stored image list.
                ItemList list = editedWord.getItemList();
                if (list != null) {
                    list.delete();
                }
            }
        }

        for (Slot slot : Slot.values()) {
            copyCellToWord(allCells.get(slot), editedWord.getCardFor(slot.flip(interfaceLanguage)));
        }

        if (editedWord != null) {
            // Reads the visibility of the menu's hide item, so toggling in the menu changes the
            // saved exclusion mode.
            WordStatistic.ExclusionMode exclusionMode = isWordHidden() ?
                    WordStatistic.ExclusionMode.EXCLUDED_FROM_LEARNING
                    : WordStatistic.ExclusionMode.NORMAL;
            editedWord.getState().setWordType(exclusionMode);
            editedWord.getState().update();
        }

        editedWord.close();
    }

    /**
     * b set to true skips validation, so a cell with one blank side or a duplicate warning is
     * still saved. saveCell still skips a fully blank cell. A null cell is ignored.
     */
    private void saveCellIf(final PanelPair cell, final boolean b) {
        if (cell == null) {
            return;
        }

        if (!b && !validateCell(cell).equals(ValidationResult.OK)) {
            return;
        }

        saveCell(cell);
    }

    /**
     * Both word fields are trimmed, so whitespace-only input counts as blank. For example, "cat"
     * and "  " give EMPTY_ONE_WORD, while "" and " " give EMPTY_WORDS.
     */
    private ValidationResult validateCell(PanelPair cell) {

        HashMap<Slot, EditorPanel> allCells = cell.panels;

        final String firstSide = allCells.get(Slot.FIRST).wordInput.getText().toString();
        final String secondSide = allCells.get(Slot.SECOND).wordInput.getText().toString();

        final String firstTrimmed = firstSide.trim();
        final String secondTrimmed = secondSide.trim();

        // The all-blank check must come first; otherwise isAnyBlank would report every empty cell
        // as EMPTY_ONE_WORD.
        if (CommonUtils.instance.isAllBlank(firstTrimmed, secondTrimmed)) {
            return ValidationResult.EMPTY_WORDS;
        }

        if (CommonUtils.instance.isAnyBlank(firstTrimmed, secondTrimmed)) {
            return ValidationResult.EMPTY_ONE_WORD;
        }

        // A warning on either panel makes the cell a duplicate, whichever side raised it.
        for (EditorPanel editorPanel : allCells.values()) {
            if (editorPanel.hasWarning()) {
                return ValidationResult.DUPLICATE;
            }
        }

        return ValidationResult.OK;
    }

    private void showHelpDialog() {
        new MessageDialogBuilder(this)
                .setMessage(stringProvider.getHtml(R.string.dialog_word_edit_help))
                .setPositiveListener(DialogDeleteCallback.INSTANCE)
                .show();
    }

    static void onHelpDialogClosed(final Dialog dialog, final DialogResult2 dialogResult) {
    }


    /**
     * Prefers the given panel if it has a word, and falls back to its partner in the pair; if both
     * are empty, or the panel is null, the result is null. For example, an empty first side with
     * "dog" on the second side picks the second panel.
     */
    private EditorPanel resolveDuplicateField(EditorPanel editorPanel) {
        EditorPanel result = null;

        if (editorPanel != null) {
            result = editorPanel;
            EditorPanel partner = editorPanel.getPanelPair().getOtherPanel(editorPanel);
            if (CommonUtils.instance.isEmpty(editorPanel.getTranslationText())) {
                if (CommonUtils.instance.isEmpty(partner.getTranslationText())) {
                    result = null;
                } else {
                    result = partner;
                }
            }
        }

        return result;
    }

    /**
     * Returns the variants built by the pair that contains the picker, or null when the picker is
     * null or no cell holds it.
     */
    private WordVariants getCellForImage(final ImagePickerView item) {
        WordVariants variants = null;

        if (item != null) {
            for (PanelPair pair : wordCells) {
                if (pair.containsPanel(item)) {
                    variants = pair.buildResult(item);
                    break;
                }
            }
        }

        return variants;
    }

    /**
     * Records the cell of the picker and starts a search built from that cell's words. The
     * returned bitmap sets pendingImageCell and is placed as a GOOGLE image.
     */
    private void openGoogleImageSearch(final ImagePickerView imagePicker) {
        pendingImageCell = null;
        pendingCell = imagePicker.getBoundItem().getPanelPair();
        WordVariants search = getCellForImage(imagePicker);
        ImagePickerController panel =
                new ImagePickerController(new ActivityLanguageHost(this), search, new ImagePickerController.BitmapCallback() {
                    @Override
                    public void onBitmapReady(Bitmap icon)
                    {
                        pendingImageCell = imagePicker;
                        setGoogleImage(icon);
                        CommonUtils.instance.runGc();
                    }
                });

        panel.startImageSearch();
    }

    /**
     * Ignores a null image or a missing target; the image goes to the panel pair, not to the
     * picker directly.
     */
    private void setGoogleImage(final Bitmap image) {
        if (image != null && pendingImageCell != null) {
            EditorPanel target = pendingImageCell.getBoundItem();
            if (target != null && target.getPanelPair() != null) {
                target.getPanelPair().setImage(image, ImageSource.GOOGLE);
            }
        }
    }

    /**
     * Passes all returned images to the target pair's setPhotos with the CAMERA source. The
     * keyboard is hidden even when nothing was placed.
     */
    private void setCameraImages(final pl.aprilapps.easyphotopicker.g_2[] images) {
        if (images != null && images.length > 0 && this.pendingImageCell != null) {
            final EditorPanel target = pendingImageCell.getBoundItem();
            if (target != null && target.getPanelPair() != null) {
                target.getPanelPair().setPhotos(images, ImageSource.CAMERA);
            }
        }

        CommonUtils.instance.setKeyboardHidden(this.getWindow());
    }

    /**
     * Counting happens only while ads are enabled; a second mark for the same picker changes
     * nothing.
     */
    private void markImageInUse(final ImagePickerView imageView) {
        if (isAdsEnabled()) {
            if (!imagesInUse.contains(imageView)) {
                imagesInUse.add(imageView);
            }
        }
    }

    /**
     * Only while ads are enabled: a picker counted this session is dropped from the set; otherwise
     * one use is returned to the daily counter if it has any. With 2 stored and the picker not in
     * the set, the counter goes to 1.
     */
    private void releaseImage(final ImagePickerView imageView) {
        if (isAdsEnabled()) {
            if (imagesInUse.contains(imageView)) {
                imagesInUse.remove(imageView);
            } else if (googleImageCounter.getUsage() > 0) {
                googleImageCounter.removeUsage(1);
            }
        }
    }

    /**
     * True only for the last cell's second panel, the field where Next adds a new cell.
     */
    private boolean isLastSecondField(final EditorPanel editor) {
        if (wordCells != null && wordCells.size() > 0) {
            PanelPair pair = wordCells.get(wordCells.size() - 1);
            return pair.panels.get(Slot.SECOND).equals(editor);
        }

        return false;
    }

    /**
     * Caps the screen at 50 cells; addNewCell and onEditorEnter check this.
     */
    private boolean isCellLimitReached() {
        return wordCells.size() >= 50;
    }

    /**
     * Opens the category screen with request code 40; the record id is sent only when it is 0 or
     * more.
     */
    private void openCategoryNavigation(final int categoryId, final int recordId) {
        Intent categoryNavigationIntent = new Intent(this, CategoryNavigationActivity.class);
        categoryNavigationIntent.putExtra(CategoryNavigationActivity.ExtraKey.BASE_ID.name(), categoryId);
        if (recordId > -1) {
            categoryNavigationIntent.putExtra(CategoryNavigationActivity.ExtraKey.RECORD_ID.name(), recordId);
        }
        startActivityForResult(categoryNavigationIntent, 40);
    }

    public void onCategoryClick(final View button) {
        openCategory(button);
    }

    public void onAddClick(final View button) {
        onAddCellClicked(button);
    }

    /**
     * Hides the pressed button first, so only the new last cell shows one, then logs the event and
     * adds a cell.
     */
    private void onAddCellClicked(final View button) {
        button.setVisibility(View.GONE);
        FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.ADD_WORD_SUB_LIST);
        addNewCell();
    }

    private void openCategory(final View button) {
        if (category != null) {
            openCategoryNavigation(category.getId(), recordId);
        }
    }

    public boolean onEnterKey(final FloatingActionButton fabButton, final EditorPanel editorPanel, final View view, final int keyCode, final KeyEvent event) {
        return onEditorEnter(fabButton, editorPanel, view, keyCode, event);
    }

    /**
     * Adds a cell on IME_ACTION_NEXT only when the button is visible, adding is enabled, the limit
     * is not reached and the field is the last cell's second panel. In that case it consumes the
     * key; otherwise it returns false so default handling runs.
     */
    private boolean onEditorEnter(final FloatingActionButton fabButton, final EditorPanel editorPanel, final View view, final int keyCode, final KeyEvent event) {
        if (keyCode == EditorInfo.IME_ACTION_NEXT) {
            if ((fabButton.getVisibility() == View.VISIBLE) && fabEnabled) {
                if (!isCellLimitReached()) {
                    if (isLastSecondField(editorPanel)) {
                        if (fabEnabled) {
                            fabButton.hide();
                            addNewCell();

                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public void onFinishWithResult(int resultCode) {
        finishWithResult(resultCode);
    }

    /**
     * Saves every cell with validation skipped, releases the cells and their views, and returns
     * the category id as the result.
     */
    private void finishWithResult(int resultCode) {
        for (PanelPair pair : wordCells) {
            saveCellIf(pair, true);
        }

        cellLayout = (LinearLayout) findViewById(R.id.layoutCell);
        if (cellLayout != null) {
            cellLayout.removeAllViews();
        }
        for (PanelPair panel : wordCells) {
            panel.releaseAll();
        }
        com.bumptech.glide.Glide.get(WordEditActivity.this).clearMemory();
        CommonUtils.instance.runGc();
        Intent data = new Intent();
        // Only the first cell's lesson id is returned, and only when that lesson is valid.
        data.putExtra(DialogHelper.IntentExtra.CATEGORY_ID.name(), category.getId());
        if (CommonUtils.instance.isNotEmptyCollection(wordCells)) {
            PanelPair cell = wordCells.get(0);
            Lesson raw = cell.dataSource;
            if (raw.isValid()) {
                data.putExtra(DialogHelper.IntentExtra.RECORD_ID.name(), raw.getId());
            }
        }
        setResult(resultCode, data);
        this.finish();
    }

    public void onOkClick() {
        finishWithOk();
    }

    /**
     * Saves every cell with validation skipped and returns RESULT_OK with no data, leaving
     * teardown to onDestroy.
     */
    private void finishWithOk() {
        for (PanelPair pair : wordCells) {
            saveCellIf(pair, true);
        }
        setResult(Activity.RESULT_OK);

        this.finish();
    }

    public void onAdCloseClick(View button) {
        hideAdFromButton(button);
    }

    /**
     * The settings dialog reports back through ActivityDataListener; onImageSettingsChanged passes
     * the result to applyImageSettings.
     */
    private void openSettings() {
        new SettingsDialog(this).setListener(new ActivityDataListener(this)).show();
    }



    private void toggleWordVisibility() {
        setHideShowMenuItems(!isWordHidden());
    }

    public void onDialogClick(final Dialog dialog, final DialogResult2 dialogResult) {
        registerAdListener(dialog, dialogResult);
    }

    private void registerAdListener(final Dialog dialog, final DialogResult2 dialogResult) {
        ServiceProvider.INSTANCE.getLoader().startPurchase(adListener);
    }

    public void onImageSettingsChanged(DialogResult4 dialogResult4) {
        applyImageSettings(dialogResult4);
    }

    /**
     * Acts only on the DialogResult4.باشه result. It re-reads both duplicate settings into the two
     * filters, then refreshes both panels of every cell.
     */
    private void applyImageSettings(final DialogResult4 dialogResult) {
        if (dialogResult != null && dialogResult == DialogResult4.باشه) {
            boolean hasDuplicateCheckEnabled = displaySettings.isCheckDuplicates();
            boolean hasDuplicateCheckInAllCategoriesEnabled = displaySettings.isCheckDuplicatesInAllCategories();

            if (firstLanguageHelper != null) {
                firstLanguageHelper.setEnabled(hasDuplicateCheckEnabled);
                firstLanguageHelper.setUseGroups(hasDuplicateCheckInAllCategoriesEnabled);
            }
            if (secondLanguageHelper != null) {
                secondLanguageHelper.setEnabled(hasDuplicateCheckEnabled);
                secondLanguageHelper.setUseGroups(hasDuplicateCheckInAllCategoriesEnabled);
            }

            for (PanelPair pair : wordCells) {
                if (pair != null) {
                    pair.panels.get(Slot.FIRST).refreshInputs();
                    pair.panels.get(Slot.SECOND).refreshInputs();
                }
            }
        }
    }

    /**
     * Speaks the first text of the chosen card.
     */
    @Override
    public void onLanguageSelected(final Card word, final boolean fromFilter) {
        getSpeaker().speak(word.getFirstText());
    }

    /**
     * Starts from the base class default. A flagged selection switches to a partner in the pair;
     * otherwise, a pair related to the app language uses the app language's partner.
     */
    private Item getDefaultLanguage2() {
        Item appLanguage = AppSettings.getInstance().getAppLanguage();

        Item result = super.getDefaultLanguage();
        // If the selected item is not a language, the selected item's partner is used; otherwise
        // the unselected item's partner is.
        if (languagePair2.hasFlaggedSelection()) {
            result = !LanguageCode.isLanguage(languagePair2.getSelectedItem()) ?
                    languagePair2.getPartner(languagePair2.getSelectedItem()) :
                    languagePair2.getPartner(languagePair2.getUnselectedItem());
        } else if (languagePair2.isRelatedTo(appLanguage)) {
            result = languagePair2.getPartner(appLanguage);
        }

        return result;
    }

}
