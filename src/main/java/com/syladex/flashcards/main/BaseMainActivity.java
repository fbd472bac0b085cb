/*
 * Drives a two-mode main screen: a categories list limited to the selected language pair, and a
 * words list searched in the background. Language navigators, mode icons and the search box all
 * lead to refreshList, which either refills the section adapter at once or starts a WordsLoadTask.
 * The task snapshots needsReload and searchText on the UI thread and rebuilds the cached
 * loadedWords only when a reload was requested. It then filters and sorts matchedRecords on a
 * worker thread, fills wordsAdapter, and starts another load if the search text or the language
 * changed meanwhile. At most one task is tracked in loadTask at a time. Most methods dereference
 * views found in initViews, so it must run first.
 */
package com.syladex.flashcards.main;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.flash.interlan.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syladex.fc.controls.LanguageNavigationView;
import com.syladex.fc.controls.ShadowLinearLayout;

import app.adapters.WordListAdapter;
import app.words.adapter.WordsSectionAdapter;
import app.model.Card;
import app.model.Description;
import app.model.Lesson;
import app.dialogs.SortHelper;
import app.dialogs.DefaultCategoriesHelper;
import app.dialogs.FirebaseEventsHelper;
import app.dialogs.StringComparator;
import app.dialogs.TextFormatHelper;
import app.dialogs.TextHelper;
import app.backup2.AppSettings;
import settings.ViewSettings;
import app.util.CommonUtils;
import app.filter.Item;
import app.filter.Selection2;
import app.filter.SelectionFactory;
import app.filter.Slot;
import app.tts.TtsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * SectionAdapter backs the categories list and ListAdapter the words list; subclasses supply both
 * through initViews.
 */
public abstract class BaseMainActivity<SectionAdapter extends WordsSectionAdapter, ListAdapter extends WordListAdapter> extends BaseThemeActivity {
    /**
     * Both adapters stay null until the last lines of initViews.
     */
    protected SectionAdapter dataView = null;
    protected ListAdapter wordsAdapter = null;
    /**
     * Set to this in initViews and used by hideKeyboard for the window.
     */
    private Activity hostActivity;

    /**
     * Created in initViews and attached or detached only through setSearchWatcherEnabled, so text
     * set in code can skip it.
     */
    private TextWatcher searchWatcher = null;

    protected ShadowLinearLayout bottomToolbar;

    protected LanguageNavigationView fullLanguageNav;
    protected LanguageNavigationView shortLanguageNav;

    protected ImageView wordsModeIcon;
    protected ImageView categoriesModeIcon;
    protected ImageView sortTypeIcon;

    protected LinearLayout categoriesLayout;
    protected LinearLayout wordsLayout;

    protected EditText searchEdit;
    protected TextView searchHint;
    protected TextView addWordText;
    protected FloatingActionButton addWordButton;

    /**
     * switchMode saves the id under CURRENT_MAIN_ACTIVITY_MODE, and fromId turns it back into a
     * mode.
     */
    public enum ScreenMode {
        CATEGORIES(0),
        WORDS(1);

        private int id;

        ScreenMode(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * An unknown id, for example 5, falls back to CATEGORIES instead of failing.
         */
        public static ScreenMode fromId(int id) {
            for (ScreenMode mode : ScreenMode.values()) {
                if (mode.getId() == id) {
                    return mode;
                }
            }
            return ScreenMode.CATEGORIES;
        }
    }

    /**
     * One cached search row: the lesson plus its two card texts after removeDiacritics, in the
     * slot order used when the cache was built.
     */
    static class WordEntry {
        Lesson entry;
        String firstText;
        String secondText;

        WordEntry(final String firstText, final String secondText, final Lesson entry) {
            this.entry = entry;
            this.firstText = firstText;
            this.secondText = secondText;
        }
    }

    /**
     * Chooses which navigator, list and refresh path the other methods use; in this class only
     * switchMode changes it.
     */
    protected ScreenMode mode = ScreenMode.CATEGORIES;

    /**
     * Raw text of the search box; diacritics are removed only when a load starts.
     */
    protected String searchText = "";
    /**
     * Used by the background sort; doInBackground sets its language before sorting.
     */
    protected StringComparator collator = new StringComparator();

    /**
     * Cache of the current pair's lessons, rebuilt only when a task starts with needsReload set;
     * other searches only re-filter it.
     */
    protected List<WordEntry> loadedWords = new ArrayList<>();

