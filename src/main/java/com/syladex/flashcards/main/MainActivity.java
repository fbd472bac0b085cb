package com.syladex.flashcards.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.util.SparseArray;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.adapters.WordListAdapter;
import app.backup2.AppSettings;
import app.backup2.BackupPaths;
import app.backup2.BackupRequest;
import app.backup2.UriStore;
import app.billing.ProductId;
import app.data.transfer.ExportHandler;
import app.data.transfer.ImportController;
import app.dialogs.CategoryDialogHelper;
import app.dialogs.ConfirmClickListener;
import app.dialogs.DefaultCategoriesHelper;
import app.dialogs.DialogHelper;
import app.dialogs.FirebaseEventsHelper;
import app.dialogs.GameMenu;
import app.dialogs.LikeUsHelper;
import app.dialogs.ReviewUsHelper;
import app.dialogs.ServiceProvider;
import app.dialogs2.ConfigStore;
import app.filter.Item;
import app.filter.Selection2;
import app.filter.Slot;
import app.flash.interlan.R;
import app.learning.config.CategorySortingType;
import app.learning.config.Theme;
import app.model.DataStore;
import app.model.Description;
import app.model.Lesson;
import app.ui.dialog.CategoryAction;
import app.ui.dialog.CategoryDialog;
import app.ui.dialog.CategoryListDialog;
import app.ui.dialog.CategoryResult;
import app.ui.dialog.CategoryScope;
import app.ui.dialog.DialogButton2;
import app.ui.dialog.DialogResult2;
import app.ui.dialog.DialogResult6;
import app.ui.dialog.EnumListDialog;
import app.ui.dialog.EnumSelection;
import app.ui.dialog.ExportStatus;
import app.ui.dialog.MessageDialogBuilder;
import app.ui.dialog.PairSelection;
import app.ui.dialog.PurchaseResult2;
import app.ui.dialog.ResultAction;
import app.ui.dialog.ResultCode;
import app.ui.dialog.TemplateDatabaseCallback;
import app.ui.dialog.TemplateDatabaseDialog;
import app.update.NewFeaturesChecker;
import app.update.VersionUpdater;
import app.util.Logger2;
import app.words.adapter.ClassicWordsAdapter;
import app.words.adapter.ExtendedWordsAdapter;
import app.words.adapter.SectionedAdapter;
import app.words.adapter.WordsSectionAdapter;
import com.syladex.fc.editing.WordEditActivity;
import com.syladex.fc.fragments.SettingsActivity;
import com.syladex.fc.intro.view.IntroActivity;
import com.syladex.fc.main.callbacks.SyncPresenter;
import com.syladex.fc.main.callbacks.SyncView;
import com.syladex.fc.main.navigation.CategoryNavigationActivity;
import com.syladex.fc.statistic.StatisticActivity;
import settings.ViewSettings;
import transfer.task.ListTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The launcher activity: the category list and the dictionary (words) mode of the current
 * language pair, the navigation drawer, the selection actions on categories, and the start-up
 * sequence (version updates, new-feature notes, start-up checks, ready-made categories offer).
 */
public class MainActivity extends BaseMainActivity<WordsSectionAdapter, WordListAdapter> {

    /** Request codes of the screens started for a result. */
    static final int REQUEST_INTRO = 10;
    static final int REQUEST_CATEGORY = 40;
    static final int REQUEST_SETTINGS = 50;
    static final int REQUEST_STATISTICS = 60;
    static final int REQUEST_EDIT_WORD = 110;
    static final int REQUEST_BACKUP_FOLDER = 130;
    /** The study modes the game menu starts (learn, repeat, player, simple flashcards, check). */
    static final List<Integer> GAME_REQUESTS = Arrays.asList(120, 140, 180, 200, 220);

    /** Text size steps offered by the text size menu, in menu order. */
    private static final int[] TEXT_SIZE_ITEMS = {
            R.id.menu_item_text_size_0, R.id.menu_item_text_size_1, R.id.menu_item_text_size_2, R.id.menu_item_text_size_3
    };

    /**
     * A start-up step or a confirmed action. It is a Runnable, so it can be posted or queued.
     */
    public interface Action extends Runnable {
    }

    /**
     * Receives the result of a confirmation dialog about a language pair.
     */
    public interface PairConfirmer {
        void confirm(Item first, Item second, Dialog dialog, DialogResult2 result);
    }

    /**
     * An entry of the ready-made categories (phrasebook) menu: a language pair of the template
     * database, with the work database's language items.
     */
    public static final class PhrasebookItem {
        public final Item first;
        public final Item second;

        public PhrasebookItem(Item first, Item second) {
            this.first = first;
            this.second = second;
        }

        public String getTitle() {
            return first.getLabel() + " – " + second.getLabel();
        }
    }

    /**
     * The start-up sequence once the session is loaded. Each step hands over to the next: C runs
     * the settings migrations and shows what is new, E queues the start-up checks and G behind
     * them, G offers ready-made categories to an empty database or else the rating prompt (the
     * Play in-app review when the app's own prompt is not shown).
     */
    public final class Actions {
        public void runStepC() {
            new VersionUpdater(MainActivity.this, Logger2.getLogger()).update(AppSettings.getInstance(), getSessionData());
            // Reads LAST_VERSION_CODE before storing the current one, so it runs after the updater.
            new NewFeaturesChecker(MainActivity.this, AppSettings.getInstance(), Logger2.getLogger()).check();
            mainHandler.post(new MainActivityERunnable(this));
        }

        public void runStepE() {
            startupTasks.queueAutoBackupCheck();
            startupTasks.queueNativeLanguageCheck();
            // Runs once the checks before it have completed.
            startupTasks.enqueue(STARTUP_STEPS_TAG, new MainActivityGRunnable(this));
        }

