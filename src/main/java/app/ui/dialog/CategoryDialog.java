/*
 * Runs one modal dialog that creates, edits, merges or moves categories (Description trees) in the
 * DataStore the LanguageHost returns from getLanguageOptions. A caller builds it with a
 * CategoryAction mode, sets ids through the chained setters, then calls show or createDialog.
 * createDialog resolves the language pair and current category, binds the views, and
 * configureForMode sets which views are shown and what they say for the mode. The positive button
 * checks the two name fields and calls the one operation for the mode, and copying deep-clones
 * lessons, cards and child categories through StorageFactory. finish hands an ExportStatus,
 * currentCategory and the language pair to the listener and then dismisses the dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.flash.interlan.R;

import app.backup2.AppSettings;
import app.db.MediaImage;
import app.dialogs.DefaultCategoriesHelper;
import app.dialogs2.ProgressTask;
import app.filter.Selection2;
import app.filter.SelectionUtils;
import app.filter.Slot;
import app.model.Card;
import app.model.DataStore;
import app.model.Description;
import app.model.Identified;
import app.model.ItemList;
import app.model.Lesson;
import app.model.Lifecycle;
import app.model.StorageFactory;
import app.setup.contract.BooleanCallback;
import app.util.CommonUtils;
import app.util.Localizer;
import app.util.Logger2;
import com.syladex.flashcards.main.LanguageHost;
import com.syladex.fc.statistic.model.WordStatistic;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;

public class CategoryDialog {
    /**
     * Fraction of the screen width given to the toast_layout_root view; both constructors replace
     * the 0.8 default with the popupDialogSize dimension.
     */
    private Float widthRatio = 0.8f;
    private LanguageHost controller;
    private Dialog dialog;


    private DataCallback listener;
    private Description currentCategory = null;
    /**
     * Holds languagePair.copy() from the three-argument constructor, or null; createDialog uses
     * the host's pair when this is null.
     */
    Selection2 argLanguagePair = null;
    /**
     * Pair in effect once createDialog has run; every name read or write maps the selected and
     * unselected slots through it.
     */
    private Selection2 languagePair;
    private CategoryAction mode;

    /**
     * -1 means no category. createDialog loads currentCategory only when this is >= 0. It is the
     * parent for CREATE_SUB_CATEGORY and the source category for moveWords.
     */
    private Integer categoryId = -1;
    /**
     * Destination category for moveWords; moveCategories overwrites it with each clone's id, so
     * after a category move it holds the last clone's id.
     */
    private Integer targetCategoryId = -1;
    /**
     * Categories merged by buildMergedCategory (looked up at the top of the DataStore), or child
     * ids that moveWords looks up inside the source category.
     */
    private List<Integer> sourceCategoryIds = new ArrayList<>();
    /**
     * Categories that MOVE_CATEGORIES moves under targetCategoryId; their count also picks the
     * delete-checkbox plural.
     */
    private List<Integer> destinationIds = new ArrayList<>();
    /**
     * Lesson ids inside the categoryId category that moveWords copies and deleteWords may remove.
     */
    private List<Integer> wordIds = new ArrayList<>();
    /**
     * Starting state of the default-category checkbox; when false, configureForMode can still tick
     * the box if currentCategory is the stored default.
     */
    private Boolean defaultChecked = false;


    Button positiveButton, negativeButton;
    /**
     * One InputFieldGroup per Slot, created in createDialog; names are read from them by the
     * pair's selected and unselected slots.
     */
    HashMap<Slot, InputFieldGroup> pageHolders = new HashMap<>();
    /**
     * These views are null until createDialog binds them, so configureForMode and the click
     * handlers need createDialog to have run first.
     */
    EditText secondNameInput = null;
    TextView secondNameLabel = null;
    CheckBox deleteSourceCheckBox = null;
    CheckBox defaultCategoryCheckBox = null;

    /**
     * Set in createDialog; gives the checkbox plurals and is passed to the ProgressTask.
     */
    Localizer helper = null;


    /**
     * Leaves argLanguagePair null, so createDialog takes the pair from
     * controller.getLanguagePair().
     */
    public CategoryDialog(LanguageHost controller, CategoryAction mode) {
        this.controller = controller;
        this.mode = mode;
        this.argLanguagePair = null;
        widthRatio = CommonUtils.instance.getTypedValue(controller.getActivity(), R.dimen.popupDialogSize).getFloat();
    }

    /**
     * Keeps languagePair.copy() rather than the argument; a null argument leaves argLanguagePair
     * null and the host's pair is used.
     */
    public CategoryDialog(LanguageHost controller, Selection2 languagePair, CategoryAction mode) {
        this.controller = controller;
        this.mode = mode;
        if (languagePair != null) {
            this.argLanguagePair = languagePair.copy();
        }
        widthRatio = CommonUtils.instance.getTypedValue(controller.getActivity(), R.dimen.popupDialogSize).getFloat();
    }

    /**
     * Recreates currChild and its whole subtree under newParent. The clone takes its languages
     * from the current languagePair, keeps the author, gets today's dates and copies both names
     * slot for slot. Its lessons come from copyWord, and grandchildren come from a recursive call
     * with the clone as parent. Always returns true.
     */
    private boolean copyCategoryTree(Description newParent, Description currChild) {
        Selection2 newLanguagePair = languagePair.copy();
        Description clonedChild = StorageFactory.getInstance().createDescription();
        clonedChild.fillLessons(Slot.FIRST, newLanguagePair.getSelectedItem());
        clonedChild.fillLessons(Slot.SECOND, newLanguagePair.getUnselectedItem());
        clonedChild.setAuthor(currChild.getAuthor());
        clonedChild.setCreationDate(CommonUtils.instance.getCurrentDate());
        clonedChild.setLastUpdate(CommonUtils.instance.getCurrentDate());

        clonedChild.setParent(newParent);

        String selName = currChild.getLangName(languagePair.getSelectedSlot());
        String unselName = currChild.getLangName(languagePair.getUnselectedSlot());
        clonedChild.setLangName(newLanguagePair.getSelectedSlot(), selName);
        clonedChild.setLangName(newLanguagePair.getUnselectedSlot(), unselName);

        // The clone is closed and attached to newParent before its lessons and children are added.
        clonedChild.close();
        newParent.addChild(clonedChild);

        for (int k = 0; k < currChild.getLessonCount(); k++) {
            Lesson currWord = currChild.getLessonAt(k);
            Lesson clonedWord = copyWord(currWord);
            clonedChild.addLesson(clonedWord);
        }
        for (Description currGrandChild : currChild.getChildren()) {
            copyCategoryTree(clonedChild, currGrandChild);
        }

        // Runs once per copied node and applies the checkbox to currentCategory, which during a
        // merge is the merged category, not this clone.
        saveDefaultFlag();

        return true;
    }

    /**
     * Copies each lesson in wordIds and each child in sourceCategoryIds from category categoryId
     * into category targetCategoryId. It then recalculates, marks repeatable and closes both
     * categories, and deletes the originals if the delete box is ticked. Example: wordIds [5, 7],
     * categoryId 3, targetCategoryId 9 gives two new lessons in 9; with the box ticked, lessons 5
     * and 7 leave 3. Does nothing when categoryId < 0 and returns true either way.
     */
    private boolean moveWords() {
        if (categoryId >= 0) {
            Description categoryFrom = controller.getLanguageOptions().findDescription(categoryId);
            Description categoryTo = controller.getLanguageOptions().findDescription(targetCategoryId);

            for (Integer wordId : wordIds) {
                // getLesson takes a lesson id, not a position as getLessonAt does.
                Lesson clonedWord = copyWord(categoryFrom.getLesson(wordId));
                categoryTo.addLesson(clonedWord);
            }

            for (Integer srcCategortyId : sourceCategoryIds) {
                // Ids are looked up among categoryFrom's direct children, so they must be children
                // of the source category.
                Description clonedChild = copyCategory(categoryFrom.getChild(srcCategortyId));
                categoryTo.addChild(clonedChild);
            }

            categoryTo.recalculate();
            categoryTo.setRepeatable(true);
            categoryTo.close();

            categoryFrom.recalculate();
            categoryFrom.setRepeatable(true);
            categoryFrom.close();

            // Deletion comes after both categories are closed, so the copies exist before any
            // original is removed.
            deleteWords(deleteSourceCheckBox.isChecked());
        }
        return true;
    }

    /**
     * Runs moveCategories on a ProgressTask that shows the updating-baselist message; onResult
     * passes on the Boolean that ProgressTask supplies, and moveCategories' own return value is
     * not used here.
     */
    private void updateBaseList(final BooleanCallback callback) {
        ProgressTask.BackgroundWork work = new ProgressTask.BackgroundWork() {
            @Override
            public void onResult(Boolean result) {
                callback.onResult(result);
            }

            @Override
            public void doWork() {
                moveCategories();
            }
        };
        ProgressTask task = new ProgressTask(work, controller.getActivity(), helper, R.string.progressdialog_updating_baselist);
        task.execute();
    }

    /**
     * For each Slot, the hint becomes dialog_category_name_hint filled with the label of the
     * pair's adjacent item for that slot. A new Formatter is made and closed on every pass.
     */
    private void updateHints() {
        for (Slot slot : Slot.values()) {
            Formatter formatter = new Formatter();
            String hint = formatter.format(controller.getSupport().getString(R.string.dialog_category_name_hint, SelectionUtils.getLabel(languagePair.getAdjacentItem(slot)))).toString();
            pageHolders.get(slot).setHint(hint);
            formatter.close();
        }
    }

    /**
     * Stores or clears currentCategory as the default category for the pair's selected and
     * unselected items in the current AppSettings, following the checkbox. Needs a non-null
     * currentCategory and a bound checkbox.
     */
    private void saveDefaultFlag() {
        if (defaultCategoryCheckBox.isChecked()) {
            DefaultCategoriesHelper.saveDefaultCategory(languagePair.getSelectedItem(), languagePair.getUnselectedItem(), currentCategory.getId(), AppSettings.getCurrent());
        } else {
            DefaultCategoriesHelper.clearDefaultCategory(languagePair.getSelectedItem(), languagePair.getUnselectedItem(), currentCategory.getId(), AppSettings.getCurrent());
        }
    }

    private void configureForMode() {

        // Create modes start with empty fields and only need the language hints.
        if (mode == CategoryAction.CREATE || mode == CategoryAction.CREATE_SUB_CATEGORY) {
            updateHints();
        }

        if (mode == CategoryAction.EDIT || mode == CategoryAction.EDIT_SUB_CATEGORY) {

            // FIRST is filled with the name under the pair's selected slot and SECOND with the
            // name under the unselected one.
            pageHolders.get(Slot.FIRST).setText(currentCategory.getLangName(languagePair.getSelectedSlot()));
            pageHolders.get(Slot.SECOND).setText(currentCategory.getLangName(languagePair.getUnselectedSlot()));
            updateHints();
        }

        // Move modes take no name input; onPositiveClick also skips the name check for them.
        if (mode == CategoryAction.MOVE_WORDS || mode == CategoryAction.MOVE_CATEGORIES) {
            pageHolders.get(Slot.FIRST).setVisibility(View.GONE);
            pageHolders.get(Slot.SECOND).setVisibility(View.GONE);
        }

        // The delete-source checkbox is shown only in MERGE_CATEGORIES, MOVE_WORDS and
        // MOVE_CATEGORIES.
        boolean deleteVisible = mode == CategoryAction.MERGE_CATEGORIES || mode == CategoryAction.MOVE_WORDS || mode == CategoryAction.MOVE_CATEGORIES;
        deleteSourceCheckBox.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);

        if (mode == CategoryAction.MERGE_CATEGORIES) {
            updateHints();
            // In a merge the plural follows the number of source categories.
            deleteSourceCheckBox.setText(helper.getPlural(R.plurals.dialog_editcategory_checkbox_delete_source_categories, sourceCategoryIds.size()));
        }
        // The plural is chosen by wordIds.size() when moving words and by destinationIds.size()
        // when moving categories.
        if (mode == CategoryAction.MOVE_WORDS) {
            deleteSourceCheckBox.setText(helper.getPlural(R.plurals.dialog_editcategory_checkbox_delete_source_words, wordIds.size()));
        }
        if (mode == CategoryAction.MOVE_CATEGORIES) {
            deleteSourceCheckBox.setText(helper.getPlural(R.plurals.dialog_editcategory_checkbox_delete_source_categories, destinationIds.size()));
        }

        // Default category stored for this language pair, or null when none is stored.
        Integer defaultCategoryId = DefaultCategoriesHelper.getDefaultCategoryId(languagePair.getSelectedItem(), languagePair.getUnselectedItem(), controller.getLanguageOptions(),
                AppSettings.getCurrent());
        defaultCategoryCheckBox.setChecked(defaultChecked);
        // Example: defaultChecked false, stored default 12, currentCategory id 12, so the box is
        // ticked.
        if (!defaultChecked && defaultCategoryId != null && currentCategory != null && defaultCategoryId == currentCategory.getId()) {
            defaultCategoryCheckBox.setChecked(true);
        }

        // Visible only in EDIT and CREATE; in the other modes the box is hidden but
        // saveDefaultFlag still reads its checked state.
        defaultCategoryCheckBox.setVisibility(mode == CategoryAction.EDIT || mode == CategoryAction.CREATE ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns a new item list holding rich.toBlob() when pair is a MediaImage; null and any other
     * ItemList give null.
     */
    private MediaImage copyLinkedPair(ItemList pair) {
        MediaImage rich = null;
        if ((pair != null) && (pair instanceof MediaImage)) {
            rich = (MediaImage) pair;
            // The cast needs createItemList to return a MediaImage; any other type throws
            // ClassCastException.
            MediaImage clonedPair = (MediaImage) StorageFactory.getInstance().createItemList();
            clonedPair.setData(rich.toBlob());
            return clonedPair;
        }
        return null;
    }

    /**
     * Makes a new top-level category with the pair's languages, an empty author, today's dates and
     * the two typed names. It adds the category to the DataStore, closes it, applies the default
     * flag, and returns true.
     */
    private boolean createCategory() {
        DataStore manager = controller.getLanguageOptions();
        Selection2 newLanguagePair = languagePair.copy();
        currentCategory = StorageFactory.getInstance().createDescription();
        currentCategory.fillLessons(Slot.FIRST, newLanguagePair.getSelectedItem());
        currentCategory.fillLessons(Slot.SECOND, newLanguagePair.getUnselectedItem());
        currentCategory.setAuthor("");
        currentCategory.setCreationDate(CommonUtils.instance.getCurrentDate());
        currentCategory.setLastUpdate(CommonUtils.instance.getCurrentDate());

        // Names are read by the pair's selected and unselected slots, not fixed to FIRST and
        // SECOND.
        String selName = pageHolders.get(languagePair.getSelectedSlot()).getInputText();
        String unselName = pageHolders.get(languagePair.getUnselectedSlot()).getInputText();
        currentCategory.setLangName(newLanguagePair.getSelectedSlot(), selName);
        currentCategory.setLangName(newLanguagePair.getUnselectedSlot(), unselName);


        manager.addDescription(currentCategory);
        currentCategory.close();
        saveDefaultFlag();
        return true;
    }

    /**
     * Like createCategory, but the new category gets the categoryId category as parent and is
     * added to that parent's children instead of to the DataStore. It returns the new category,
     * which also stays in currentCategory.
     */
    private Description createSubCategory() {
        DataStore manager = controller.getLanguageOptions();
        Selection2 newLanguagePair = languagePair.copy();
        Description parent = manager.findDescription(categoryId);

        currentCategory = StorageFactory.getInstance().createDescription();
        currentCategory.fillLessons(Slot.FIRST, newLanguagePair.getSelectedItem());
        currentCategory.fillLessons(Slot.SECOND, newLanguagePair.getUnselectedItem());
        currentCategory.setAuthor("");
        currentCategory.setCreationDate(CommonUtils.instance.getCurrentDate());
        currentCategory.setLastUpdate(CommonUtils.instance.getCurrentDate());

        currentCategory.setParent(parent);

        String selName = pageHolders.get(languagePair.getSelectedSlot()).getInputText();
        String unselName = pageHolders.get(languagePair.getUnselectedSlot()).getInputText();
        currentCategory.setLangName(newLanguagePair.getSelectedSlot(), selName);
        currentCategory.setLangName(newLanguagePair.getUnselectedSlot(), unselName);
        currentCategory.close();
        parent.addChild(currentCategory);
        saveDefaultFlag();
        return currentCategory;
    }

    /**
     * Shell copy of currChild under newParent: languages, names, author and the original dates,
     * with no lessons or children. It also becomes currentCategory, so after moveCategories
     * currentCategory is the last clone made.
     */
    private Description cloneCategory(Description newParent, Description currChild) {

        currentCategory = StorageFactory.getInstance().createDescription();
        currentCategory.fillLessons(Slot.FIRST, currChild.getLanguage(Slot.FIRST));
        currentCategory.fillLessons(Slot.SECOND, currChild.getLanguage(Slot.SECOND));
        currentCategory.setLangName(Slot.FIRST, currChild.getLangName(Slot.FIRST));
        currentCategory.setLangName(Slot.SECOND, currChild.getLangName(Slot.SECOND));
        currentCategory.setAuthor(currChild.getAuthor());
        currentCategory.setCreationDate(currChild.getCreationDate());
        currentCategory.setLastUpdate(currChild.getLastUpdate());

        currentCategory.setParent(newParent);

        currentCategory.close();
        newParent.addChild(currentCategory);

        saveDefaultFlag();
        return currentCategory;
    }

    /**
     * When delete is true, removes the wordIds lessons and deletes the sourceCategoryIds children
     * from the categoryId category; when false, nothing changes.
     */
    private void deleteWords(boolean delete) {
        if (delete) {
            Description srcCategory = controller.getLanguageOptions().findDescription(categoryId);
            for (Integer wordId : wordIds) {
                Lesson word = srcCategory.getLesson(wordId);
                srcCategory.removeLesson(word);
            }
            // This loop variable hides the categoryId field; children are found through
            // srcCategory.getChild.
            for (Integer categoryId : sourceCategoryIds) {
                Description child = srcCategory.getChild(categoryId);
                child.delete();
            }
        }
    }

    /**
     * When delete is true, deletes each sourceCategoryIds category found in the DataStore.
     */
    private void deleteSourceCategories(boolean delete) {
        if (delete) {
            DataStore manager = controller.getLanguageOptions();

            for (Integer categoryId : sourceCategoryIds) {
                Description category = manager.findDescription(categoryId);
                category.delete();
            }
        }
    }

    /**
     * Renames currentCategory from the two fields with surrounding spaces trimmed and applies the
     * default flag. Returns false and changes nothing when there is no current category, for
     * example when categoryId was -1.
     */
    private boolean editCategory() {
        boolean result = false;
        if (currentCategory != null) {
            Selection2 newLanguagePair = languagePair.copy();
            currentCategory.setLangName(newLanguagePair.getSelectedSlot(), pageHolders.get(languagePair.getSelectedSlot()).getInputText().toString().trim());
            currentCategory.setLangName(newLanguagePair.getUnselectedSlot(), pageHolders.get(languagePair.getUnselectedSlot()).getInputText().toString().trim());
            currentCategory.close();
            saveDefaultFlag();
            result = true;
        }
        return result;
    }

    /**
     * The listener is told before the dialog is dismissed.
     */
    private void finish(final ExportStatus status) {
        notifyResult(status);
        dialog.dismiss();
    }

    /**
     * Adds the merged category to the DataStore and closes it; the sources are deleted only after
     * that, so their content is already copied.
     */
    private Description mergeInto(Selection2 newLanguagePair, boolean delete) {
        DataStore manager = controller.getLanguageOptions();
        Description merged = buildMergedCategory(newLanguagePair, delete);
        manager.addDescription(merged);

        currentCategory.close();
        deleteSourceCategories(delete);
        return currentCategory;
    }

    /**
     * Builds an editable new category named from the fields. For each source id in turn, it copies
     * that category's lessons and then its subtrees into the new one. Example: sources [4, 6],
     * where 4 has 3 lessons and 6 has 2 lessons and 1 child, give 5 lessons and 1 copied child.
     * Returns the category, which is also kept in currentCategory.
     */
    private Description buildMergedCategory(Selection2 newLanguagePair, boolean delete) {
        DataStore manager = controller.getLanguageOptions();
        currentCategory = StorageFactory.getInstance().createDescription();
        currentCategory.fillLessons(Slot.FIRST, newLanguagePair.getSelectedItem());
        currentCategory.fillLessons(Slot.SECOND, newLanguagePair.getUnselectedItem());
        currentCategory.setAuthor("");
        currentCategory.setCreationDate(CommonUtils.instance.getCurrentDate());
        currentCategory.setLastUpdate(CommonUtils.instance.getCurrentDate());
        currentCategory.setEditable(true);

        String selName = pageHolders.get(languagePair.getSelectedSlot()).getInputText();
        String unselName = pageHolders.get(languagePair.getUnselectedSlot()).getInputText();
        currentCategory.setLangName(newLanguagePair.getSelectedSlot(), selName);
        currentCategory.setLangName(newLanguagePair.getUnselectedSlot(), unselName);
        for (Integer categoryId : sourceCategoryIds) {
            Description requested = manager.findDescription(categoryId);

            for (int k = 0; k < requested.getLessonCount(); k++) {
                Lesson currWord = requested.getLessonAt(k);
                Lesson clonedWord = copyWord(currWord);
                currentCategory.addLesson(clonedWord);
            }

            for (Description currChild : requested.getChildren()) {
                copyCategoryTree(currentCategory, currChild);
            }
        }
        currentCategory.setRepeatable(true);
        return currentCategory;
    }

    /**
     * Builds a new Lesson from currWord: copied cards for both slots, today's dates, the same
     * score type, the statistics state and the item lists.
     */
    private Lesson copyWord(Lesson currWord) {

        Lesson clonedWord = StorageFactory.getInstance().createLesson();

        // Both slots' cards must be non-null, because copyNote reads fields from its argument.
        clonedWord.setCardFor(Slot.FIRST, copyNote(currWord.getCardFor(Slot.FIRST)));
        clonedWord.setCardFor(Slot.SECOND, copyNote(currWord.getCardFor(Slot.SECOND)));

        if (currWord.isSelected()) {
            clonedWord.setItemList(copyLinkedPair(currWord.getItemList()));
        }
        for (Slot currSlot : Slot.values()) {
            if (currWord.hasLanguage(currSlot)) {
                clonedWord.setItemList(copyLinkedPair(currWord.getItemListFor(currSlot)));
            }
        }
        // The copy gets new dates rather than the source's.
        clonedWord.setCreationDate(CommonUtils.instance.getCurrentDate());
        clonedWord.setLastUpdate(CommonUtils.instance.getCurrentDate());

        clonedWord.setScoreType(currWord.getScoreType());
        // Learning statistics move to the copy through getState().load(WordStatistic.class).
        clonedWord.updateState(currWord.getState().load(WordStatistic.class));

        // Item lists are taken through load(ItemList.class); a null source list stays null.
        clonedWord.setItemList(currWord.getItemList() != null ? currWord.getItemList().load(ItemList.class) : null);
        for (Slot currSlot : Slot.values()) {
            clonedWord.setItemListFor(currSlot, currWord.getItemListFor(currSlot) != null ? currWord.getItemListFor(currSlot).load(ItemList.class) : null);
        }
        return clonedWord;
    }

    /**
     * Deep copy of currChild with no parent set: languages, names, author, today's dates, every
     * lesson through copyWord, and every child through a recursive call. The caller attaches the
     * result.
     */
    private Description copyCategory(Description currChild) {
        Description clonedChild = StorageFactory.getInstance().createDescription();
        clonedChild.fillLessons(Slot.FIRST, currChild.getLanguage(Slot.FIRST));
        clonedChild.fillLessons(Slot.SECOND, currChild.getLanguage(Slot.SECOND));
        clonedChild.setAuthor(currChild.getAuthor());
        clonedChild.setCreationDate(CommonUtils.instance.getCurrentDate());
        clonedChild.setLastUpdate(CommonUtils.instance.getCurrentDate());
        // The editable flag is taken from whether the source is a root category.
        clonedChild.setEditable(currChild.isRoot());

        clonedChild.setLangName(Slot.FIRST, currChild.getLangName(Slot.FIRST));
        clonedChild.setLangName(Slot.SECOND, currChild.getLangName(Slot.SECOND));

        for (int k = 0; k < currChild.getLessonCount(); k++) {
            Lesson currWord = currChild.getLessonAt(k);
            Lesson clonedWord = copyWord(currWord);
            clonedChild.addLesson(clonedWord);
        }

        for (Description currGrandChild : currChild.getChildren()) {
            Description clonedGrandChild = copyCategory(currGrandChild);
            clonedChild.addChild(clonedGrandChild);
        }
        clonedChild.setRepeatable(true);
        return clonedChild;
    }

    /**
     * Copies first text, comment, sample, transcription and tags to a new card; no other card
     * field is copied.
     */
    private Card copyNote(Card note) {
        Card clonedNote = StorageFactory.getInstance().createCard();
        clonedNote.setFirstText(note.getFirstText());
        clonedNote.setComment(note.getComment());
        clonedNote.setSample(note.getSample());
        clonedNote.setTranscription(note.getTranscription());
        clonedNote.setTags(note.getTags());
        return clonedNote;
    }

    /**
     * Does nothing without a listener. For ExportStatus.باشه in any mode except MOVE_WORDS, EDIT
     * and EDIT_SUB_CATEGORY, the pair is first applied to the host. The result carries the status,
     * currentCategory (null after a cancel in the create modes) and the pair.
     */
    private void notifyResult(ExportStatus status) {
        if (listener != null) {
            if (ExportStatus.باشه == status && mode != CategoryAction.MOVE_WORDS && mode != CategoryAction.EDIT && mode != CategoryAction.EDIT_SUB_CATEGORY) {
                controller.applyLanguagePair(languagePair);
            }
            DialogResult6 result = new DialogResult6();
            result.result = status;
            result.option = currentCategory;
            result.format = languagePair;

            listener.onResult(result);
        }
    }

    /**
     * Each setter returns this so calls can be chained before show.
     */
    public CategoryDialog setListener(DataCallback listener) {
        this.listener = listener;
        return this;
    }

    public CategoryDialog setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public CategoryDialog setDefaultChecked(boolean checked) {
        this.defaultChecked = checked;
        return this;
    }

    /**
     * Both this and setSourceIds replace the same list, so whichever runs last decides its
     * content; the ids are copied into the list, and a null list throws NullPointerException.
     */
    public CategoryDialog setSourceCategoryIds(List<Integer> ids) {
        this.sourceCategoryIds.clear();
        this.sourceCategoryIds.addAll(ids);
        return this;
    }

    public CategoryDialog setSourceIds(List<Integer> ids) {
        this.sourceCategoryIds.clear();
        this.sourceCategoryIds.addAll(ids);
        return this;
    }

    /**
     * The ids are copied in, so later changes to the caller's list do not reach the dialog.
     */
    public CategoryDialog setDestinationIds(List<Integer> ids) {
        this.destinationIds.clear();
        this.destinationIds.addAll(ids);
        return this;
    }

    public CategoryDialog setWordIds(List<Integer> ids) {
        this.wordIds.clear();
        this.wordIds.addAll(ids);
        return this;
    }

    public CategoryDialog setTargetCategoryId(Integer targetCategoryId) {
        this.targetCategoryId = targetCategoryId;
        return this;
    }

    /**
     * Builds the dialog through createDialog, shows it and returns it.
     */
    public Dialog show() {
        Dialog dlg = createDialog();
        dlg.show();
        return dlg;
    }

    /**
     * Binds the views and applies the mode. It must run before any click can arrive, because the
     * handlers use the views it looks up.
     */
    public Dialog createDialog() {
        dialog = new Dialog(controller.getActivity());
        helper = Localizer.getInstance();
        if (controller == null) {
            return null;
        }
        // An explicit pair from the constructor wins over the host's current pair.
        languagePair = this.argLanguagePair != null ? this.argLanguagePair : controller.getLanguagePair();

        // Otherwise currentCategory stays null, so the edit modes need an id set before this runs.
        if (categoryId >= 0) {
            currentCategory = controller.getLanguageOptions().findDescription(categoryId);
        }


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close it; only the buttons close it, through
        // finish.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_category);

        // A transparent window background lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        pageHolders.put(Slot.FIRST, new InputFieldGroup());
        pageHolders.put(Slot.SECOND, new InputFieldGroup());
        pageHolders.get(Slot.FIRST).setInput((EditText) dialog.findViewById(R.id.tvFirstName));

        // SECOND is bound to both its input and its clickable label; FIRST only gets an input.
        pageHolders.get(Slot.SECOND).bind((EditText) dialog.findViewById(R.id.etSecondName), (TextView) dialog.findViewById(R.id.tvSecondName));

        pageHolders.get(Slot.SECOND).setParent(pageHolders.get(Slot.FIRST));

        secondNameInput = (EditText) dialog.findViewById(R.id.etSecondName);
        secondNameLabel = (TextView) dialog.findViewById(R.id.tvSecondName);
        deleteSourceCheckBox = (CheckBox) dialog.findViewById(R.id.checkbox_delete_merged_categories);
        defaultCategoryCheckBox = (CheckBox) dialog.findViewById(R.id.checkbox_default_category_for_adding);


        // In the edit modes the label is hidden. In the other modes it stays visible, and tapping
        // it reveals the second-name field through showSecondName.
        secondNameLabel.setVisibility(mode == CategoryAction.EDIT || mode == CategoryAction.EDIT_SUB_CATEGORY ? View.GONE : View.VISIBLE);
        secondNameLabel.setOnClickListener(new CategorySecondNameClickListener(this));

        // Runs after the field and checkbox lookups above, since configureForMode uses them.
        configureForMode();
        positiveButton = (Button) dialog.findViewById(R.id.btPositive);
        negativeButton = (Button) dialog.findViewById(R.id.btNegative);

        positiveButton.setOnClickListener(new CategoryPositiveClickListener(this));
        negativeButton.setOnClickListener(new CategoryNegativeClickListener(this));

        pageHolders.get(Slot.FIRST).focusInput();

        CommonUtils.instance.setKeyboardAdjustResize(dialog.getWindow());

        LinearLayout toastLayout = (LinearLayout) dialog.findViewById(R.id.toast_layout_root);
        ViewGroup.LayoutParams toastParams = toastLayout.getLayoutParams();
        // Example: a 1080 px screen with widthRatio 0.8 gives a width of 864 px.
        toastParams.width = (int) (CommonUtils.instance.getScreenWidth(controller.getActivity()) * widthRatio);
        toastLayout.setLayoutParams(toastParams);
        return dialog;
    }

    /**
     * Public entry points for the listener classes, which hold this dialog and forward their
     * clicks here.
     */
    public void onSecondNameClick(View v) {
        showSecondName(v);
    }

    public void onPositiveButtonClick(View v) {
        onPositiveClick(v);
    }

    public void onNegativeButtonClick(View v) {
        onNegativeClick(v);
    }


    /**
     * Swaps the label for the input and moves focus to it.
     */
    private void showSecondName(View v) {
        secondNameInput.setVisibility(View.VISIBLE);
        secondNameLabel.setVisibility(View.GONE);
        secondNameInput.requestFocus();
    }

    /**
     * Checks the names, runs the operation for the mode, and closes the dialog with a status.
     */
    private void onPositiveClick(View v) {
        try {
            // Outside the move modes both names are required. If the second name is empty in a
            // merge, for example, a warning toast appears and the dialog stays open.
            if ((mode != CategoryAction.MOVE_WORDS && mode != CategoryAction.MOVE_CATEGORIES) && (!pageHolders.get(Slot.FIRST).hasInput() || !pageHolders.get(Slot.SECOND).hasInput())) {
                ToastFactory.INSTANCE.makeToast(dialog.getContext(), controller.getSupport().getString(R.string.dialog_empty_base_name), Toast.LENGTH_SHORT, ToastFactory.ToastMessageType.WARNING).show();
                return;
            }
            ExportStatus result = ExportStatus.باشه;


            if (mode == CategoryAction.EDIT || mode == CategoryAction.EDIT_SUB_CATEGORY) {
                editCategory();
            } else if (mode == CategoryAction.CREATE) {
                createCategory();
            } else if (mode == CategoryAction.CREATE_SUB_CATEGORY) {
                createSubCategory();
            } else if (mode == CategoryAction.MERGE_CATEGORIES) {
                mergeCategories();
            } else if (mode == CategoryAction.MOVE_WORDS) {
                // Only MOVE_WORDS turns its return value into ERROR; any exception in any branch
                // is caught below.
                result = moveWords() ? ExportStatus.باشه : ExportStatus.ERROR;
            } else if (mode == CategoryAction.MOVE_CATEGORIES) {
                // runs in the background; the dialog is closed from the callback
                updateBaseList(new BooleanCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            finish(ExportStatus.باشه);
                        } else {
                            finish(ExportStatus.ERROR);
                        }
                    }
                });
                return;
            }
            finish(result);
        } catch (Exception ex) {
            Logger2.error("CategoryCreationDialog::build " + ex.getMessage(), ex);
            finish(ExportStatus.ERROR);
        }
    }

    /**
     * Cancel changes no data and reports ExportStatus.NO.
     */
    private void onNegativeClick(View v) {
        finish(ExportStatus.NO);
    }

    private boolean mergeCategories() {
        // Passes a copy of the pair and the current state of the delete box.
        mergeInto(languagePair.copy(), deleteSourceCheckBox.isChecked());
        return true;
    }

    /**
     * For each id in destinationIds, cloneCategory makes an empty copy under the target. The
     * fields categoryId, targetCategoryId, wordIds and sourceCategoryIds are then set as scratch
     * state so that moveWords copies the origin's lessons and children into that copy. Example:
     * destinationIds [2, 5] and target 10 give clones of 2 and 5 under 10, each filled with its
     * source's content. Returns true.
     */
    private boolean moveCategories() {

        DataStore manager = controller.getLanguageOptions();
        Description targetCategory = manager.findDescription(targetCategoryId);

        boolean delete = (deleteSourceCheckBox.isChecked());

        // clone each category under the target, then move its words and children into the clone
        for (Integer destinationId : destinationIds) {
            // Points moveWords at the origin as its source.
            categoryId = destinationId;
            Identified cloned = cloneCategory(targetCategory, manager.findDescription(destinationId));
            if (cloned != null) {
                Description origin = manager.findDescription(destinationId);
                targetCategoryId = cloned.getId();

                wordIds.clear();
                // All of the origin's lesson ids, taken from getAllLessons.
                for (Identified word : origin.getAllLessons()) {
                    wordIds.add(word.getId());
                }
                List<Description> lst2Move = origin.getChildren();
                sourceCategoryIds.clear();
                for (Identified category : lst2Move) {
                    sourceCategoryIds.add(category.getId());
                }
                // moveWords also reads the delete box, so a ticked box empties each origin of
                // lessons and children here.
                moveWords();
            }
        }
        // Clears the scratch state so later calls see no source; targetCategoryId is not reset.
        categoryId = -1;
        wordIds.clear();
        sourceCategoryIds.clear();

        targetCategory.recalculate();
        targetCategory.setRepeatable(true);
        targetCategory.close();
        manager.close();

        // The origins themselves are deleted only after the target has been closed.
        for (Integer destinationId : destinationIds) {
            Lifecycle origin = manager.findDescription(destinationId);
            if (delete) {
                origin.delete();
            }
        }

        return true;
    }

}