    /**
     * Holds the task in flight; null means idle and lets loadWords start a new one.
     */
    private AtomicReference<WordsLoadTask<SectionAdapter, ListAdapter>> loadTask = new AtomicReference<>(null);
    /**
     * Set by resetSearchText. Each task reads and clears it on the UI thread before it starts.
     */
    protected boolean needsReload = false;
    /**
     * Cleared by loadWords on the UI thread, filled and sorted by the worker, then read in
     * onPostExecute.
     */
    private List<Lesson> matchedRecords = new ArrayList<>();

    public BaseMainActivity() {
        super();
    }

    /**
     * Hooks for subclasses, called from WordsLoadTask; they do nothing here.
     */
    protected void onLoadStarted() {
    }

    protected void onLoadProgress() {
    }

    protected void onLoadFinished() {
    }

    /**
     * Looks up the views, builds the search watcher, wires the listeners and stores the adapters
     * last. The watcher is attached only after searchEdit is found, because
     * setSearchWatcherEnabled ignores a null view or watcher.
     */
    protected void initViews(SectionAdapter dataView, ListAdapter wordsAdapter) {
        hostActivity = this;
        // Language selectors
        this.fullLanguageNav = findViewById(R.id.languagedirection_full_mode);
        this.shortLanguageNav = findViewById(R.id.languagedirection_short_mode);

        this.wordsModeIcon = findViewById(R.id.imageview_enter_to_words_mode);
        this.categoriesModeIcon = findViewById(R.id.imageview_enter_to_categories_mode);
        this.sortTypeIcon = findViewById(R.id.imageview_category_sort_type);

        this.categoriesLayout = findViewById(R.id.linearlayout_categories_mode);
        this.wordsLayout = findViewById(R.id.linearlayout_words_mode);

        this.searchEdit = findViewById(R.id.edittext_word_search);
        this.searchHint = findViewById(R.id.textview_word_search_hint);
        this.addWordText = findViewById(R.id.textview_add_word);
        // updateSelection and syncSelection read the full navigator in categories mode and the
        // short one in words mode.
        this.fullLanguageNav.setFullMode(true);
        this.shortLanguageNav.setFullMode(false);
        bottomToolbar = findViewById(R.id.layout_bottom_toolbar);
        addWordButton = findViewById(R.id.button_add_word);
        searchWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();
                // In words mode, a keystroke made while a load is running is picked up when that
                // load finishes.
                refreshList();
                // The hint is realigned on each keystroke, even when refreshList returns early
                // because a load is running.
                updateHintGravity(searchText);
            }

