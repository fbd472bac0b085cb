/*
 * Models one node in a tree of study entries. Each node holds two language slots, descriptive
 * text, nested child entries and a list of lessons. It loads and saves itself through the shared
 * BaseDbEntity database handle, using the base_description table for its own row and base_data for
 * its words. open() reads the row, then the words through one joined query, then the children, and
 * each child opens its own subtree. persist() writes the row and the words inside one transaction,
 * then persists the children afterwards. Changes pass through add(ChangeKind), which stamps dates
 * and sets base-class flags, and deletions notify the parent through onRowChanged so each ancestor
 * can drop the id and recompute progress, quality and the statistic date.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.filter.Item;
import app.filter.PairSelection;
import app.filter.Selection2;
import app.filter.SelectionFactory;
import app.filter.Slot;
import app.model.ActionType;
import app.model.ChangeKind;
import app.model.DataStore;
import app.model.Description;
import app.model.Lesson;
import app.model.ObjectActionLog;
import app.model.Parented;
import app.model.StorageFactory;
import app.util.CommonUtils;
import app.util.Queries;
import com.syladex.fc.statistic.box.StatisticHolder;
import com.syladex.fc.statistic.box.StatisticImpl;
import com.syladex.fc.statistic.box.TimeStats;
import com.syladex.fc.statistic.model.WordList;
import com.syladex.fc.statistic.model.WordStatistic;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StudyEntry extends BaseDbEntity implements Description {
    /**
     * Display names for the two language slots, read and written by slot index; the constructor
     * pads the list to two entries so set() has an element to replace.
     */
    protected ArrayList<String> langNames;
    /**
     * Language items per slot, kept in step with translation by fillLessons and loadDescription.
     * Both start as null, and persist calls getId() on both, so each slot must be filled before
     * saving.
     */
    protected ArrayList<Item> languages;
    protected String author;
    protected String place;
    protected String comment;
    protected String link;
    protected Date creationDate;
    /**
     * Average word weight times 100 over rated words, including descendants, recomputed by
     * recalcQuality.
     */
    private float quality;
    /**
     * Number of words with a positive weight that fed into quality, descendants included, so a
     * parent can weight this entry's quality.
     */
    private int ratedCount;
    /**
     * Average learning rate times 100, recomputed by recalcProgress; parents weight it by lesson
     * count.
     */
    private float progress;
    /**
     * Id of the parent entry, or -1 for none. isEditable and the upward walks in getRootStore,
     * getQuality and getRootCategory all stop at -1.
     */
    protected int parentId;
    protected ArrayList<Description> children;
    protected ArrayList<Lesson> words;
    /**
     * Statistics holder owned by this entry; getSummary refreshes it lazily while getTotalsInfo
     * always refreshes.
     */
    protected StatisticHolder statistic;
    /**
     * Per-state counts of this entry's own non-excluded words only; recalcProgress zeroes and
     * refills it, and every state is seeded so get() + 1 never unboxes null.
     */
    private HashMap<WordStatistic.LearnState, Integer> statusCounts;
    /**
     * Per-stage counts of own words, filled together with statusCounts; getCountByStage adds the
     * children's counts on top.
     */
    private HashMap<WordStatistic.LearnStage, Integer> gameCounts;
    /**
     * Own words whose repeat count is zero, counted by recalcProgress.
     */
    private int newCount;
    /**
     * Time of the last field change, stamped by add(FIELDS) unless pendingValue is set; it also
     * seeds the maximum in clearStatistics.
     */
    private Date lastUpdateDate;
    /**
     * Latest statistic update among this entry, its words and its children, as computed by
     * clearStatistics; both getLastUpdate and getStartDate return it.
     */
    private Date statisticDate;
    private Description.Visibility status;
    /**
     * Language pair that mirrors languages; getLanguagePair hands out copies of it.
     */
    private Selection2 translation;
    /**
     * Reused result lists: each getter clears and refills its own list, so a list returned earlier
     * changes on the next call to the same getter, and callers that keep results must copy them.
     */
    private List<Lesson> cachedOnDate;
    private List<Lesson> cachedByDate;
    private List<Lesson> cachedUnlearned;
    private List<Lesson> cachedRepeatable;
    private List<Lesson> cachedLearned;

    /**
     * Builds an empty, unsaved entry. Both slot lists hold two elements and every count key is
     * seeded with zero, so slot access and the counting in recalcProgress work before anything is
     * loaded.
     */
    StudyEntry() {
        langNames = new ArrayList<String>(2);
        languages = new ArrayList<Item>(2);
        author = "";
        parentId = -1;
        creationDate = CommonUtils.instance.getCurrentDate();
        place = "";
        comment = "";
        link = "";
        children = new ArrayList<Description>();
        words = new ArrayList<Lesson>();
        statistic = new StatisticHolder(this);
        quality = 0f;
        ratedCount = 0;
        progress = 0f;
        statusCounts = new HashMap<WordStatistic.LearnState, Integer>();
        gameCounts = new HashMap<WordStatistic.LearnStage, Integer>();
        newCount = 0;
        lastUpdateDate = CommonUtils.instance.getCurrentDate();
        statisticDate = CommonUtils.instance.getCurrentDate();
        status = Description.Visibility.NORMAL;
        cachedOnDate = new ArrayList<Lesson>();
        cachedByDate = new ArrayList<Lesson>();
        cachedUnlearned = new ArrayList<Lesson>();
        cachedRepeatable = new ArrayList<Lesson>();
        cachedLearned = new ArrayList<Lesson>();
        langNames.add("");
        langNames.add("");
        languages.add(null);
        languages.add(null);
        translation = SelectionFactory.getInstance().createEmptySelection();
        translation.setItemAt(Slot.FIRST, null);
        translation.setItemAt(Slot.SECOND, null);
        statusCounts.put(WordStatistic.LearnState.NOT_LEARNED, 0);
        statusCounts.put(WordStatistic.LearnState.IS_LEARNING, 0);
        statusCounts.put(WordStatistic.LearnState.HAVE_LEARNED, 0);
        gameCounts.put(WordStatistic.LearnStage.NEW_WORDS, 0);
        gameCounts.put(WordStatistic.LearnStage.GAME_LEARNING, 0);
        gameCounts.put(WordStatistic.LearnStage.LEITNER_LEARNING, 0);
        gameCounts.put(WordStatistic.LearnStage.HAVE_LEARNED, 0);
        newCount = 0;
        creationDate = CommonUtils.instance.getCurrentDate();
    }

    @Override
    public boolean toggleHidden(boolean allLessons) {
        // True when this entry, or with allLessons any descendant, holds at least one word.
        return !hasNoWords(allLessons);
    }

    /**
     * With recursive set, returns false as soon as any child reports words anywhere below it;
     * otherwise only the own list is checked. For example, an empty entry whose child holds 3
     * words gives false when recursive and true when not.
     */
    public boolean hasNoWords(boolean recursive) {
        if (recursive) {
            for (Description child : children) {
                if (child.toggleHidden(true)) {
                    return false;
                }
            }
        }
        return words.size() == 0;
    }

    @Override
    public void add(ChangeKind kind) {
        switch (kind) {
        case FIELDS:
            if (!pendingValue) {
                lastUpdateDate = CommonUtils.instance.getCurrentDate();
            }
            super.markChanged(ChangeKind.FIELDS, pendingValue);
            break;

        case STATISTIC:
            if (!pendingValue) {
                clearStatistics();
            }
            break;

        default:
            break;
        }
        super.markChanged(kind, pendingValue);
    }

    @Override
    public void onRowChanged(int catalogId, int deletedId) {
        if (!isAutoCommit())
            return;
        if (catalogId == 1) {
            refreshStatistics(catalogId, deletedId);
        } else if (catalogId == 5 && deletedId >= -1) {
            // One of the children is deleted from the database, syncing list of sub-folders
            int i = 0;
            int cnt = children.size();
            // The size is read once before the loop, but the break right after the removal keeps
            // the index in range, and only the first matching id is removed.
            while (i < cnt) {
                Description child = (Description) children.get(i);
                if (child.getId() == deletedId) {
                    children.remove(i);
                    break;
                }
                i++;
            }
            // The refresh reaches the parent with the same codes, so a removal deep in the tree
            // recomputes every ancestor up to the top.
            refreshStatistics(catalogId, deletedId);
            markChanged(ChangeKind.FIELDS, pendingValue);

        } else if (catalogId == 7 && deletedId >= -1) {
            // One of the words is deleted from the database, syncing list of words
            int i = 0;
            int cnt = words.size();
            while (i < cnt) {
                Lesson child = (Lesson) words.get(i);
                if (child.getId() == deletedId) {
                    words.remove(i);
                    break;
                }
                i++;
            }
            refreshStatistics(catalogId, deletedId);
            markChanged(ChangeKind.FIELDS, pendingValue);
        }
    }

    /**
     * Progress and quality are recomputed before the dates. The parent is notified only when this
     * entry has a parent id and its parent object is a Description.
     */
    private void refreshStatistics(int catalogId, int deletedId) {
        recalcProgress();
        recalcQuality();
        clearStatistics();
        if (isEditable() && getParent() instanceof Description) {
            ((Description) getParent()).onRowChanged(catalogId, deletedId);
        }
    }

    /**
     * Averages the learning rate over counted words. Only NORMAL-visibility children that hold
     * words count, each weighted by its total lesson count. Own words count only when their
     * exclusion mode is NORMAL. For example, a child at 50 with 4 lessons adds 0.5 * 4 = 2 and 4
     * to the count; own rates 1.0 and 0.0 add 1 and 2. That gives 3 / 6 = 0.5, so progress becomes
     * 50.
     */
    private void recalcProgress() {
        float value = 0f;
        int cnt = 0;
        WordStatistic.LearnState lastStatus = WordStatistic.LearnState.NOT_LEARNED;
        WordStatistic.LearnStage currentStage = WordStatistic.LearnStage.NEW_WORDS;
        progress = 0f;
        statusCounts.put(WordStatistic.LearnState.IS_LEARNING, 0);
        statusCounts.put(WordStatistic.LearnState.NOT_LEARNED, 0);
        statusCounts.put(WordStatistic.LearnState.HAVE_LEARNED, 0);
        // currentStage still holds NEW_WORDS at this point, so this zeroes that stage.
        gameCounts.put(currentStage, 0);
        gameCounts.put(WordStatistic.LearnStage.GAME_LEARNING, 0);
        gameCounts.put(WordStatistic.LearnStage.LEITNER_LEARNING, 0);
        gameCounts.put(WordStatistic.LearnStage.HAVE_LEARNED, 0);
        newCount = 0;
        // When the store reports no statistics, both loops are skipped and progress ends at 0 with
        // all counts zeroed.
        if (getStore().getStatistics().getCount() > 0) {
            {
                {
                    for (Description object : children) {
                        StudyEntry child = (StudyEntry) object;
                        if (child.getVisibility() == Description.Visibility.NORMAL) {
                            child.recalcProgress();
                            if (child.toggleHidden(true)) {
                                int cnt1 = child.countLessons(true);
                                // The child's progress is a percentage, so dividing by 100 brings
                                // it back to the summed-rate scale before weighting; countLessons
                                // counts all of the child's words, excluded ones too.
                                value += child.progress / 100f * cnt1;
                                cnt += cnt1;
                            }
                        }
                    }
                    for (Lesson word : words) {
                        if (word.getState().getWordType().equals(WordStatistic.ExclusionMode.NORMAL)) {
                            value += word.getState().getRate();
                            lastStatus = word.getState().getProgressState();
                            currentStage = word.getState().getLearnPhase();
                            statusCounts.put(lastStatus, statusCounts.get(lastStatus) + 1);
                            gameCounts.put(currentStage, gameCounts.get(currentStage) + 1);
                            if (word.getState().getRepeatCount() == 0) {
                                newCount++;
                            }
                            cnt++;
                        }
                    }
                    // Guards the division; with nothing counted, value stays 0.
                    if (cnt > 0) {
                        value = (value) / cnt;
                    }
                }

            }
        }
        progress = value * 100;
    }

    @Override
    public float getAverage() {
        return progress;
    }

    @Override
    public int countLessons(boolean recuriveCount) {
        // Own word count, plus every descendant's when recursive, whatever their visibility or
        // exclusion.
        int localCount = getLessonCount();
        if (recuriveCount) {
            for (Description desc : children) {
                localCount += desc.countLessons(true);
            }
        }

        return localCount;
    }

    /**
     * Averages positive word weights into a percentage. A child with quality above 0 adds quality
     * / 100 * ratedCount and its ratedCount. For example, a child at 80 with 5 rated words adds
     * 4.0 and 5, and own weights 0.6 and 0 add 0.6 and 1. That gives 4.6 / 6 ≈ 0.767, so quality
     * becomes about 76.7. Unlike recalcProgress, visibility and the store's statistics count are
     * not checked.
     */
    private void recalcQuality() {
        quality = 0f;
        float value = 0f;
        ratedCount = 0;
        {
            {
                for (Description object : children) {
                    StudyEntry child = (StudyEntry) object;
                    child.recalcQuality();
                    value = child.quality;
                    if (value > 0f) {
                        ratedCount += child.ratedCount;
                        quality += value / 100f * child.ratedCount;
                    }
                }

                for (Lesson word : words) {
                    value = word.getState().getWeight();
                    // Words with zero or negative weight are left out of both the sum and the
                    // count.
                    if (value > 0f) {
                        ratedCount++;
                        quality += value;
                    }
                }

                if (ratedCount > 0) {
                    quality /= ratedCount;
                }
            }
            quality = quality * 100;
        }
    }

    public int getGameCount(WordStatistic.LearnStage stage) {
        // Own words only; a stage missing from the map counts as 0.
        return gameCounts.containsKey(stage) ? gameCounts.get(stage) : 0;
    }

    @Override
    public int getCountByStage(WordStatistic.LearnStage stage) {
        // Adds every child's count recursively, without the visibility filter that getCountByMode
        // applies.
        int localCount = getGameCount(stage);
        if (children != null && children.size() > 0) {
            {
                for (Description desc : children) {
                    localCount += desc.getCountByStage(stage);
                }
            }
        }

        return localCount;
    }

    @Override
    public int getCountByMode(WordStatistic.GameMode value) {
        // Own words in the given mode, plus the counts of NORMAL-visibility children only,
        // recursively.
        int localCount = countWordsByFlag(value);
        {
            for (Description desc : children) {
                if (desc.getVisibility() == Description.Visibility.NORMAL) {
                    localCount += desc.getCountByMode(value);
                }
            }
        }
        return localCount;
    }

    @Override
    public int getCountByExclusion(WordStatistic.ExclusionMode value) {
        int localCount = 0;
        for (Lesson word : words) {
            if (word.getState().getWordType().equals(value)) {
                localCount++;
            }
        }
        {
            for (Description desc : children) {
                if (desc.getVisibility() == Description.Visibility.NORMAL) {
                    localCount += desc.getCountByExclusion(value);
                }
            }
        }
        return localCount;
    }

    public int countWordsByFlag(WordStatistic.GameMode value) {
        int localCount = 0;
        {
            for (Lesson word : words) {
                // Null entries in the word list are skipped, and children are not included.
                if (word != null && word.getState().isGameMode(value)) {
                    localCount++;
                }
            }
        }
        return localCount;
    }

    @Override
    public String getLangName(Slot slotIndex) {
        return langNames.get(slotIndex.getIndex());
    }

    @Override
    public Item getLanguage(Slot slotIndex) {
        return languages.get(slotIndex.getIndex());
    }

    @Override
    public Description loadAll(Class<Description> instantiator, boolean cloneMode) {
        StudyEntry rn = new StudyEntry();
        rn.langNames.set(0, langNames.get(0));
        rn.langNames.set(1, langNames.get(1));
        rn.languages.set(0, languages.get(0));
        rn.languages.set(1, languages.get(1));
        rn.author = author;
        rn.place = place;
        rn.comment = comment;
        rn.link = link;
        rn.creationDate = (Date) creationDate.clone();
        rn.lastUpdateDate = (Date) lastUpdateDate.clone();
        rn.quality = quality;
        rn.ratedCount = ratedCount;
        rn.progress = progress;
        rn.newCount = newCount;
        rn.statisticDate = (Date) statisticDate.clone();
        rn.status = status;
        rn.translation = new PairSelection(translation);
        // The copy's maps already hold seeded zeros, so putAll overwrites every key and carries
        // over any extra ones.
        rn.statusCounts.putAll(statusCounts);
        rn.gameCounts.putAll(gameCounts);
        // Outside clone mode the copy has no uuid, so persist gives it a fresh one on its first
        // save.
        if (cloneMode && uuid != null) {
            rn.uuid = CommonUtils.instance.normalizeUuid(uuid);
        }
        // addLesson and addChild give unsaved copies negative temporary ids.
        for (Lesson word : words) {
            rn.addLesson(word.loadAll(Lesson.class, cloneMode));
        }
        for (Description child : children) {
            rn.addChild(child.loadAll(Description.class, cloneMode));
        }
        return rn;
    }

    @Override
    public Description load(Class<Description> instantiator) {
        // A plain copy: without clone mode the copy gets no uuid and receives a new one when it is
        // first persisted.
        return loadAll(instantiator, false);
    }

    @Override
    public String toString() {
        // Diagnostic text only; the author, comments and child list are not included.
        return new StringBuffer(langNames.toString()).append(" lng:").append(languages.toString()).append(" creationDate:").append(
                creationDate).append(" quality:").append(quality).append(" progress:")
                .append(progress).append(" lastUpdate:").append(lastUpdateDate).toString();
    }

    @Override
    public DataStore getRootStore() {
        Description last = this;
        while (last.isEditable()) {
            if (last.getParent() instanceof Description) {
                last = (Description) last.getParent();
            } else {
                break;
            }
        }
        return last.getStore();
    }

    @Override
    public int getQuality() {
        int depth = 0;
        for (Description current = this; current.isEditable() && current.getParent() instanceof Description;
             current = (Description) current.getParent()) {
            depth++;
        }
        return depth;
    }

    @Override
    public Description getRootCategory() {
        // Climbs while isEditable holds and casts each parent without an instanceof check, so any
        // entry with a parent id must have a Description parent.
        Description current;
        // Walk up while the entry has a parent
        for (current = this; current.isEditable(); current = (Description) current.getParent()) {
        }
        return current;
    }

    @Override
    public void setParent(Parented newParent) {
        // parentId is synced only for a StudyEntry parent; otherwise it keeps its old value, and
        // persist fills it from the parent while it is still -1 or below.
        super.setParent(newParent);
        if (newParent instanceof StudyEntry) {
            parentId = ((StudyEntry) newParent).getId();
        }
    }

    @Override
    public void delete() {
        // Only saved entries are removed, so entries with negative temporary ids are skipped.
        // Words, this entry's base_data rows and its description row go in one transaction, and
        // endTransaction in finally rolls everything back if setTransactionSuccessful was not
        // reached.
        if (isReady() && entityId > -1) {
            try {
                BaseDbEntity.database.beginTransaction();
                {
                    {
                        for (Lesson word : words) {
                            // The word's dirty flag is cleared for its own delete and then set to
                            // true again afterwards.
                            word.setDirty(false);
                            word.delete();
                            word.setDirty(true);
                        }
                    }
                    words.clear();
                    BaseDbEntity.database.delete("base_data", BaseColumn.BASE_ID.toString() + " = ?",
                            new String[]{String.valueOf(entityId)});
                    BaseDbEntity.database.delete("base_description", BaseColumn.ID.toString() + " = ?",
                            new String[]{String.valueOf(entityId)});
                    BaseDbEntity.database.setTransactionSuccessful();
                }
            } finally {
                BaseDbEntity.database.endTransaction();
            }
            {
                {
                    // Children are deleted after the commit, each through its own delete and
                    // transaction.
                    for (Description child : children) {
                        child.setDirty(false);
                        child.delete();
                        child.setDirty(true);
                    }
                }
                children.clear();
                add(ChangeKind.FIELDS);
            }
            ObjectActionLog at = getTimer();
            if (at != null) {
                at.addCategory(ActionType.DELETE, this);
            }
            if (isAutoCommit()) {
                // Tells the parent with code 5 to drop this id from its children and recompute;
                // auto-commit mode therefore requires a non-null parent.
                getParent().onRowChanged(5, entityId);
            }
        }
    }

    @Override
    public List<Description> getChildren() {
        // Shallow copy: the caller may reorder the list freely, but the child objects are shared.
        return (List<Description>) children.clone();
    }

    @Override
    public Description getChild(int value) {
        Description localValue = null;
        {
            {
                for (Description obj : children) {
                    if (obj.getId() == value) {
                        localValue = obj;
                        break;
                    }
                }
            }
        }
        return localValue;
    }

    @Override
    public Lesson getLesson(int wordId) {
        Lesson localId = null;
        {
            for (Lesson obj : words) {
                if (obj.getId() == wordId) {
                    localId = obj;
                    break;
                }
            }
        }
        return localId;
    }

    @Override
    public Lesson getLessonAt(int value) {
        // Index into own words; an out-of-range index throws as ArrayList does.
        return words.get(value);
    }

    @Override
    public void removeLesson(Lesson res) {
        // Does nothing unless the list contains the word. The word's database rows are deleted
        // first, then the change is recorded and the word leaves the list.
        if (res != null && words.contains(res)) {
            res.setDirty(false);
            res.delete();
            res.setDirty(true);
            add(ChangeKind.FIELDS);
            words.remove(res);
        }
    }

    @Override
    public void fillLessons(Slot slotIndex, Item grp) {
        // Stores the language in both the slot list and the pair so that the two stay consistent.
        languages.set(slotIndex.getIndex(), grp);
        translation.setItemAt(slotIndex, grp);
        add(ChangeKind.FIELDS);
    }

    /**
     * An entity that is not yet saved gets a temporary negative id taken from the list size after
     * the add. The first word gets -(1 + 1) = -2. Negative ids make persist insert a new row.
     */
    @Override
    public void addLesson(Lesson entry) {
        words.add(entry);
        if (!entry.isValid()) {
            int genId = words.size();
            genId = (genId + 1) * -1;
            entry.attach(this, genId);
            entry.setParent(this);
        }
        // A word that is already valid keeps its id and is reparented only when it has no parent
        // yet.
        if (entry.getParent() == null) {
            entry.setParent(this);
        }
        add(ChangeKind.FIELDS);
    }

    @Override
    public void addChild(Description obj) {
        if (!obj.isValid()) {
            int genId = children.size();
            genId = (genId + 1) * -1;
            obj.attach(this, genId);
            obj.setParent(this);
        }
        if (obj.getParent() == null) {
            obj.setParent(this);
        }
        children.add(obj);
        add(ChangeKind.FIELDS);
    }

    @Override
    public void removeChild(Description obj) {
        // Matches by id, not by reference. The first match is deleted from the database, the
        // change is recorded, and only then is the child removed from the list.
        for (int i = 0; i < children.size(); i++) {
            Description child = (Description) children.get(i);
            if (child.getId() != obj.getId()) {
                continue;
            }
            child.setDirty(false);
            child.delete();
            child.setDirty(true);
            add(ChangeKind.FIELDS);
            children.remove(i);
            break;
        }
    }

    @Override
    public void setTitle(String value) {
        // The change is recorded only when Equality.equalStrings reports a difference, and add()
        // runs before the assignment.
        if (!Equality.equalStrings(value, place)) {
            add(ChangeKind.FIELDS);
            place = value;
        }
    }

    @Override
    public void setAuthor(String value) {
        if (!Equality.equalStrings(value, author)) {
            add(ChangeKind.FIELDS);
            author = value;
        }
    }

    @Override
    public void setComment(String value) {
        if (!Equality.equalStrings(value, comment)) {
            add(ChangeKind.FIELDS);
            comment = value;
        }
    }

    @Override
    public void setLink(String value) {
        if (!Equality.equalStrings(value, link)) {
            add(ChangeKind.FIELDS);
            link = value;
        }
    }

    @Override
    public void setVisibility(Description.Visibility value) {
        // The value is always assigned, but a change is recorded only when it differs.
        if (status != value) {
            add(ChangeKind.FIELDS);
        }
        status = value;
    }

    @Override
    public void setLangName(Slot slotIndex, String value) {
        // Same compare-then-record rule as the text setters, applied to one slot's name.
        if (!Equality.equalStrings(value, langNames.get(slotIndex.getIndex()))) {
            add(ChangeKind.FIELDS);
            langNames.set(slotIndex.getIndex(), value);
        }
    }

    @Override
    public int getLessonCount() {
        return words.size();
    }

    @Override
    public int getExtraStatus() {
        // Total words in this entry and all descendants, whatever their visibility.
        int count = words.size();
        for (Description child : children) {
            count += child.getExtraStatus();
        }
        return count;
    }

    @Override
    public int getProgress() {
        // Returns the number of direct children.
        return children.size();
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public float getRatio() {
        // The quality percentage last computed by recalcQuality.
        return quality;
    }

    @Override
    public Date getCreationDate() {
        return creationDate;
    }

    @Override
    public Date getLastUpdate() {
        // When the field flag is set, statisticDate is recomputed first; the value returned is
        // statisticDate, not lastUpdateDate.
        if (isFlagSet(ChangeKind.FIELDS)) {
            clearStatistics();
        }
        return statisticDate;
    }

    @Override
    public Description.Visibility getVisibility() {
        return status;
    }

    @Override
    public String getUuidString() {
        // Returns the title text held in place, the same field that setTitle writes.
        return place;
    }

    @Override
    public WordList getSummary() {
        // Refreshes only when the holder is empty or outdated, so repeated calls reuse the
        // previous result.
        if (statistic.getCount() == 0 || statistic.isOutdated()) {
            statistic.refresh();
        }

        return statistic;
    }

    @Override
    public WordList getTotalsInfo() {
        // Always refreshes, unlike getSummary.
        statistic.refresh();
        return statistic;
    }

    @Override
    public void recalculate() {
        // Empties the holder; getSummary refreshes it when it has no entries or is outdated.
        if (statistic != null) {
            statistic.clear();
        }
    }

    @Override
    public void addResult(Date selDate, TimeStats stats) {
        stats.reset();
        for (Lesson word : words) {
            final Long val = word.getState().getTimeFor(selDate);
            if (val != null) {
                if (val >= 0) {
                    stats.recordSecond(val);
                } else {
                    stats.recordFirst(Math.abs(val));
                }
            }
        }
        if (CommonUtils.instance.isNotEmptyCollection(children)) {
            TimeStats childStat = new TimeStats();
            for (Description child : children) {
                childStat.reset();
                child.addResult(selDate, childStat);
                if (childStat.isSecondValid()) {
                    stats.addSecond(childStat.getSecond());
                }
                if (childStat.isFirstValid()) {
                    stats.addFirst(childStat.getFirst());
                }
            }
        }
    }

    @Override
    public int getDayCount(Date selDate) {
        // Own words learned at the date, plus every descendant's count, whatever their visibility.
        int i = 0;
        for (Lesson word : words) {
            if (word.getState().isLearnedAt(selDate)) {
                i++;
            }
        }
        for (Description desc : children) {
            i += desc.getDayCount(selDate);
        }

        return i;
    }

    @Override
    public List<Lesson> getLearnedWords() {
        cachedUnlearned.clear();
        for (Lesson word : words) {
            if (!word.getState().getLearnStatus().isLearned()) {
                cachedUnlearned.add(word);
            }
        }

        for (Description child : children) {
            cachedUnlearned.addAll(child.getLearnedWords());
        }

        return cachedUnlearned;
    }

    @Override
    public List<Lesson> getLearningWords() {
        cachedRepeatable.clear();
        for (Lesson word : words) {
            if (word.getState().isRepeatable()) {
                cachedRepeatable.add(word);
            }
        }
        for (Description child : children) {
            cachedRepeatable.addAll(child.getLearningWords());
        }

        return cachedRepeatable;
    }

    @Override
    public List<Lesson> getRepeatedWords() {
        cachedLearned.clear();
        for (Lesson word : words) {
            if (word.getState().isDone()) {
                cachedLearned.add(word);
            }
        }
        for (Description child : children) {
            cachedLearned.addAll(child.getRepeatedWords());
        }
        return cachedLearned;
    }

    @Override
    public List<Lesson> getWordsOn(Date selDate) {
        cachedOnDate.clear();
        for (Lesson word : words) {
            if (word.getState().isLearnedAt(selDate)) {
                cachedOnDate.add(word);
            }
        }
        for (Description child : children) {
            cachedOnDate.addAll(child.getWordsOn(selDate));
        }

        return cachedOnDate;
    }

    @Override
    public List<Lesson> getWordsFor(Date selDate) {
        cachedByDate.clear();
        for (Lesson word : words) {
            if (word.getState().isLearnedOn(selDate)) {
                cachedByDate.add(word);
            }
        }
        for (Description child : children) {
            cachedByDate.addAll(child.getWordsFor(selDate));
        }

        return cachedByDate;
    }

    @Override
    public List<Lesson> getLessons() {
        List<Lesson> tmpArray = new ArrayList<Lesson>(words);
        for (Description child : children) {
            tmpArray.addAll(child.getLessons());
        }

        return tmpArray;
    }

    @Override
    public void setRepeatable(boolean value) {
        recalcProgress();
        recalcQuality();
        add(ChangeKind.STATISTIC);
    }

    @Override
    public void setExcluded(boolean value) {
        setDirty(false);
        {
            for (Lesson word : words) {
                word.getState().reset();
                word.getState().close();
            }
        }
        {
            for (Description child : children) {
                child.setExcluded(value);
            }
        }
        setDirty(true);
        recalcProgress();
        recalcQuality();
        add(ChangeKind.STATISTIC);
    }

    @Override
    public void setLastUpdate(Date date) {
        // Assigns directly without recording a change.
        lastUpdateDate = date;
    }

    @Override
    public Date getStartDate() {
        // Same as getLastUpdate, but keyed on the statistic flag.
        if (isFlagSet(ChangeKind.STATISTIC)) {
            clearStatistics();
        }
        return statisticDate;
    }

    @Override
    public List<Lesson> getAllLessons() {
        // Shallow copy of own words only; use getLessons to include descendants.
        return (List<Lesson>) words.clone();
    }

    @Override
    public Selection2 getLanguagePair() {
        if (translation != null) {
            return new PairSelection(translation);
        }
        return null;
    }

    @Override
    public void persist(boolean forced) {
        if (!isReady()) {
            return;
        }
        recalcProgress();
        recalcQuality();
        clearStatistics();
        remove(ChangeKind.FIELDS);
        try {
            BaseDbEntity.database.beginTransaction();
            ContentValues r1 = new ContentValues();
            r1.put(DbCatalog.ColumnName.CREATION_DATE.toString(), creationDate.getTime());
            r1.put(DbCatalog.ColumnName.FIRST_LANG_NAME.toString(), getLangName(Slot.FIRST));
            r1.put(DbCatalog.ColumnName.SECOND_LANG_NAME.toString(), getLangName(Slot.SECOND));
            r1.put(DbCatalog.ColumnName.FIRST_LANG_ID.toString(), getLanguage(Slot.FIRST).getId());
            r1.put(DbCatalog.ColumnName.SECOND_LANG_ID.toString(), getLanguage(Slot.SECOND).getId());
            r1.put(DbCatalog.ColumnName.AUTHOR.toString(), author);
            r1.put(DbCatalog.ColumnName.PLACE.toString(), place);
            r1.put(DbCatalog.ColumnName.COMMENT.toString(), comment);
            r1.put(DbCatalog.ColumnName.LINK.toString(), link);
            r1.put(DbCatalog.ColumnName.PROGRESS.toString(), String.valueOf(0.0));
            r1.put(DbCatalog.ColumnName.QUALITY.toString(), String.valueOf(0.0));
            r1.put(DbCatalog.ColumnName.LAST_UPDATE_DATE.toString(), lastUpdateDate.getTime());
            r1.put(DbCatalog.ColumnName.LAST_STATISTIC_UPDATE_DATE.toString(), statisticDate.getTime());
            // An entry reparented to a non-StudyEntry Description takes its parent id here at save
            // time.
            if (parentId <= -1 && parent instanceof Description) {
                parentId = ((Description) parent).getId();
            }
            if (parentId > -1) {
                r1.put(DbCatalog.ColumnName.PARENT_ID.toString(), parentId);
            }
            r1.put(DbCatalog.ColumnName.EXTRA_STATUS.toString(), status.getCode());
            // A uuid is generated on the first save when none exists, which is how copies made
            // outside clone mode get their own.
            if (uuid == null) {
                uuid = CommonUtils.instance.randomUuid();
            }
            r1.put(DbCatalog.ColumnName.UUID.toString(), CommonUtils.instance.uuidToString(uuid));
            // A negative id marks an entity that has never been saved (see addLesson/addChild),
            // so it is inserted and takes the id the database returns.
            if (entityId <= -1) {
                entityId = (int) BaseDbEntity.database.insert("base_description", null, r1);
            } else if (forced) {
                r1.put(DbCatalog.ColumnName.ID.toString(), entityId);
                entityId = (int) BaseDbEntity.database.insert("base_description", null, r1);
            } else if (existsRow("base_description", DbCatalog.ColumnName.ID.toString(), entityId)) {
                BaseDbEntity.database.update("base_description", r1, DbCatalog.ColumnName.ID.toString() + " = ?",
                        new String[]{String.valueOf(entityId)});
            } else {
                r1.put(DbCatalog.ColumnName.ID.toString(), entityId);
                entityId = (int) BaseDbEntity.database.insert("base_description", null, r1);
            }
            {
                {
                    // Words are saved inside the same transaction as the row, so they commit or
                    // roll back together with it.
                    for (Lesson grp : words) {
                        grp.persist(forced);
                    }
                }

            }
            BaseDbEntity.database.setTransactionSuccessful();
        } finally {
            BaseDbEntity.database.endTransaction();
        }
        // Children are saved after the commit, each in its own transaction, and only when
        // getCatalogId() is 8 or more.
        if (!children.isEmpty() && getCatalogId() >= 8) {

            for (Description obj : children) {
                obj.persist(forced);
            }
        }
    }

    @Override
    public void close() {
        // Saves without forcing, which updates the existing row when one is present.
        persist(false);
    }

    @Override
    public void refresh2() {
        // Empties the in-memory word list only; database rows are not touched.
        words.clear();
        add(ChangeKind.FIELDS);
    }

    @Override
    public void clearStatistics() {
        // Runs only when this entry has words; otherwise statisticDate is kept and children are
        // not visited. It takes the latest of lastUpdateDate, the children's getStartDate values
        // and the words' state update times. For example, lastUpdateDate at 100 ms and a word
        // state updated at 250 ms give a statisticDate of 250 ms.
        if (words.size() > 0) {
            Date maxDate = lastUpdateDate;
            Date maxLearnDate = maxDate;
            Date tmpDate = null;
            for (Description child : children) {
                StudyEntry obj = (StudyEntry) child;
                obj.clearStatistics();
                // Child dates are read after the child recomputes, and getLastUpdate may recompute
                // again when the child's field flag is set.
                tmpDate = obj.getLastUpdate();
                Date tmpDateS = obj.getStartDate();
                if (tmpDate.after(maxDate)) {
                    maxDate = tmpDate;
                }
                if (tmpDateS.after(maxLearnDate)) {
                    maxLearnDate = tmpDateS;
                }
            }
            for (Lesson word : words) {
                Date tmpDateS = word.getState().getLastUpdate();
                tmpDate = word.getLastUpdate();
                if (tmpDate.after(maxDate)) {
                    maxDate = tmpDate;
                }

                if (tmpDateS.after(maxLearnDate)) {
                    maxLearnDate = tmpDateS;
                }
            }
            statisticDate = maxLearnDate;
        }
    }

    @Override
    public void setCreationDate(Date date) {
        creationDate = date;
    }

    @Override
    public void refresh() {
        // Updates and closes every own word's state with this entry's dirty flag off, recurses
        // into all children, then recomputes and records a statistic change.
        setDirty(false);
        {
            for (Lesson word : words) {
                word.getState().update();
                word.getState().close();
            }
        }
        {
            for (Description child : children) {
                child.refresh();
            }
        }
        setDirty(true);
        recalcProgress();
        recalcQuality();
        add(ChangeKind.STATISTIC);
    }

    @Override
    public void save() {
        // The same sequence as refresh, but each word state is normalized instead of updated.
        setDirty(false);
        {
            for (Lesson word : words) {
                word.getState().normalize();
                word.getState().close();
            }
        }
        {
            for (Description child : children) {
                child.save();
            }
        }
        setDirty(true);
        recalcProgress();
        recalcQuality();
        add(ChangeKind.STATISTIC);
    }

    @Override
    public void open() {
        // Load order matters: the description, then the words, then the children, each of which
        // opens itself. Progress, quality and dates are computed last so that the whole subtree is
        // included.
        remove(ChangeKind.FIELDS);
        this.loadDescription();
        this.loadWords();
        this.loadChildren();
        recalcProgress();
        recalcQuality();
        clearStatistics();

    }

    @Override
    public boolean isEditable() {
        // Whether the entry has a parent depends only on parentId, so setEditable cannot change
        // it.
        return parentId != -1;
    }

    @Override
    public boolean isRoot() {
        return true;
    }

    @Override
    public void setEditable(boolean value) {
    }

    private void loadDescription() {
        // Reads this entry's row by numeric id, indexing columns by the DbCatalog.ColumnName
        // ordinal, so that enum must list the columns in table order for SELECT * to line up. If
        // no row matches, the fields stay as they were but the field flag is still cleared.
        if (isValid()) {
            boolean uuidChanged = false;
            String sql = "Select * from base_description where "
                    + DbCatalog.ColumnName.ID.toString() + " = " + Integer.valueOf(entityId).toString();
            final Cursor cursor = BaseDbEntity.database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                String langNameFirst = cursor.getString(DbCatalog.ColumnName.FIRST_LANG_NAME.ordinal());
                String langNameSecond = cursor.getString(DbCatalog.ColumnName.SECOND_LANG_NAME.ordinal());
                Integer langIdFirst = cursor.getInt(DbCatalog.ColumnName.FIRST_LANG_ID.ordinal());
                Integer langIdSecond = cursor.getInt(DbCatalog.ColumnName.SECOND_LANG_ID.ordinal());
                progress = 0f;
                quality = 0f;
                author = cursor.getString(DbCatalog.ColumnName.AUTHOR.ordinal());
                comment = cursor.getString(DbCatalog.ColumnName.COMMENT.ordinal());
                link = cursor.getString(DbCatalog.ColumnName.LINK.ordinal());
                place = cursor.getString(DbCatalog.ColumnName.PLACE.ordinal());
                status = Description.Visibility.NORMAL;
                uuid = null;
                status = Description.Visibility.fromCode(cursor.getInt(DbCatalog.ColumnName.EXTRA_STATUS.ordinal()));
                String streamUuid = cursor.getString(DbCatalog.ColumnName.UUID.ordinal());
                // A row without a uuid gets a random one, which is written back through updateUuid
                // once the cursor is closed.
                if (TextUtils.isEmpty(streamUuid)) {
                    uuidChanged = true;
                    uuid = CommonUtils.instance.randomUuid();
                } else {
                    uuid = CommonUtils.instance.parseUuid(streamUuid);
                }
                parentId = cursor.getInt(DbCatalog.ColumnName.PARENT_ID.ordinal());
                creationDate = CommonUtils.instance.dateFromMillis(cursor.getLong(DbCatalog.ColumnName.CREATION_DATE.ordinal()));
                lastUpdateDate = CommonUtils.instance.dateFromMillis(cursor.getLong(DbCatalog.ColumnName.LAST_UPDATE_DATE.ordinal()));
                langNames.set(Slot.FIRST.getIndex(), langNameFirst);
                langNames.set(Slot.SECOND.getIndex(), langNameSecond);
                // Language ids are resolved to items through the shared store and then placed into
                // both the slot list and the pair.
                Item firstLanguage = BaseDbEntity.store.getTypeById(langIdFirst);
                Item secondLanguage = BaseDbEntity.store.getTypeById(langIdSecond);
                languages.set(Slot.FIRST.getIndex(), firstLanguage);
                languages.set(Slot.SECOND.getIndex(), secondLanguage);
                translation.setItemAt(Slot.FIRST, firstLanguage);
                translation.setItemAt(Slot.SECOND, secondLanguage);
            }
            cursor.close();
            // Fields were assigned directly rather than through setters, and clearing the flag
            // here leaves the freshly loaded entry unchanged.
            remove(ChangeKind.FIELDS);
            if (uuidChanged) {
                updateUuid("base_description", DbCatalog.ColumnName.ID.toString(), DbCatalog.ColumnName.UUID.toString());
            }

        }
    }

    private void loadWords() {
        // Builds one query that joins the words table twice, aliased first_word and second_word
        // with _0 and _1 column suffixes, and the statistics table to each base_data row of this
        // entry. Each row becomes a Lesson attached with its base_data id, parented here, bound to
        // the cursor and appended to words.
        if (isValid()) {
            StringBuilder sb = new StringBuilder();
            sb.append(Queries.instance.column("first_word", WordEntry.WordTableColumn.WORD.toString(), "word_" + "0"))
                    .append(Queries.instance.column("first_word", WordEntry.WordTableColumn.TRANSC.toString(), "transc_" + "0"))
                    .append(Queries.instance.column("first_word", WordEntry.WordTableColumn.SAMPLE.toString(), "sample_" + "0"))
                    .append(Queries.instance.column("first_word", WordEntry.WordTableColumn.COMMENT.toString(), "comment_" + "0"))
                    .append(Queries.instance.column("first_word", WordEntry.WordTableColumn.GENDER.toString(), "gender_" + "0"))
                    .append(Queries.instance.column("first_word", WordEntry.WordTableColumn.UUID.toString(), "word_uuid_" + "0"))
                    .append(Queries.instance.column("first_word", WordEntry.WordTableColumn.CREATION_DATE.toString(), "creation_date_" + "0"))
                    .append(Queries.instance.column("second_word", WordEntry.WordTableColumn.WORD.toString(), "word_" + "1"))
                    .append(Queries.instance.column("second_word", WordEntry.WordTableColumn.TRANSC.toString(), "transc_" + "1"))
                    .append(Queries.instance.column("second_word", WordEntry.WordTableColumn.SAMPLE.toString(), "sample_" + "1"))
                    .append(Queries.instance.column("second_word", WordEntry.WordTableColumn.COMMENT.toString(), "comment_" + "1"))
                    .append(Queries.instance.column("second_word", WordEntry.WordTableColumn.GENDER.toString(), "gender_" + "1"))
                    .append(Queries.instance.column("second_word", WordEntry.WordTableColumn.UUID.toString(), "word_uuid_" + "1"))
                    .append(Queries.instance.column("second_word", WordEntry.WordTableColumn.CREATION_DATE.toString(), "creation_date_" + "1"))
                    .append(Queries.instance.column("statistics", StatisticImpl.ColumnName.LAST_UPDATE_DATE.toString(), "stat_last_update_date"))
                    .append(Queries.instance.column("statistics", StatisticImpl.ColumnName.GAMES.toString(), "stat_games"))
                    .append(Queries.instance.column("statistics", StatisticImpl.ColumnName.ATTEMPTS.toString(), "stat_attempts"))
                    .append(Queries.instance.column("statistics", StatisticImpl.ColumnName.SUCCESS_TIMES.toString(), "stat_success_times"))
                    .append(Queries.instance.column("statistics", StatisticImpl.ColumnName.EXTRA_STATE.toString(), "stat_extra_state"))
                    .append(Queries.instance.column("statistics", StatisticImpl.ColumnName.UUID.toString(), "state_uuid"))
                    .append(Queries.instance.column("statistics", StatisticImpl.ColumnName.CHECKED_BY.toString(), "state_checked_by"))
                    .append(Queries.instance.column("statistics", StatisticImpl.ColumnName.BOX_NUMBER.toString(), "state_box_number"))
                    .append(Queries.instance.lastColumn("statistics", StatisticImpl.ColumnName.CREATION_DATE.toString(), "stat_creation_date", true));
            String cols = sb.toString();
            String column1Join = Queries.instance.join("words", "first_word", WordEntry.WordTableColumn.ID.toString(), "base_data", BaseColumn.FIRST_LANG_WORD_ID.toString());
            String column2Join = Queries.instance.join("words", "second_word",
                    WordEntry.WordTableColumn.ID.toString(), "base_data", BaseColumn.SECOND_LANG_WORD_ID.toString());
            String statisticJoin = Queries.instance.join("statistics", "",
                    StatisticImpl.ColumnName.ID.toString(), "base_data", BaseColumn.STAT_ID.toString());

            // base_data.* comes first in the select, so BaseColumn.ID.ordinal() below points at
            // base_data's id column.
            String value = "select base_data.*, " + cols + " from base_data " +
                           column1Join + column2Join + statisticJoin +
                           "where base_data." + BaseColumn.BASE_ID.toString()
                           + " = " + Integer.toString(getId());
            final Cursor cursor = BaseDbEntity.database.rawQuery(value, null);
            if (cursor.moveToFirst()) {
                do {
                    Lesson word = StorageFactory.getInstance().createLesson();
                    word.attach(this, cursor.getInt(BaseColumn.ID.ordinal()));
                    word.setParent(this);
                    word.bindCursor(cursor, null);
                    words.add(word);
                } while (cursor.moveToNext());
            }
            cursor.close();
            remove(ChangeKind.FIELDS);
        }
    }

    private void loadChildren() {
        if (isValid()) {
            // Clears the list, then loads every row whose parent id is this entry's id. Each child
            // opens itself, so the entire subtree is loaded recursively before this method
            // returns.
            children.clear();
            String value = "Select * from base_description where "
                    + DbCatalog.ColumnName.PARENT_ID.toString() + " = " + Integer.valueOf(entityId).toString();
            final Cursor cursor = BaseDbEntity.database.rawQuery(value, null);
            if (cursor.moveToFirst()) {
                int id = 0;
                do {
                    id = cursor.getInt(DbCatalog.ColumnName.ID.ordinal());
                    Description description = StorageFactory.getInstance().createDescription();
                    description.attach(this, id);
                    description.setParent(this);
                    description.open();
                    children.add(description);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Column names of base_data. loadWords uses each ordinal as a cursor index, so the constant
     * order must follow the table's column order.
     */
    public static enum BaseColumn {
        ID("id"),
        BASE_ID("base_id"),
        DATE("date"),
        POFS_ID("pofs_id"),
        FIRST_LANG_WORD_ID("first_lang_word_id"),
        SECOND_LANG_WORD_ID("second_lang_word_id"),
        STAT_ID("stat_id");

        private String name;

        private BaseColumn(String n) {
            name = n;
        }

        @Override
        public String toString() {
            return name;
        }
    }

}