        public void runStepG() {
            if (getSession().getWords().isEmpty()) {
                CategoryDialogHelper.showPredefinedCategoriesDialog(MainActivity.this,
                        new DialogResultForwarder((Action) () -> showTemplateDatabaseDialog())::onResult, stringProvider);
            } else if (!LikeUsHelper.INSTANCE.showIfNeeded(getTtsController())) {
                new ReviewUsHelper(getMainApplication().getRunCounter(), getMainApplication().getPurchaseStore())
                        .checkForRateUsDialog(getTtsController());
            }
            startupTasks.completeCurrent();
        }
    }

    private static final String STARTUP_STEPS_TAG = "mainSteps";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Actions actions = new Actions();
    private StartupTasks startupTasks;

    private DrawerLayout drawerLayout;
    private ListView categoriesList;
    private ListView wordsList;
    private ActionMode actionMode = null;
    private ImportController importController;
    private ExportHandler exportHandler;
    private SyncPresenter syncPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setToolbarTitle(R.string.app_name, false);

        drawerLayout = findViewById(R.id.drawer_layout);
        Toolbar toolbar = getToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_main_menu);
        toolbar.setNavigationContentDescription(R.string.main_drawer_open);
        toolbar.setNavigationOnClickListener(new DrawerToggleClickListener(this, drawerLayout));
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new MainActivityNavigationListener(this));

        categoriesList = findViewById(R.id.listview_categories);
        wordsList = findViewById(R.id.listview_words);

        initSession();
        startupTasks = new StartupTasks(getTtsController());
        importController = new ImportController(getTtsController(), new MainActivityTransferCallback(this), false);
        exportHandler = new ExportHandler(getTtsController(), new MainActivityExportCallback(this));

        WordListAdapter wordListAdapter = null;
        try {
            wordListAdapter = new WordListAdapter(this, wordsList, this);
        } catch (ClassNotFoundException e) {
            Logger2.error("MainActivity::onCreate, word list adapter", e);
        }
        initViews(createSectionAdapter(), wordListAdapter);

        categoriesList.setAdapter(dataView);
        categoriesList.setEmptyView(findViewById(R.id.textview_empty_categories));
        categoriesList.setOnItemClickListener(new MainActivityItemClickListener(this));
        categoriesList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        categoriesList.setMultiChoiceModeListener(new CategorySelectionListener());
        wordsList.setAdapter(wordsAdapter);
        wordsList.setOnItemClickListener(new MainActivityItemClickListener(this));

        findViewById(R.id.textview_empty_categories).setOnClickListener(new ActionClickListener(this));
        findViewById(R.id.textview_add_category).setOnClickListener(new MainActivityClickListener(this));
        findViewById(R.id.textview_phrasebooks).setOnClickListener(new MainActivityActionClickListener(this));
        findViewById(R.id.imageview_main_view_menu).setOnClickListener(new MainActivityMenuClickListener(this));

        if (getSession().getDataStore() == null) {
            DialogHelper.showFatalErrorDialog(getTtsController(), new MainActivityDialogClickListener(this));
            return;
        }
        // The first frame is drawn before the lists are filled and the start-up steps run.
        mainHandler.post(new MainActivityStartupRunnable(this));
    }

    @Override
    protected boolean isStatsEnabled() {
        return true;
    }

    @Override
    protected boolean usesSpeechFeature() {
        return true;
    }

    private Toolbar getToolbar() {
        return findViewById(R.id.main_toolbar);
    }

    /**
     * Classic or extended category rows, as the view setting says.
     */
    private WordsSectionAdapter createSectionAdapter() {
        if (createWordSource().isMainViewExtended()) {
            return new ExtendedWordsAdapter(getTtsController(), DocumentChangeListener.INSTANCE, new MainActivityItemCallback(this));
        }
        return new ClassicWordsAdapter(getTtsController(), DocumentChangeListener.INSTANCE, new MainActivityItemCallback(this));
    }

    // === Start-up ===

    /**
     * Fills the screen for the stored language pair and mode, then runs the start-up steps; until
     * the setup is completed, the intro comes in front of the screen instead, and its result asks
     * for the ready-made categories.
     */
    public void onStartupComplete() {
        trySelectDefault();
        switchMode(ScreenMode.fromId(AppSettings.getInstance().getInt(AppSettings.PreferenceKey.CURRENT_MAIN_ACTIVITY_MODE, ScreenMode.CATEGORIES.getId())));
        if (!AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.SETUP_COMPLETED, false)) {
            startActivityForResult(new Intent(this, IntroActivity.class), REQUEST_INTRO);
            return;
        }
        new MainActivityCRunnable(actions).run();
    }

    /**
     * The fatal error dialog of a database that could not be opened: the positive button (1)
     * writes to the developers, and either button closes the app.
     */
    public void handleDialogClick(DialogInterface dialog, int which) {
        new ConfirmClickListener(getTtsController()).onClick(dialog, which);
        finish();
    }

    /**
     * Runs the confirmed action; used wherever a dialog only gates one step.
     */
    static void onActionConfirmed(Action action, Dialog dialog, DialogResult2 result) {
        if (result.getResult() == ResultCode.باشه) {
            action.run();
        }
    }

    // === BaseMainActivity ===

    /**
     * first and second are in the order shown, already swapped when the pair is reversed.
     */
    @Override
    protected void setLanguages(Item first, Item second) {
        languagePair.setPair(first, second);
        languagePair.setSwapped(false);
        updateSearchHint();
    }

    @Override
    protected ViewSettings createWordSource() {
        return new ViewSettings();
    }

    /**
     * The sort choice is EnumListDialog with NameDialogListener, whose result onNameDialogResult
     * stores.
     */
    @Override
    protected void openSortDialog() {
        new EnumListDialog(getTtsController(), sortTypeIcon, createWordSource().getStoredItem(), CategorySortingType.ALPHABET_ASCENDING)
                .setCancelable(false)
                .setListener(new NameDialogListener(this))
                .show();
    }

    /**
     * Opens the word editor for a new word; a selection of another language pair is switched to
     * first, after a confirmation.
     */
    @Override
    protected void openWordEditor(Selection2 selection) {
        if (selection != null && !selection.containsBoth(firstLanguage, secondLanguage)) {
            Item first = selection.getItemAt(Slot.FIRST);
            Item second = selection.getItemAt(Slot.SECOND);
            new MessageDialogBuilder(this)
                    .setMessage(stringProvider.getString(R.string.dialog_message_switch_language_pair, first.getLabel(), second.getLabel()))
                    .setPositiveButtonText(stringProvider.getString(R.string.dialog_yes_button))
                    .setNegativeButtonText(stringProvider.getString(R.string.dialog_no_button))
                    .setPositiveListener(new LanguageRunnableConfirmListener(this, first, second, () -> startWordEditor(null))::onResult)
                    .show();
        } else {
            startWordEditor(null);
        }
    }

    /**
     * The word typed in the search field, if any, goes into the editor.
     */
    @Override
    protected void openAddWordScreen() {
        FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.ADD_WORD_WORD);
        startWordEditor(mode == ScreenMode.WORDS ? searchText : null);
    }

    /**
     * New words go to the pair's default category. Without one, the category is picked in
     * CategoryListDialog (answered in handleCategoryDialog).
     */
    private void startWordEditor(String word) {
        Integer categoryId = getCategoryId();
        if (categoryId != null) {
            startWordEditor(categoryId, word);
        } else {
            new CategoryListDialog(getTtsController(), CategoryScope.ALL_CATEGORIES, stringProvider.getString(R.string.main_menu_add_word))
                    .setListener(new MainActivityDialogListener(this))
                    .show();
        }
    }

    private void startWordEditor(int categoryId, String word) {
        Intent intent = new Intent(this, WordEditActivity.class);
        intent.putExtra(WordEditActivity.ExtraKey.MODE_ID.name(), WordEditActivity.Mode.CREATE.getId());
        intent.putExtra(WordEditActivity.ExtraKey.CATEGORY_ID.name(), categoryId);
        if (word != null && !word.isEmpty()) {
            intent.putExtra(WordEditActivity.ExtraKey.DEFAULT_WORD.name(), word);
        }
        startActivityForResult(intent, REQUEST_EDIT_WORD);
    }

    /**
     * Stores the chosen pair as the current one and shows its categories.
     */
    private void selectPair(Item first, Item second) {
        firstLanguage = first;
        secondLanguage = second;
        autoDetect = false;
        saveLanguages();
        trySelectDefault();
        resetSearchText();
        refreshList();
    }

    // === Lists ===

    /**
     * A tap on a word opens it in the editor. A tap on a category opens the category screen
     * (CategoryNavigationActivity, job 16).
     */
    public void onListItemClicked(AdapterView<?> parent, View view, int position, long rowId) {
        if (parent == wordsList) {
            Integer recordId = wordsAdapter.getWordId(position);
            Integer categoryId = wordsAdapter.getLinkedId(position);
            if (categoryId != null && recordId >= 0) {
                Intent intent = new Intent(this, WordEditActivity.class);
                intent.putExtra(WordEditActivity.ExtraKey.MODE_ID.name(), WordEditActivity.Mode.EDIT_FROM_DICTIONARY.getId());
                intent.putExtra(WordEditActivity.ExtraKey.CATEGORY_ID.name(), categoryId.intValue());
                intent.putExtra(WordEditActivity.ExtraKey.RECORD_ID.name(), recordId.intValue());
                startActivityForResult(intent, REQUEST_EDIT_WORD);
            }
        } else if (dataView.getItem(position) != null) {
            startActivityForResult(new Intent(this, CategoryNavigationActivity.class)
                    .putExtra(CategoryNavigationActivity.ExtraKey.BASE_ID.name(), dataView.getWordId(position)), REQUEST_CATEGORY);
        }
    }

    /**
     * The play button of a category row opens the game menu (GameMenu.startPlayCategory with
     * adapter.getItem(position), job 15) unless categories are being selected.
     */
    public void onWordsItemAction(WordsSectionAdapter adapter, int position) {
        Description category = adapter.getItem(position);
        if (actionMode == null && category != null) {
            GameMenu.Companion.startPlayCategory(this, category, new CategoryMenuCallback(category), true);
        }
    }

    /**
     * The game menu's reset, export and delete act on its one category as the selection's do.
     */
    private final class CategoryMenuCallback implements GameMenu.ActionCallback {
        private final List<Description> categories;

        CategoryMenuCallback(Description category) {
            categories = Collections.singletonList(category);
        }

        @Override
        public void onResetStatistic() {
            confirmForCategories(R.string.dialog_caption_resetstatistic_words, R.plurals.dialog_message_resetstatistic_categories,
                    categories, (dialog, result) -> resetStatistic(categories, result));
        }

        @Override
        public void onExportCategory() {
            exportHandler.export(getIds(categories));
        }

        @Override
        public void onDeleteCategory() {
            confirmForCategories(R.string.dialog_caption_delete_categories, R.plurals.dialog_message_delete_categories,
                    categories, new DialogCallback(MainActivity.this, categories));
        }
    }

    /**
     * A folded or unfolded header of the hidden section: the row is the one before the toggle,
     * so an expanded header (type 1) means the section is folded now.
     */
    static void onSectionToggled(SectionedAdapter adapter, SectionedAdapter.Row row) {
        if (row.sectionIndex > 0) {
            AppSettings.getInstance().putBoolean(AppSettings.PreferenceKey.FOLD_HIDDEN_CATEGORY_SECTION, row.type == 1);
        }
    }

    /**
     * Scrolls the category list to the given category.
     */
    public void showDescription(Description category) {
        if (category == null || mode != ScreenMode.CATEGORIES) {
            return;
        }
        for (int position = 0; position < dataView.getCount(); position++) {
            if (dataView.getWordId(position) == category.getId()) {
                categoriesList.setSelection(position);
                return;
            }
        }
    }

    private List<Description> getCategoriesOfPair(Item first, Item second) {
        List<Description> result = new ArrayList<>();
        for (Description category : getSession().getWords()) {
            if (category.getLanguagePair().containsBoth(first, second)) {
                result.add(category);
            }
        }
        return result;
    }

    private static List<Integer> getIds(List<Description> categories) {
        List<Integer> ids = new ArrayList<>();
        for (Description category : categories) {
            ids.add(category.getId());
        }
        return ids;
    }

    // === Category selection (action mode) ===

    private final class CategorySelectionListener implements AbsListView.MultiChoiceModeListener {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Only category rows can be checked; checking a section header ends the selection.
            if (dataView.getItemViewType(position) == 0) {
                dataView.setChecked(position, checked);
                mode.setTitle(stringProvider.getString(R.string.toolbar_selected, dataView.countChecked()));
            } else {
                mode.finish();
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            dataView.uncheckAll();
            getMenuInflater().inflate(R.menu.main_categories_context_menu, menu);
            actionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            List<Description> selected = castCategories(dataView.getAllWords());
            int itemId = item.getItemId();
            if (itemId == R.id.menu_item_select_all) {
                selectAllCategories();
            } else if (itemId == R.id.menu_item_delete_categories) {
                FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.DELETE_CATEGORIES);
                confirmForCategories(R.string.dialog_caption_delete_categories, R.plurals.dialog_message_delete_categories,
                        selected, new DialogCallback(MainActivity.this, selected));
            } else if (itemId == R.id.menu_item_hide_categories) {
                FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.HIDE_CATEGORIES);
                confirmForCategories(R.string.dialog_caption_hide_categories, R.plurals.dialog_message_hide_categories,
                        selected, new LanguageListDialogListener(MainActivity.this, selected));
            } else if (itemId == R.id.menu_item_show_categories) {
                FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.SHOW_CATEGORIES);
                confirmForCategories(R.string.dialog_caption_show_categories, R.plurals.dialog_message_show_categories,
                        selected, new LanguageListSaveListener(MainActivity.this, selected));
            } else if (itemId == R.id.menu_item_reset_statistic) {
                FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.RESET_STATISTIC);
                confirmForCategories(R.string.dialog_caption_resetstatistic_words, R.plurals.dialog_message_resetstatistic_categories,
                        selected, new ConfirmDialogListener(MainActivity.this));
            } else if (itemId == R.id.menu_item_merge_categories) {
                new CategoryDialog(getTtsController(), languagePair, CategoryAction.MERGE_CATEGORIES)
                        .setSourceCategoryIds(getIds(selected))
                        .setListener(new ActivityUpdateListener(MainActivity.this))
                        .show();
            } else if (itemId == R.id.menu_item_move_categories) {
                new CategoryListDialog(getTtsController(), CategoryScope.ALL_CATEGORIES, item.getTitle())
                        .setExcludedIds(getIds(selected))
                        .setNavigationMode(true)
                        .setListener(new MainActivityListDialogCallback(MainActivity.this, selected))
                        .show();
            } else if (itemId == R.id.menu_item_edit_category && selected.size() == 1) {
                new CategoryDialog(getTtsController(), CategoryAction.EDIT)
                        .setCategoryId(selected.get(0).getId())
                        .setListener(new MainActivityUpdateListener(MainActivity.this))
                        .show();
            } else if (itemId == R.id.menu_item_export_categories) {
                FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.EXPORT);
                exportHandler.export(getIds(selected));
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            dataView.uncheckAll();
            dataView.notifyDataSetChanged();
        }
    }

    private void selectAllCategories() {
        FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.SELECT_ALL_CATEGORIES);
        for (int position = 0; position < dataView.getCount(); position++) {
            if (dataView.getItemViewType(position) == 0) {
                categoriesList.setItemChecked(position, true);
            }
        }
    }

    private void confirmForCategories(int captionRes, int messageRes, List<Description> categories, app.ui.dialog.DialogBase.ResultListener<DialogResult2> listener) {
        if (categories.isEmpty()) {
            return;
        }
        new MessageDialogBuilder(this)
                .setTitle(stringProvider.getString(captionRes))
                .setMessage(stringProvider.getStringForPlurals(messageRes, categories.size(), categories.size()))
                .setPositiveButtonText(stringProvider.getString(R.string.dialog_yes_button))
                .setNegativeButtonText(stringProvider.getString(R.string.dialog_no_button))
                .setPositiveListener(listener)
                .show();
    }

    private void finishSelection() {
        categoriesList.clearChoices();
        if (actionMode != null) {
            actionMode.finish();
        }
        needsReload = true;
        refreshList();
    }

    /**
     * Deletes the categories listed when the dialog opened.
     */
    public void onDialogResult(List categories, Dialog dialog, DialogResult2 result) {
        if (result.getResult() == ResultCode.باشه) {
            getSession().deleteByIds(getIds(castCategories(categories)));
            finishSelection();
        }
    }

    /**
     * Moves the listed categories to the hidden section.
     */
    public void onLanguageListDialogResult(List categories, Dialog dialog, DialogResult2 result) {
        if (result.getResult() == ResultCode.باشه) {
            setVisibility(castCategories(categories), Description.Visibility.HIDED);
        }
    }

    /**
     * Moves the listed categories back to the main section.
     */
    public void onLanguageListSaveResult(List categories, Dialog dialog, DialogResult2 result) {
        if (result.getResult() == ResultCode.باشه) {
            setVisibility(castCategories(categories), Description.Visibility.NORMAL);
        }
    }

    private void setVisibility(List<Description> categories, Description.Visibility visibility) {
        for (Description category : categories) {
            category.setVisibility(visibility);
            category.close();
        }
        finishSelection();
    }

    /**
     * Resets the learning progress of the checked categories.
     */
    public void onConfirmDialogResult(Dialog dialog, DialogResult2 result) {
        resetStatistic(castCategories(dataView.getAllWords()), result);
    }

    private void resetStatistic(List<Description> categories, DialogResult2 result) {
        if (result.getResult() == ResultCode.باشه) {
            for (Description category : categories) {
                for (Lesson lesson : category.getAllLessons()) {
                    lesson.getState().reset();
                }
                category.save();
            }
            finishSelection();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Description> castCategories(List categories) {
        return (List<Description>) categories;
    }

    // === Category dialogs (CategoryDialog, CategoryListDialog) ===

    /**
     * The bottom toolbar's add button: a new category is made in CategoryDialog (CREATE), whose
     * result comes to onDataResult.
     */
    public void onBottomButtonClick(View view) {
        FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.ADD_CATEGORY);
        new CategoryDialog(getTtsController(), languagePair, CategoryAction.CREATE)
                .setListener(new MainActivityBooleanCallback(this, true))
                .show();
    }

    /**
     * A category was created; with showIt the list is scrolled to it.
     */
    public void onDataResult(boolean showIt, DialogResult6 result) {
        if (result.result == ExportStatus.باشه) {
            trySelectDefault();
            needsReload = true;
            refreshList();
            if (showIt && result.option != null) {
                mainHandler.post(new MainActivityDescriptionRunnable(this, result.option));
            }
        }
    }

    /**
     * Categories were merged into one; the list is reloaded and shows it.
     */
    public void onDialogDataResult(DialogResult6 result) {
        if (result.result == ExportStatus.باشه) {
            FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.MERGE_CATEGORIES);
            finishSelection();
            mainHandler.post(new MainActivityDescriptionRunnable(this, result.option));
        }
    }

    /**
     * A category was edited, or categories were moved into another.
     */
    public void onUpdateResult(DialogResult6 result) {
        if (result.result == ExportStatus.باشه) {
            finishSelection();
        }
    }

    /**
     * The category picked for a new word: it becomes the pair's default and the editor opens.
     */
    public void handleCategoryDialog(Dialog dialog, CategoryResult result) {
        if (result.status == DialogButton2.باشه && result.categoryId != null && result.categoryId >= 0) {
            DefaultCategoriesHelper.saveDefaultCategory(firstLanguage, secondLanguage, result.categoryId, AppSettings.getInstance());
            startWordEditor(result.categoryId, mode == ScreenMode.WORDS ? searchText : null);
        }
    }

    /**
     * The listed categories are moved under the picked one by CategoryDialog (MOVE_CATEGORIES).
     */
    public void onCategoryPicked(List categories, Dialog dialog, CategoryResult result) {
        if (result.status != DialogButton2.باشه || result.categoryId == null) {
            return;
        }
        FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.MOVE_PARENT_CATEGORIES);
        new CategoryDialog(getTtsController(), CategoryAction.MOVE_CATEGORIES)
                .setTargetCategoryId(result.categoryId)
                .setDestinationIds(getIds(castCategories(categories)))
                .setListener(new MainActivityUpdateListener(this))
                .show();
    }

    /**
     * The sort type chosen in the sort dialog is stored and applied.
     */
    public void onNameDialogResult(Dialog dialog, EnumSelection selection) {
        if (selection.selectedAction == ResultAction.باشه && selection.selectedItem instanceof CategorySortingType) {
            createWordSource().saveStoredItem((CategorySortingType) selection.selectedItem);
            refreshList();
        }
    }

    // === Transfers (ImportController, ExportHandler, SyncPresenter) ===

    /**
     * Google Drive sync of the database; when it ends, the lists show what it brought.
     */
    private SyncPresenter getSyncPresenter() {
        if (syncPresenter == null) {
            syncPresenter = new SyncPresenter(this, new SyncPresenter.Interactor() {
                @Override
                public void onSyncCompleted() {
                    needsReload = true;
                    refreshList();
                }

                @Override
                public void onRecoveryDone() {
                    needsReload = true;
                    refreshList();
                }

                @Override
                public LanguageHost getRouter() {
                    return getTtsController();
                }

                @Override
                public DataStore getBackupSource() {
                    return getSessionData();
                }
            });
            syncPresenter.attachView(new SyncView(this));
        }
        return syncPresenter;
    }

    /**
     * Categories were imported; a refused or failed import shows its message.
     */
    public void onTransferResult(ListTask task) {
        if (task != null && task.getResultType() == PurchaseResult2.باشه) {
            trySelectDefault();
            needsReload = true;
            refreshList();
            if (!task.getItems().isEmpty()) {
                mainHandler.post(new MainActivityDescriptionRunnable(this, task.getItems().get(0)));
            }
        } else if (task != null) {
            importController.onResult(task);
        }
    }

    /**
     * Categories were exported; the selection they came from is cleared.
     */
    public void onExportResult(ListTask task) {
        if (task != null && task.getResultType() == PurchaseResult2.باشه) {
            finishSelection();
        }
    }

    // === Language pairs and ready-made categories ===

    /**
     * The phrasebook button of the bottom toolbar.
     */
    public void onActionClicked(View view) {
        showPhrasebookMenu(view);
    }

    /**
     * The empty category list, which invites to add ready-made categories.
     */
    public void onActionClick(View view) {
        showPhrasebookMenu(view);
    }

    /**
     * Lists the template database's languages, each paired with the native language (or the
     * current first language while no native language is set).
     */
    private void showPhrasebookMenu(View anchor) {
        Item nativeLanguage = AppSettings.getInstance().getNativeLanguage();
        if (nativeLanguage == null) {
            nativeLanguage = firstLanguage;
        }
        if (nativeLanguage == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(this, anchor);
        SparseArray<Item> templateLanguages = getMainApplication().getSettingsHelper().getListOfLanguages();
        for (int i = 0; i < templateLanguages.size(); i++) {
            Item language = templateLanguages.valueAt(i);
            if (language == null || language.getId() == nativeLanguage.getId()) {
                continue;
            }
            Item first = getSessionData().getTypeById(nativeLanguage.getId());
            Item second = getSessionData().getTypeById(language.getId());
            if (first != null && second != null) {
                PhrasebookItem phrasebook = new PhrasebookItem(first, second);
                popup.getMenu().add(phrasebook.getTitle()).setOnMenuItemClickListener(new MenuItemClickHandler(this, phrasebook));
            }
        }
        popup.show();
    }

    /**
     * The native language and a language to learn; the ready-made categories of a pair not yet
     * listed are added, a listed pair is switched to.
     */
    private void showTemplateDatabaseDialog() {
        new TemplateDatabaseDialog(getTtsController(), getMainApplication().getPreferences(),
                getMainApplication().getSettingsHelper(), getSpeaker())
                .setCallback(new TemplateDatabaseCallback() {
                    @Override
                    public void onAccept(View v, PairSelection selection) {
                        Item first = getSessionData().getTypeById(selection.sourceLanguage.getId());
                        Item second = getSessionData().getTypeById(selection.targetLanguage.getId());
                        if (getCategoriesOfPair(first, second).isEmpty()) {
                            addPhrasebook(first, second);
                        } else {
                            selectPair(first, second);
                        }
                    }
                })
                .createDialog().show();
    }

    /**
     * A pair that already has categories is offered to switch to; otherwise its ready-made
     * categories are offered for download.
     */
    public boolean onPhrasebookMenuItemClick(PhrasebookItem item, MenuItem menuItem) {
        if (!getCategoriesOfPair(item.first, item.second).isEmpty()) {
            new MessageDialogBuilder(this)
                    .setTitle(stringProvider.getString(R.string.dialog_caption_phrasebook))
                    .setMessage(stringProvider.getString(R.string.dialog_add_categories_pair_already_exist) + " "
                            + stringProvider.getString(R.string.dialog_message_switch_language_pair, item.first.getLabel(), item.second.getLabel()))
                    .setPositiveButtonText(stringProvider.getString(R.string.dialog_yes_button))
                    .setNegativeButtonText(stringProvider.getString(R.string.dialog_no_button))
                    .setPositiveListener(new LanguagePairSaveListener(this, item.first, item.second)::onResult)
                    .show();
        } else {
            new MessageDialogBuilder(this)
                    .setTitle(stringProvider.getString(R.string.dialog_caption_phrasebook))
                    .setMessage(stringProvider.getString(R.string.dialog_do_you_need_default_categories))
                    .setPositiveButtonText(stringProvider.getString(R.string.dialog_yes_button))
                    .setNegativeButtonText(stringProvider.getString(R.string.dialog_no_button))
                    .setPositiveListener(new LanguagePairDialogListener(this, item.first, item.second)::onResult)
                    .show();
        }
        return true;
    }

    /**
     * Adds the pair's ready-made categories and applies the pair.
     */
    public void onLanguagePairDialogResult(Item first, Item second, Dialog dialog, DialogResult2 result) {
        if (result.getResult() == ResultCode.باشه) {
            addPhrasebook(first, second);
        }
    }

    /**
     * Switches to the chosen pair and stores it.
     */
    public void onLanguagePairSaveResult(Item first, Item second, Dialog dialog, DialogResult2 result) {
        if (result.getResult() == ResultCode.باشه) {
            selectPair(first, second);
        }
    }

    /**
     * Switches to the pair, then runs what waited for it.
     */
    public void onLanguageRunnableConfirmResult(Item first, Item second, Runnable runnable, Dialog dialog, DialogResult2 result) {
        if (result.getResult() == ResultCode.باشه) {
            selectPair(first, second);
            runnable.run();
        }
    }

    /**
     * The onboarding's choice: first is the native language, second the language to learn; the
     * pair's ready-made categories are added.
     */
    public void onConfirmSelection(Item first, Item second, Dialog dialog, DialogResult2 result) {
        if (result.getResult() == ResultCode.باشه) {
            AppSettings.getInstance().setNativeLanguage(first);
            addPhrasebook(first, second);
        }
    }

    private void addPhrasebook(Item first, Item second) {
        getMainApplication().getSettingsHelper().addTemplateCategories(getSessionData(), first, second);
        selectPair(first, second);
        List<Description> added = getCategoriesOfPair(first, second);
        if (!added.isEmpty()) {
            mainHandler.post(new MainActivityDescriptionRunnable(this, added.get(0)));
        }
    }

    private void confirmRemoveLanguagePair() {
        if (firstLanguage == null || secondLanguage == null) {
            return;
        }
        new MessageDialogBuilder(this)
                .setTitle(stringProvider.getString(R.string.dialog_caption_remove_language_pair))
                .setMessage(stringProvider.getString(R.string.dialog_message_remove_language_pair, firstLanguage.getLabel(), secondLanguage.getLabel()))
                .setPositiveButtonText(stringProvider.getString(R.string.dialog_yes_button))
                .setNegativeButtonText(stringProvider.getString(R.string.dialog_no_button))
                .setPositiveListener(new LanguagePairConfirmListener(this::removeLanguagePair, firstLanguage, secondLanguage)::onResult)
                .show();
    }

    /**
     * Deletes every category of the pair; another stored pair becomes current.
     */
    private void removeLanguagePair(Item first, Item second, Dialog dialog, DialogResult2 result) {
        if (result.getResult() == ResultCode.باشه) {
            getSession().deleteByIds(getIds(getCategoriesOfPair(first, second)));
            trySelectDefault();
            resetSearchText();
            refreshList();
        }
    }

    // === Drawer ===

    public void onDrawerToggleClick(DrawerLayout drawer, View view) {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * The drawer's items: the screens, the language pair, the view, sync and backup, and feedback.
     */
    public boolean handleNavigationItem(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        int itemId = item.getItemId();
        if (itemId == R.id.nav_settings) {
            startActivityForResult(new Intent(this, SettingsActivity.class), REQUEST_SETTINGS);
        } else if (itemId == R.id.nav_statistics) {
            FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.STATISTIC_DIALOG);
            startActivityForResult(new Intent(this, StatisticActivity.class), REQUEST_STATISTICS);
        } else if (itemId == R.id.nav_import) {
            FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.IMPORT);
            importController.openFilePicker();
        } else if (itemId == R.id.nav_categories) {
            onCategoriesModeClicked(null);
        } else if (itemId == R.id.nav_dictionary) {
            onWordsModeClicked(null);
        } else if (itemId == R.id.nav_add_word) {
            openAddWordScreen();
        } else if (itemId == R.id.nav_phrasebooks) {
            showPhrasebookMenu(getToolbar());
        } else if (itemId == R.id.nav_remove_language_pair) {
            confirmRemoveLanguagePair();
        } else if (itemId == R.id.nav_text_size) {
            showTextSizeMenu(getToolbar());
        } else if (itemId == R.id.nav_theme) {
            new MessageDialogBuilder(this)
                    .setTitle(stringProvider.getString(R.string.dialog_caption_theme))
                    .setMessage(stringProvider.getString(R.string.dialog_message_theme))
                    .setPositiveButtonText(stringProvider.getString(R.string.dialog_yes_button))
                    .setNegativeButtonText(stringProvider.getString(R.string.dialog_no_button))
                    .setPositiveListener(new MainActivityDialogCallback2(this, this))
                    .show();
        } else if (itemId == R.id.nav_sync) {
            FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.GOOGLE_DRIVE_SYNC);
            getSyncPresenter().onSyncRequested();
        } else if (itemId == R.id.nav_backup_folder) {
            DialogHelper.showSafWarning(this, new ActivityRunnable(this, REQUEST_BACKUP_FOLDER, ConfigStore.getInstance()));
        } else if (itemId == R.id.nav_rate_us) {
            FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.RATE_US_FROM_MENU);
            LikeUsHelper.INSTANCE.rateApp(getTtsController());
        } else if (itemId == R.id.nav_feedback) {
            FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.FEEDBACK);
            LikeUsHelper.INSTANCE.sendFeedback(getTtsController());
        } else if (itemId == R.id.nav_tell_friends) {
            FirebaseEventsHelper.logSelectContent(getApplication(), FirebaseEventsHelper.ContentType.TELL_TO_FRIENDS);
            new MessageDialogBuilder(this)
                    .setMessage(stringProvider.getString(R.string.dialog_message_tell_friends))
                    .setPositiveButtonText(stringProvider.getString(R.string.dialog_yes_button))
                    .setNegativeButtonText(stringProvider.getString(R.string.dialog_no_button))
                    .setPositiveListener(DialogPresenterCallback.instance)
                    .show().setOwnerActivity(this);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Shares a line about the app with the apps that send text.
     */
    static void onTellFriendsResult(Dialog dialog, DialogResult2 result) {
        Activity activity = dialog.getOwnerActivity();
        if (result.getResult() == ResultCode.باشه && activity != null) {
            FirebaseEventsHelper.logSelectContent(activity.getApplication(), FirebaseEventsHelper.ContentType.SEND_TO_FRIENDS);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.tell_friends_text));
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.main_menu_tell_friends)));
        }
    }

    /**
     * Switches between the light and the dark theme; the screen is recreated in it.
     */
    public void applyDialogResult(MainActivity owner, Dialog dialog, DialogResult2 result) {
        if (result.getResult() == ResultCode.باشه) {
            Theme next = AppSettings.getInstance().isTheme(Theme.Dark) ? Theme.Light : Theme.Dark;
            AppSettings.getInstance().putString(AppSettings.PreferenceKey.THEME, owner.getString(next.getNameResId()));
            owner.getMainApplication().markSkipMainActivityDestroy();
            owner.recreate();
        }
    }

    /**
     * Opens the system folder picker for the backup folder, after the SAF warning.
     */
    public void runWithConfig(int requestCode, ConfigStore config) {
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode);
    }

    // === View options and text size ===

    /**
     * The view options of the category list: classic or extended (detailed) rows.
     */
    public void onMenuClicked(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.inflate(R.menu.main_view_menu);
        MenuItem extendedItem = popup.getMenu().findItem(R.id.menu_item_extended_view);
        boolean extended = createWordSource().isMainViewExtended();
        extendedItem.setChecked(extended);
        extendedItem.setOnMenuItemClickListener(new ViewMenuItemClickHandler(this, extended, extendedItem, this));
        popup.show();
    }

    /**
     * Toggles the extended rows; target's list gets an adapter of the new kind.
     */
    public boolean onViewMenuItemClick(boolean checked, MenuItem menuItem, MainActivity target, MenuItem item) {
        target.createWordSource().setMainViewExtended(!checked);
        menuItem.setChecked(!checked);
        target.dataView = target.createSectionAdapter();
        target.categoriesList.setAdapter(target.dataView);
        target.refreshList();
        return true;
    }

    private void showTextSizeMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor, Gravity.END);
        popup.inflate(R.menu.main_text_size_menu);
        int current = AppSettings.getInstance().getTextSize();
        for (int step = 0; step < TEXT_SIZE_ITEMS.length; step++) {
            MenuItem sizeItem = popup.getMenu().findItem(TEXT_SIZE_ITEMS[step]);
            // Unchecking an item of a single-choice group checks it, so only the stored size is set.
            if (step == current) {
                sizeItem.setChecked(true);
            }
            final int size = step;
            sizeItem.setOnMenuItemClickListener(menuItem -> {
                confirmTextSize(size);
                return true;
            });
        }
        popup.show();
    }

    /**
     * Shows a sample in the chosen size (2 sp per step over the item size) before it is applied.
     */
    private void confirmTextSize(int step) {
        String sample = stringProvider.getString(R.string.dialog_message_text_size_sample);
        SpannableString message = new SpannableString(sample);
        int baseSp = Math.round(getResources().getDimension(R.dimen.textSizeForItem) / getResources().getDisplayMetrics().scaledDensity);
        message.setSpan(new AbsoluteSizeSpan(baseSp + 2 * step, true), 0, sample.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        new MessageDialogBuilder(this)
                .setTitle(stringProvider.getString(R.string.dialog_caption_text_size))
                .setMessage(message)
                .setPositiveButtonText(stringProvider.getString(R.string.dialog_ok_button))
                .setNegativeButtonText(stringProvider.getString(R.string.dialog_cancel_button))
                .setPositiveListener(new TextSizeDialogListener(this, step))
                .show();
    }

    /**
     * Stores the text size (steps over the base size, as the games read it) and redraws the
     * lists.
     */
    public void onTextSizeDialogResult(float textSize, Dialog dialog, DialogResult2 result) {
        if (result.getResult() == ResultCode.باشه) {
            AppSettings.getInstance().putInt(AppSettings.PreferenceKey.TEXT_SIZE, Math.round(textSize));
            dataView.notifyDataSetChanged();
            if (wordsAdapter != null) {
                wordsAdapter.notifyDataSetChanged();
            }
        }
    }

    // === Results and back navigation ===

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (importController.onActivityResult(requestCode, resultCode, data) || exportHandler.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (syncPresenter != null && syncPresenter.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // A screen that met a paid feature asks for the purchase (NEED_TO_BUY, SKU_TO_BUY).
        if (data != null && data.hasExtra(DialogHelper.IntentExtra.NEED_TO_BUY.name())) {
            ProductId product = ProductId.DEFAULT;
            for (ProductId p : ProductId.values()) {
                if (p.getSku().equals(data.getStringExtra(DialogHelper.IntentExtra.SKU_TO_BUY.name()))) {
                    product = p;
                }
            }
            DialogHelper.showBuyDialog(this, product);
            return;
        }
        if (requestCode == REQUEST_CATEGORY || GAME_REQUESTS.contains(requestCode)) {
            if (data != null && (data.hasExtra(DialogHelper.IntentExtra.WORDS_ADDED.name()) || data.hasExtra(DialogHelper.IntentExtra.WORDS_IMPORTED.name()))) {
                needsReload = true;
            }
            refreshList();
        } else if (requestCode == REQUEST_EDIT_WORD) {
            needsReload = true;
            refreshList();
            if (data != null && data.hasExtra(DialogHelper.IntentExtra.CATEGORY_ID.name())) {
                Description category = getSessionData().findDescription(data.getIntExtra(DialogHelper.IntentExtra.CATEGORY_ID.name(), -1));
                mainHandler.post(new MainActivityDescriptionRunnable(this, category));
            }
        } else if (requestCode == REQUEST_INTRO && resultCode == RESULT_OK && data != null) {
            Item nativeLanguage = getSessionData().getTypeById(data.getIntExtra(DialogHelper.IntentExtra.NATIVE_LANGUAGE_ID.name(), -1));
            Item learningLanguage = getSessionData().getTypeById(data.getIntExtra(DialogHelper.IntentExtra.LEARNING_LANGUAGE_ID.name(), -1));
            if (nativeLanguage != null && learningLanguage != null) {
                new MessageDialogBuilder(this)
                        .setMessage(stringProvider.getString(R.string.dialog_do_you_need_default_categories))
                        .setPositiveButtonText(stringProvider.getString(R.string.dialog_yes_button))
                        .setNegativeButtonText(stringProvider.getString(R.string.dialog_no_button))
                        .setPositiveListener(new MainActivityDialogCallback(this, nativeLanguage, learningLanguage)::onResult)
                        .show();
            }
        } else if (requestCode == REQUEST_BACKUP_FOLDER && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri folder = data.getData();
            UriStore.INSTANCE.takePermission(folder, true);
            BackupPaths.setPath(BackupRequest.BACKUP, folder);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (mode == ScreenMode.WORDS) {
            onCategoriesModeClicked(null);
        } else {
            super.onBackPressed();
        }
    }
}