            // Aligns the hint to the writing direction of the typed text
            private void updateHintGravity(final String searchText) {
                // A null direction means the text gave no answer, so the system direction is used
                // and the gravity is set.
                Boolean dir = TextHelper.getDirection(searchText);
                Boolean systemValue = TextFormatHelper.isRightToLeft();
                boolean update = true;
                if (dir == null) {
                    dir = systemValue;
                } else if (dir == systemValue) {
                    update = false;
                }

                if ((searchHint != null) && update) {
                    // Trace: with the system flag false, dir true gives START and dir false gives
                    // END; with the system flag true the two swap.
                    int sameDirectionGravity = systemValue ? Gravity.END : Gravity.START;
                    int otherDirectionGravity = systemValue ? Gravity.START : Gravity.END;
                    searchHint.setGravity((dir) ? sameDirectionGravity : otherDirectionGravity);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        this.setSearchWatcherEnabled(true);

        this.fullLanguageNav.addListener(new LanguageSelectListener(this));
        this.shortLanguageNav.addListener(new FirstLanguageSelectListener(this));

        // The mode icons, the add button, the add-word label and the sort icon each get a listener
        // that holds this activity; the label's BaseClickListener calls onAddWordClick.
        this.wordsModeIcon.setOnClickListener(new MainFragmentWordsModeClickListener(this));
        this.addWordButton.setOnClickListener(new MainFragmentSearchHintClickListener(this));
        this.addWordText.setOnClickListener(new BaseClickListener(this));
        this.categoriesModeIcon.setOnClickListener(new MainFragmentCategoriesModeClickListener(this));
        this.sortTypeIcon.setOnClickListener(new MainFragmentSortClickListener(this));
        this.dataView = dataView;
        this.wordsAdapter = wordsAdapter;
    }

    /**
     * Returns false without touching the navigators when recoverLanguages gives null or there are
     * no languages; otherwise both navigators show the current pair, swapped when isReversed is
     * true.
     */
    protected boolean trySelectDefault() {
        Selection2 selection;
        if (recoverLanguages() == null || getAllLanguages().isEmpty()) {
            return false;
        }

        this.fullLanguageNav.setReversed(isReversedFor(ScreenMode.CATEGORIES));
        this.shortLanguageNav.setReversed(isReversedFor(ScreenMode.WORDS));
        selection = SelectionFactory.getInstance().createPairSelection(firstLanguage, secondLanguage);
        selection.setSwapped(isReversed());
        this.fullLanguageNav.setSelection(selection);
        this.shortLanguageNav.setSelection(selection);
        return true;
    }

    /**
     * Reads the pair from the current mode's navigator and passes it to setLanguages in display
     * order, swapped when reversed. Only the two spinner targets clear the search and set
     * needsReload, so any other target re-filters the cached words.
     */
    public void onFirstLanguageSelected(final LanguageNavigationView.Target target) {
        updateSelection();
        setLanguages((isReversed()) ? secondLanguage : firstLanguage,
                (isReversed()) ? firstLanguage : secondLanguage);
        if (target.equals(LanguageNavigationView.Target.FIRST_SPINNER)
                || target.equals(LanguageNavigationView.Target.SECOND_SPINNER)) {
            resetSearchText();
        }
        refreshList();
    }

    /**
     * Takes the same steps as onFirstLanguageSelected.
     */
    public void onSecondLanguageSelected(final LanguageNavigationView.Target target) {
        updateSelection();
        setLanguages((isReversed()) ? secondLanguage : firstLanguage,
                (isReversed()) ? firstLanguage : secondLanguage);
        if (target.equals(LanguageNavigationView.Target.FIRST_SPINNER)
                || target.equals(LanguageNavigationView.Target.SECOND_SPINNER)) {
            resetSearchText();
        }
        refreshList();
    }

    /**
     * Receives the pair already ordered for display.
     */
    protected abstract void setLanguages(Item first, Item second);

    /**
     * Sets the reversed flag on both navigators. If some session entry holds both current
     * languages, it refreshes and shows that pair on the current mode's navigator. Otherwise it
     * reads the pair back from the navigator, which may clear it, and refreshes.
     */
    protected void syncSelection() {
        this.fullLanguageNav.setReversed(isReversedFor(ScreenMode.CATEGORIES));
        this.shortLanguageNav.setReversed(isReversedFor(ScreenMode.WORDS));
        if (mode == ScreenMode.CATEGORIES) {
            Selection2 reversed = SelectionFactory.getInstance().createPairSelection(firstLanguage, secondLanguage);
            reversed.setSwapped(this.isReversed());

            List<Selection2> selectionList = getSession().getEntries();
            for (Selection2 item : selectionList) {
                if (item.containsBoth(firstLanguage, secondLanguage)) {
                    refreshList();
                    this.fullLanguageNav.setSelection(reversed);
                    return;
                }
            }
        } else if (mode == ScreenMode.WORDS) {
            Selection2 reversed = SelectionFactory.getInstance().createPairSelection(firstLanguage, secondLanguage);
            reversed.setSwapped(this.isReversed());

            List<Selection2> selectionList = getSession().getEntries();
            for (Selection2 item : selectionList) {
                if (item.containsBoth(firstLanguage, secondLanguage)) {
                    refreshList();
                    this.shortLanguageNav.setSelection(reversed);
                    return;
                }
            }
        }

        updateSelection();
        refreshList();
    }

    /**
     * A null selection clears both languages, and fillCategories then leaves the list empty.
     */
    protected void updateSelection() {
        Selection2 selection;
        if (mode == ScreenMode.CATEGORIES) {
            selection = this.fullLanguageNav.getSelection();
        } else {
            selection = this.shortLanguageNav.getSelection();
        }
        if (selection == null) {
            this.secondLanguage = null;
            this.firstLanguage = null;
            return;
        }
        this.applyLanguages(selection);
    }

    /**
     * Categories are refilled at once; words go through loadWords, which does nothing while a task
     * is in flight.
     */
    protected void refreshList() {
        if (mode == ScreenMode.CATEGORIES) {
            this.fillCategories();
        } else {
            loadWords();
        }
    }

    /**
     * This class uses only its stored item, as the sort key passed to sortCategories.
     */
    protected abstract ViewSettings createWordSource();

    protected abstract void openSortDialog();

    /**
     * Rebuilds the categories adapter from scratch. It has a main section of NORMAL categories and
     * a hidden section of HIDED ones, each limited to the selected pair.
     */
    private void fillCategories() {
        this.dataView.clearAll();
        List<Description> categories = getSession().getWords();
        Integer defaultCategoryId = getCategoryId();
        SortHelper.Companion.sortCategories(categories, this.createWordSource().getStoredItem(), this.autoDetect);

        // With no categories or no language pair, the adapter is left empty.
        if (categories.size() > 0) {
            if ((firstLanguage != null) && (secondLanguage != null)) {
                int normalIndex = this.dataView.addSection("Main categories", 1f, false, true);
                for (Description category : categories) {
                    Item first = category.getLanguage(Slot.FIRST);
                    Item second = category.getLanguage(Slot.SECOND);
                    final boolean normalVisibility = category.getVisibility().equals(Description.Visibility.NORMAL);

                    // A category matches when each selected language equals one of its two
                    // languages, in either order. With the pair (en, de), a category stored as
                    // (de, en) matches and one with (en, fr) does not.
                    if (normalVisibility && ((firstLanguage.equals(first) || firstLanguage.equals(second)) && (secondLanguage.equals(first) || secondLanguage.equals(second)))) {
                        // getCategoryId may return null, and then no category is marked as
                        // default.
                        boolean defaultMark = (defaultCategoryId != null) && (category.getId() == defaultCategoryId);
                        this.dataView.addWord(normalIndex, category, Slot.FIRST.flip(this.isReversed()), defaultMark, false);
                    }
                }
                // The third addSection argument for the hidden section comes from this preference,
                // and is false when unset.
                boolean expand = AppSettings.getInstance().getBoolean(AppSettings.PreferenceKey.FOLD_HIDDEN_CATEGORY_SECTION, false);
                int hightlightIndex = this.dataView.addSection(this.stringProvider.getString(R.string.hidden_category_section), 0.6f, expand, false);
                for (Description category : categories) {
                    Item first = category.getLanguage(Slot.FIRST);
                    Item second = category.getLanguage(Slot.SECOND);
                    boolean hightlightedVisibility = category.getVisibility().equals(Description.Visibility.HIDED);
                    if (hightlightedVisibility && ((firstLanguage.equals(first) || firstLanguage.equals(second)) && (secondLanguage.equals(first) || secondLanguage.equals(second)))) {
                        boolean defaultMark = (defaultCategoryId != null) && (category.getId() == defaultCategoryId);
                        this.dataView.addWord(hightlightIndex, category, Slot.FIRST.flip(this.isReversed()), defaultMark, false);
                    }
                }
            }
        }
        // Notified even when nothing was added, so an emptied list is redrawn.
        this.dataView.notifyDataSetChanged();
    }

    /**
     * Returns at once while a task is in flight; onPostExecute restarts the load if anything
     * changed meanwhile. The adapter and matchedRecords are cleared before execute. execute runs
     * onPreExecute on this thread before returning, which snapshots needsReload and searchText.
     */
    private void loadWords() {
        if (loadTask.get() != null) {
            return;
        }
        this.loadTask.set(new WordsLoadTask<SectionAdapter, ListAdapter>(this));
        this.wordsAdapter.clear();
        this.wordsAdapter.notifyDataSetChanged();
        matchedRecords.clear();
        Item withDiacritic = this.languagePair.getSelectedItem();
        // The same helper strips the cached card texts, so both sides of the match are treated
        // alike.
        final String verifiedSearchText = TextHelper.removeDiacritics(searchText, withDiacritic);
        // Slots are computed here on the UI thread, so the worker never reads mode.
        final Slot firstLanguageSlot = Slot.FIRST.flip(this.isReversed());
        final Slot secondLanguageSlot = Slot.SECOND.flip(this.isReversed());
        loadTask.get().execute(new SearchRequest(verifiedSearchText, firstLanguageSlot, secondLanguageSlot));
    }

    /**
     * Sets the words adapter filter. It uses the speaker's current language when speech is
     * available and the selected pair is related to that language; otherwise the filter is off
     * with a null language. Categories mode leaves the filter alone.
     */
    protected void updateSearchHint() {
        if (mode == ScreenMode.WORDS) {
            Item language = null;
            TtsManager manager = this.getSpeaker();
            if ((firstLanguage != null) && (secondLanguage != null)) {
                if (manager.isSpeakingAvailable()) {
                    Item item = manager.getCurrentLanguage();
                    if (item != null) {
                        if (this.languagePair.isRelatedTo(item)) {
                            language = item;
                        }
                    }
                }
            }
            if (this.wordsAdapter != null) {
                this.wordsAdapter.setFilter(language != null, language);
                this.wordsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Entering words mode clears the search through resetSearchText, which sets needsReload, so
     * the refresh in syncSelection rebuilds the cache. Entering categories mode cancels a running
     * load first. The mode id is saved in both cases.
     */
    protected void switchMode(ScreenMode newMode) {
        this.mode = newMode;
        if (newMode == ScreenMode.WORDS) {
            categoriesLayout.setVisibility(View.GONE);
            wordsLayout.setVisibility(View.VISIBLE);
            this.addWordButton.show();
            this.resetSearchText();
            this.hideKeyboard();
            this.syncSelection();
        } else if (newMode == ScreenMode.CATEGORIES) {
            categoriesLayout.setVisibility(View.VISIBLE);
            wordsLayout.setVisibility(View.GONE);
            this.addWordButton.show();
            this.cancelLoading();
            this.hideKeyboard();
            this.syncSelection();
        }
        AppSettings.getInstance().putInt(AppSettings.PreferenceKey.CURRENT_MAIN_ACTIVITY_MODE, newMode.getId());
    }

    protected abstract void openWordEditor(Selection2 selection);

    /**
     * Opens the editor with no selection.
     */
    private void onWordsPanelClicked(View viewClicked) {
        openWordEditor(null);
    }

    public void onAddWordClick(View viewClicked) {
        onAddWordClicked(viewClicked);
    }

    protected abstract void openAddWordScreen();

    private void onAddWordClicked(View viewClicked) {
        this.openAddWordScreen();
    }

    /**
     * The watcher is detached around setText, so clearing the box does not run onTextChanged and
     * start a refresh; callers refresh themselves. searchEdit must already be set by initViews.
     */
    protected void resetSearchText() {
        this.needsReload = true;
        this.setSearchWatcherEnabled(false);
        this.searchEdit.setText(CommonUtils.INSTANCE.getEmptyString());
        this.searchText = CommonUtils.INSTANCE.getEmptyString();
        this.setSearchWatcherEnabled(true);
    }

    /**
     * Does nothing until both the watcher and searchEdit exist. Enable and disable calls should
     * alternate, because each enable registers the watcher once more.
     */
    protected void setSearchWatcherEnabled(boolean enable) {
        TextWatcher watcher = this.searchWatcher;
        EditText text = this.searchEdit;
        if ((watcher != null) && (text != null)) {
            if (enable) {
                text.addTextChangedListener(watcher);
            } else {
                text.removeTextChangedListener(watcher);
            }
        }
    }

    protected SectionAdapter getDataView() {
        return dataView;
    }

    /**
     * Looks up the default category for the current pair; may be null.
     */
    protected Integer getCategoryId() {
        return DefaultCategoriesHelper.getDefaultCategoryId(firstLanguage, secondLanguage, this.getSession().getDataStore(), AppSettings.getInstance());
    }

    protected Item getFirstLanguage() {
        return firstLanguage;
    }

    protected Item getSecondLanguage() {
        return secondLanguage;
    }

    protected boolean isReversed() {
        return isReversedFor(this.mode);
    }

    /**
     * Returns autoDetect for either mode, so both navigators get the same reversed flag.
     */
    protected boolean isReversedFor(final ScreenMode forMode) {
        if (forMode == ScreenMode.CATEGORIES) {
            return this.autoDetect;
        } else {
            return this.autoDetect;
        }
    }

    protected ListAdapter getWordsAdapter() {
        return wordsAdapter;
    }

    /**
     * searchEdit is non-null only after initViews, which also sets hostActivity, so one check
     * covers both.
     */
    protected void hideKeyboard() {
        EditText activeEditor = this.searchEdit;
        if (activeEditor != null) {
            CommonUtils.INSTANCE.hideKeyboard(this.hostActivity, activeEditor);
            CommonUtils.INSTANCE.setKeyboardHidden(hostActivity.getWindow());
        }
    }

    /**
     * Logs the mode choice before switching.
     */
    public void onWordsModeClicked(View viewClicked) {
        FirebaseEventsHelper.logSelectContent(this.getApplication(), FirebaseEventsHelper.ContentType.DICT_MODE);
        switchMode(ScreenMode.WORDS);
    }

    public void onSearchHintClicked(View viewClicked) {
        onWordsPanelClicked(viewClicked);
    }

    /**
     * Only a RUNNING task is cancelled, with interruption. The worker checks isCancelled per
     * lesson while rebuilding, and onCancelled resets the shared state.
     */
    protected void cancelLoading() {
        if (loadTask.get() != null) {
            if (loadTask.get().getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.get().cancel(true);
            }
        }
    }

    /**
     * Runs one search. onPreExecute and onPostExecute run on the UI thread and doInBackground on a
     * worker, as AsyncTask defines.
     */
    static class WordsLoadTask<SectionAdapter extends WordsSectionAdapter, ListAdapter extends WordListAdapter> extends AsyncTask<SearchRequest, Void, Void> {
        /**
         * Weak so a pending task does not keep the activity alive; the lifecycle callbacks check
         * it for null.
         */
        private WeakReference<BaseMainActivity<SectionAdapter, ListAdapter>> activityRef;
        /**
         * False from onPreExecute until showProgress runs at the end; start reports a start only
         * while it is still false.
         */
        private AtomicBoolean isShowing = new AtomicBoolean(false);
        /**
         * Snapshots of needsReload and searchText, taken in onPreExecute.
         */
        private boolean reload = false;
        private String requestedText = null;

        WordsLoadTask(BaseMainActivity<SectionAdapter, ListAdapter> activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        // Orders records by their text on the given side
        static int compareRecords(Slot slot, BaseMainActivity activity, Lesson first, Lesson second) {
            // Uses the activity collator, whose language doInBackground sets before sorting.
            Card firstCard = first.getCardFor(slot);
            Card secondCard = second.getCardFor(slot);
            return activity.collator.compare(firstCard.getFirstText(), secondCard.getFirstText());
        }

        public void start() {
            this.notifyLoadStarted();
        }

        public void progress() {
            this.notifyLoadProgress();
        }

        private void notifyLoadStarted() {
            if (!isShowing.get()) {
                this.activityRef.get().onLoadStarted();
            }
        }

        private void notifyLoadProgress() {
            this.activityRef.get().onLoadProgress();
        }

        /**
         * Clears isShowing, then schedules WordsLoadStartRunnable on the main looper 250 ms later.
         */
        private void hideProgress() {
            if (activityRef.get() != null) {
                isShowing.set(false);
                // Delayed so that short loads do not flash the indicator
                new Handler(Looper.getMainLooper()).postDelayed(new WordsLoadStartRunnable(this), 250L);
            }
        }

        /**
         * Marks the task as shown and posts WordsLoadProgressRunnable to the UI thread.
         */
        private void showProgress() {
            if (activityRef.get() != null) {
                isShowing.set(true);
                activityRef.get().runOnUiThread(new WordsLoadProgressRunnable(this));
            }
        }

        @Override
        protected Void doInBackground(SearchRequest... searchData) {
            String searchText = searchData[0].text;
            Slot firstLanguage = searchData[0].firstLanguage;
            Slot secondLanguage = searchData[0].secondLanguage;

            if (activityRef.get() != null) {
                BaseMainActivity<SectionAdapter, ListAdapter> activity = activityRef.get();
                List<WordEntry> data = activity.loadedWords;
                List<Lesson> filtered = activity.matchedRecords;
                if (reload) {
                    activity.loadedWords.clear();
                    List<Description> categories = activity.getSession().getWords();
                    for (Description category : categories) {
                        Item first = category.getLanguage(Slot.FIRST);
                        Item second = category.getLanguage(Slot.SECOND);
                        // Same pair test as fillCategories, but visibility is not checked, so
                        // lessons of hidden categories are searched too.
                        if ((activity.firstLanguage.equals(first) || activity.firstLanguage.equals(second)) && (activity.secondLanguage.equals(first) || activity.secondLanguage.equals(second))) {
                            List<Lesson> lessons = category.getLessons();
                            for (int cnt = 0; cnt < lessons.size(); cnt++) {
                                // Checked per lesson so cancelLoading can stop a long rebuild; the
                                // partly built cache is then cleared in onCancelled.
                                if (isCancelled()) {
                                    return null;
                                }
                                Lesson entry = lessons.get(cnt);
                                String firstText = entry.getCardFor(firstLanguage).getFirstText();
                                String secondText = entry.getCardFor(secondLanguage).getFirstText();
                                Item firstWithDiac = entry.getCardFor(firstLanguage).getLangType();
                                Item secondWithDiac = entry.getCardFor(secondLanguage).getLangType();
                                String firstS = TextHelper.removeDiacritics(firstText, firstWithDiac);
                                String secondS = TextHelper.removeDiacritics(secondText, secondWithDiac);
                                data.add(new WordEntry(firstS, secondS, entry));
                            }
                        }
                    }
                }

                if (!CommonUtils.INSTANCE.isEmpty(searchText)) {
                    for (WordEntry entry : data) {
                        boolean matchFirst = TextHelper.containsText(entry.firstText, searchText);
                        // The second text is tested only when the first misses, so each entry adds
                        // its lesson at most once. Searching "Haus" in ("house", "Haus") misses
                        // the first text and hits the second.
                        boolean matchSecond = (!matchFirst) ? TextHelper.containsText(entry.secondText, searchText) : false;
                        if (matchFirst || matchSecond) {
                            filtered.add(entry.entry);
                        }
                    }
                } else {
                    for (WordEntry entry : data) {
                        filtered.add(entry.entry);
                    }
                }

                // The collator gets the pair item next to FIRST, and the sort key is the text on
                // the first display slot.
                Item selected = activity.languagePair.getAdjacentItem(Slot.FIRST);
                activity.collator.enableLanguage(selected);
                Collections.sort(filtered, new ComparatorDelegate(firstLanguage, activity));
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // requestedText lets onPostExecute tell whether the box changed while this task ran.
            BaseMainActivity<SectionAdapter, ListAdapter> activity = activityRef.get();
            if (activity != null) {
                reload = activity.needsReload;
                activity.needsReload = false;
                requestedText = activity.searchText;
            }
            this.hideProgress();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (activityRef.get() != null) {
                BaseMainActivity<SectionAdapter, ListAdapter> activity = activityRef.get();
                List<Lesson> filtered = activity.matchedRecords;
                if (activity.searchHint != null) {
                    activity.searchHint.setText(String.format(Locale.getDefault(), "%d", filtered.size()));
                }
                activity.updateSearchHint();
                for (Lesson entry : filtered) {
                    activity.wordsAdapter.addRecord(entry, activity.isReversed(), false);
                }
                showProgress();
                activity.wordsAdapter.notifyDataSetChanged();
                activity.onLoadFinished();
                // Cleared before the refresh; from here loadWords can start a new task.
                activity.loadTask.set(null);
                // In words mode a new load starts only if the text or the language changed meanwhile.
                if ((activity.mode != ScreenMode.WORDS) || activity.needsReload || !activity.searchText.equals(requestedText)) {
                    // Outside words mode this refresh refills the categories instead.
                    activity.refreshList();
                }
            }
        }

        @Override
        protected void onCancelled() {
            if (activityRef.get() != null) {
                BaseMainActivity<SectionAdapter, ListAdapter> activity = activityRef.get();
                activity.needsReload = false;
                activity.loadedWords.clear();
                activity.matchedRecords.clear();
                if (activity.loadTask.get() != null) {
                    activity.loadTask.set(null);
                }
                showProgress();
            }
        }
    }

    public void onSortClicked(View viewClicked) {
        onSortRequested(viewClicked);
    }

    private void onSortRequested(View viewClicked) {
        this.openSortDialog();
    }

    public void onCategoriesModeClicked(View viewClicked) {
        FirebaseEventsHelper.logSelectContent(this.getApplication(), FirebaseEventsHelper.ContentType.CATEGORY_MODE);
        switchMode(ScreenMode.CATEGORIES);
    }

    /**
     * Input for one task: the search text with diacritics removed and the two card slots in
     * display order.
     */
    static class SearchRequest {
        String text;
        Slot firstLanguage;
        Slot secondLanguage;

        SearchRequest(final String text, final Slot firstLanguage, final Slot secondLanguage) {
            this.text = text;
            this.firstLanguage = firstLanguage;
            this.secondLanguage = secondLanguage;
        }
    }

}
