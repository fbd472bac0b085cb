/*
 * Keeps one word's learning record (current box, attempt and success counters, update and creation
 * dates, exclusion mode, passed exercises and per-mode check marks) and stores it as a row of the
 * statistics table. bindCursor reads the fields from a joined word cursor by StateColumn position,
 * and persist writes them back by ColumnName, inserting or updating depending on entityId. The
 * answer handlers change counters, dates, box or games, then notify the parent row through
 * onRowChanged. Progress and learn-state queries compare the stored games with the store's
 * DayStatistics, so getStore() must return a store before they run.
 */
package com.syladex.fc.statistic.box;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;

import app.db.BaseDbEntity;
import app.db.WordEntry;
import app.model.ActionType;
import app.model.ChangeKind;
import app.model.DataStore;
import app.model.ObjectActionLog;
import app.util.CommonUtils;
import app.util.Logger2;

import com.syladex.fc.statistic.model.DayStatistics;
import com.syladex.fc.statistic.model.ExerciseInfo;
import com.syladex.fc.statistic.model.ExerciseType;
import com.syladex.fc.statistic.model.StatisticItem;
import com.syladex.fc.statistic.model.StatisticList;
import com.syladex.fc.statistic.model.StatisticsFactory;
import com.syladex.fc.statistic.model.WordStatistic;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class StatisticImpl extends BaseDbEntity implements WordStatistic {
    public static final String TABLE_NAME = "statistics";
    /**
     * Starts at the epoch date, so a fresh record counts as long overdue; getTimeFor and
     * isLearnedAt measure the box interval from this value.
     */
    private Date lastUpdateDate;
    private Date creationDate;
    /**
     * Null until a cursor, addItem or copy sets it; persist and normalize fall back to the
     * factory's peekFirst box.
     */
    private StatisticItem box;
    private int attempts;
    private int successTimes;
    private WordStatistic.ExclusionMode extraState;
    /**
     * Serialized as comma-joined "id=value" pairs; setGameMode stores "1", and isGameMode tests
     * only whether the key is present.
     */
    private Map<GameMode, String> checkedBy;
    /**
     * Keyed by exercise id; SparseArray keeps keys ascending, so the last entry is the highest id
     * reached (see getKind).
     */
    private SparseArray<ExerciseInfo> games;

    /**
     * Column names in the statistics table, used when writing, deleting and repairing the uuid.
     */
    public enum ColumnName {
        ID("id"),
        LAST_UPDATE_DATE("last_update_date"),
        GAMES("games"),
        ATTEMPTS("attempts"),
        SUCCESS_TIMES("success_times"),
        EXTRA_STATE("extra_status"),
        UUID("uuid"),
        CHECKED_BY("checked_by"),
        BOX_NUMBER("box_number"),
        CREATION_DATE("creation_date");

        private String name;

        ColumnName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Positions in the joined cursor, where the statistic columns follow the word columns; each
     * index is the previous one plus one, so the constant order must match the query's column
     * order. For example, if CREATION_DATE had id 5 and WordFieldIndex had 8 values,
     * LAST_UPDATE_DATE would be 14, GAMES 15 and CREATION_DATE 22.
     */
    public enum StateColumn {
        LAST_UPDATE_DATE("stat_last_update_date", WordEntry.WordFieldIndex.CREATION_DATE.getId() + WordEntry.WordFieldIndex.values().length + 1),
        GAMES("stat_games", LAST_UPDATE_DATE.getIndex() + 1),
        ATTEMPTS("stat_attempts", GAMES.getIndex() + 1),
        SUCCESS_TIMES("stat_success_times", ATTEMPTS.getIndex() + 1),
        EXTRA_STATE("extra_status", SUCCESS_TIMES.getIndex() + 1),
        UUID("state_uuid", EXTRA_STATE.getIndex() + 1),
        CHECKED_BY("checked_by", UUID.getIndex() + 1),
        BOX_NUMBER("box_number", CHECKED_BY.getIndex() + 1),
        CREATION_DATE("creation_date", BOX_NUMBER.getIndex() + 1);

        private String name;
        private Integer id;

        StateColumn(String name, Integer id) {
            this.name = name;
            this.id = id;
        }

        public Integer getIndex() {
            return id;
        }

        @Override
        public String toString() {
            return name;
        }

    }

    /**
     * Package-private; StatisticsHubImpl.getWordFactory and loadAll create records through it,
     * with zero counters, NORMAL mode, no box and empty collections.
     */
    StatisticImpl() {
        super();

        lastUpdateDate = CommonUtils.INSTANCE.getEpochDate();
        creationDate = CommonUtils.INSTANCE.getCurrentDate();
        games = new SparseArray<>();
        attempts = 0;
        successTimes = 0;
        box = null;
        extraState = WordStatistic.ExclusionMode.NORMAL;
        checkedBy = new HashMap<>();
    }

    /**
     * Clears out, then parses comma-separated exercise ids and stores history.getItem(id) under
     * each id; negative ids are skipped, so "0,3,-1" yields keys 0 and 3. Returns false for null
     * out or history, or at the first non-numeric part, leaving the entries already added; an
     * empty string splits into one empty part and so also returns false.
     */
    public static boolean fillGamesFromString(SparseArray<ExerciseInfo> out, String value, DayStatistics history) {
        if (out == null || history == null) {
            return false;
        }

        out.clear();
        String[] s = value.split(",");
        for (String ss : s) {
            Integer id;
            try {
                id = Integer.parseInt(ss);
            } catch (NumberFormatException e) {
                Logger2.error("parseStateGamesString", e);
                return false;
            }

            if (id > -1) {
                out.put(id, history.getItem(id));
            }
        }

        return true;
    }

    /**
     * Inverse of formatCheckedBy: "1=1,3=1" gives two entries. Parts that do not split into
     * exactly two pieces are skipped, and a non-numeric id makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void parseCheckedBy(String checkedBy) {
        this.checkedBy.clear();
        if (checkedBy == null || checkedBy.isEmpty()) {
            return;
        }
        String[] s = checkedBy.split(",");
        if (s.length > 0) {
            for (String ss : s) {
                String[] ps = ss.split("=");
                if (ps.length == 2) {
                    GameMode gm = GameMode.fromId(Integer.valueOf(ps[0]));
                    this.checkedBy.put(gm, ps[1]);
                }
            }
        }
    }

    /**
     * Joins entries as "id=value" with commas in HashMap iteration order; an empty map gives an
     * empty string, not null.
     */
    private String formatCheckedBy() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<GameMode, String> e : this.checkedBy.entrySet()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(String.format("%d=%s", e.getKey().getId(), e.getValue()));
        }

        return sb.toString();
    }

    /**
     * Returns null for a null or empty array, so persist stores NULL in the games column and
     * bindCursor then skips parsing. Otherwise it writes each value's id in ascending key order,
     * e.g. keys 0, 2 and 5 give "0,2,5" when ids equal keys.
     */
    public static String gamesToString(SparseArray<ExerciseInfo> games) {
        if (games == null || games.size() <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < games.size(); i++) {
            sb.append(games.valueAt(i).getId());
            if (i < (games.size() - 1)) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * Counts stored games whose history entry is special; if any has type LAST, it returns the
     * history's total count instead, so getProgress reaches 1 and getProgressState reports
     * HAVE_LEARNED. With three games, one of them special and none LAST, the result is 1.
     */
    private int countLearnedWords() {
        DayStatistics statistics = getStore().getStatistics();
        int cntLearned = 0;
        boolean isFreeGames = false;
        for (int i = 0; i < games.size(); i++) {
            ExerciseInfo gm = statistics.getItem(games.keyAt(i));
            if (gm.isSpecial())
                cntLearned++;
            if (gm.getType().equals(ExerciseType.LAST)) {
                isFreeGames = true;
            }
        }

        return isFreeGames ? statistics.getCount() : cntLearned;
    }

    /**
     * Returns null when history is null or any part fails to parse, never a partial array.
     */
    public static SparseArray<ExerciseInfo> parseGames(String value, DayStatistics history) {
        if (history == null) {
            return null;
        }

        SparseArray<ExerciseInfo> list = new SparseArray<>();
        if (!fillGamesFromString(list, value, history)) {
            return null;
        }

        return list;
    }

    @Override
    public void setLastUpdate(Date date) {
        this.lastUpdateDate = date;
    }

    public void setAttempts(int value) {
        attempts = value;
    }

    public void setCheckedByString(String value) {
        parseCheckedBy(value);
    }

    /**
     * Copies the entries rather than keeping value; keys come out of value in ascending order, so
     * append can add each at the end.
     */
    public void setGames(SparseArray<ExerciseInfo> value) {
        games.clear();
        if (value != null) {
            if (games == null) {
                games = new SparseArray<>();
            }
            for (int i = 0; i < value.size(); i++) {
                games.append(value.keyAt(i), value.valueAt(i));
            }
        }
    }

    @Override
    public void addItem(StatisticItem item) {
        box = item;

        if (getParent() != null) {
            getParent().onRowChanged(1, this.entityId);
        }

        add(ChangeKind.FIELDS);
    }

    @Override
    public Date getLastUpdate() {
        return this.lastUpdateDate;
    }

    public void setSuccessTimes(int value) {
        successTimes = value;
    }

    @Override
    public void clearData() {
        lastUpdateDate = CommonUtils.INSTANCE.getCurrentDate();
        if (isReady()) {
            games.clear();
            attempts++;
            successTimes++;

            DayStatistics history = getStore().getStatistics();
            // This local shadows the field; the array being rebuilt is this.games.
            Set<ExerciseInfo> games = history.getItems();
            EnumSet<ExerciseType> teg = EnumSet.noneOf(ExerciseType.class);
            for (ExerciseInfo game : games) {
                teg.add(game.getType());
            }

            // If the loop also reaches NONE or LAST, append with an existing key falls back to put
            // and replaces the entry, so no key is stored twice.
            this.games.append(ExerciseType.NONE.getId(), history.getItem(ExerciseType.NONE.getId()));
            for (ExerciseType type : ExerciseType.values()) {
                if(teg.contains(type)) {
                    this.games.append(type.getId(), history.getItem(type.getId()));
                }
            }
            this.games.append(ExerciseType.LAST.getId(), history.getItem(ExerciseType.LAST.getId()));

            if (getParent() != null) {
                getParent().onRowChanged(1, this.entityId);
            }
        }
    }

    @Override
    public void setRepeatable(boolean isCorrect) {
        attempts++;
        successTimes = isCorrect ? successTimes + 1 : successTimes;
        lastUpdateDate = CommonUtils.INSTANCE.getCurrentDate();
        if (getParent() != null) {
            getParent().onRowChanged(1, this.entityId);
        }
        add(ChangeKind.FIELDS);
    }

    @Override
    public float getProgress() {
        DataStore store = getStore();
        if (store != null) {
            float cntAll = store.getStatistics().getCount();
            float progr = countLearnedWords() / cntAll;
            return progr > 1.0 ? 1 : progr;
        }
        return 0;
    }

    @Override
    public void setGameMode(GameMode gameMode) {
        checkedBy.put(gameMode, "1");
    }

    @Override
    public boolean isGameMode(GameMode gameMode) {
        return checkedBy.containsKey(gameMode);
    }

    @Override
    public boolean isDone() {
        return extraState == ExclusionMode.NORMAL && box != null && box.isHidden();
    }

    @Override
    public WordStatistic.LearnState getProgressState() {
        DataStore store = getStore();
        int wordLearnCount = countLearnedWords();
        int cntAll = store.getStatistics().getCount();
        if (wordLearnCount == 0) {
            return WordStatistic.LearnState.NOT_LEARNED;
        } else if (wordLearnCount < cntAll) {
            return WordStatistic.LearnState.IS_LEARNING;
        } else {
            return WordStatistic.LearnState.HAVE_LEARNED;
        }
    }

    @Override
    public Long getTimeFor(Date today) {
        return isRepeatable() ? (lastUpdateDate.getTime() + box.getTime() - today.getTime()) : null;
    }

    @Override
    public String getCaption() {
        return gamesToString(games);
    }

    @Override
    public void bindCursor(Cursor cursor, Object extra) {
        if (isValid()) {
            lastUpdateDate = CommonUtils.INSTANCE.dateFromMillis(cursor.getLong(StateColumn.LAST_UPDATE_DATE.getIndex()));
            games.clear();
            if (!cursor.isNull(StateColumn.GAMES.getIndex())) {
                fillGamesFromString(games, cursor.getString(StateColumn.GAMES.getIndex()), getStore().getStatistics());
            }
            attempts = cursor.getInt(StateColumn.ATTEMPTS.getIndex());
            successTimes = cursor.getInt(StateColumn.SUCCESS_TIMES.getIndex());
            extraState = WordStatistic.ExclusionMode.NORMAL;
            extraState = WordStatistic.ExclusionMode.fromId(cursor.getInt(StateColumn.EXTRA_STATE.getIndex()));

            boolean needClose = false;
            boolean onSaveAll = false;
            this.uuid = null;

            // A missing uuid is replaced by a random one, which updateUuid writes back only after
            // all fields are read.
            String sUuid = cursor.getString(StateColumn.UUID.getIndex());
            if (TextUtils.isEmpty(sUuid)) {
                this.uuid = CommonUtils.INSTANCE.randomUuid();
                onSaveAll = true;
            } else {
                this.uuid = CommonUtils.INSTANCE.parseUuid(sUuid);
            }

            if (!cursor.isNull(StateColumn.CHECKED_BY.getIndex())) {
                String checkedBy = cursor.getString(StateColumn.CHECKED_BY.getIndex());
                parseCheckedBy(checkedBy);
            }

            if (!cursor.isNull(StateColumn.BOX_NUMBER.getIndex())) {
                int boxNumber = cursor.getInt(StateColumn.BOX_NUMBER.getIndex());
                // -1 means no box was stored: choose one from the learning state and save it
                if (boxNumber == -1) {
                    // needClose makes close() persist the chosen box once binding ends.
                    needClose = true;
                    if (getProgressState().equals(WordStatistic.LearnState.HAVE_LEARNED)) {
                        boxNumber = getStore().getStatisticFactory().getLast().getId();
                    } else {
                        boxNumber = getStore().getStatisticFactory().peekFirst().getId();
                    }
                }

                box = getStore().getStatisticFactory().findById(boxNumber);
            } else {
                // A NULL box column falls back to the first box but is not written back here.
                box = getStore().getStatisticFactory().peekFirst();
            }

            if (!cursor.isNull(StateColumn.CREATION_DATE.getIndex())) {
                creationDate = CommonUtils.INSTANCE.dateFromMillis(cursor.getLong(StateColumn.CREATION_DATE.getIndex()));
            } else {
                // A NULL creation date becomes now; like the box fallback, it is saved only on a
                // later persist.
                creationDate = CommonUtils.INSTANCE.getCurrentDate();
            }

            if (onSaveAll) {
                updateUuid(TABLE_NAME, ColumnName.ID.toString(), ColumnName.UUID.toString());
            }

            if (needClose) {
                // Runs last so the row written by persist(false) holds every field just read.
                close();
            }
        }
    }

    @Override
    public float getRate() {
        if (getStore() != null && box != null) {
            return box.getProgress() / 100f;
        } else {
            return 0;
        }
    }

    @Override
    public void delete() {
        if (isValid()) {
            if (entityId > -1) {
                database.delete(TABLE_NAME, ColumnName.ID.toString() + " = ?", new String[]{String.valueOf(entityId)});

                ObjectActionLog timer = getTimer();
                if (timer != null) {
                    timer.addStatistic(ActionType.DELETE, this);
                }
            }
        }
    }

    /**
     * States are read by their pair through bindCursor, so there is nothing to open.
     */
    @Override
    public void open() {
    }

    @Override
    public void close() {
        persist(false);
    }

    @Override
    public void setWordType(WordStatistic.ExclusionMode extra) {
        this.extraState = extra;
        if (getParent() != null) {
            getParent().onRowChanged(1, this.entityId);
        }
    }

    /**
     * box must be non-null. A correct answer takes the box returned by its category's nextItem.
     * A wrong answer is handled by the box type; MAKE_NEW_WORD restarts from the category's first
     * box.
     */
    @Override
    public void setRepeatFlag(boolean isCorrect) {
        attempts++;
        // Counters and date are updated before the box moves, whatever the answer.
        successTimes = isCorrect ? successTimes + 1 : successTimes;
        lastUpdateDate = CommonUtils.INSTANCE.getCurrentDate();
        if (isCorrect) {
            StatisticList set = box.getCategory();
            box = set.nextItem(box);
        } else {
            switch (box.getType()) {
                case MOVE_INTO_PREV_BOX:
                    // The box moves back only when it is neither learned nor enabled; otherwise a
                    // wrong answer leaves it in place.
                    if (!box.isLearned() && !box.isEnabled()) {
                        StatisticList set = box.getCategory();
                        box = set.previousItem(box);
                    }
                    break;

                case MOVE_INTO_BOX_1:
                    StatisticList set1 = box.getCategory();
                    box = set1.firstLearnedItem(box);
                    break;

                case MAKE_NEW_WORD:
                    StatisticList set2 = box.getCategory();
                    box = set2.peekFirst();
                    break;

                // Any other box type keeps the current box on a wrong answer.
                default:
                    break;
            }
        }

        if (getParent() != null) {
            getParent().onRowChanged(1, this.entityId);
        }

        add(ChangeKind.FIELDS);
    }

    @Override
    public boolean isLearnedOn(Date day) {
        // True only in NORMAL mode with an enabled box.
        return extraState == ExclusionMode.NORMAL && box != null && box.isEnabled();
    }

    @Override
    public int getRepeatCount() {
        return attempts;
    }

    @Override
    public StatisticItem getLearnStatus() {
        return box;
    }

    @Override
    public boolean isRepeatable() {
        // True only in NORMAL mode with a box that is neither enabled nor hidden, the state
        // getLearnPhase reports as LEITNER_LEARNING.
        return extraState == WordStatistic.ExclusionMode.NORMAL && this.box != null && !this.box.isEnabled() && !this.box.isHidden();
    }

    @Override
    public WordStatistic.LearnStage getLearnPhase() {
        getStore();
        if (getLearnStatus().isEnabled()) {
            if (getProgressState().equals(WordStatistic.LearnState.NOT_LEARNED)) {
                return WordStatistic.LearnStage.NEW_WORDS;
            } else {
                return WordStatistic.LearnStage.GAME_LEARNING;
            }
        } else if (getLearnStatus().isHidden()) {
            return WordStatistic.LearnStage.HAVE_LEARNED;
        } else {
            return WordStatistic.LearnStage.LEITNER_LEARNING;
        }
    }

    @Override
    public Date getCreationDate() {
        return this.creationDate;
    }

    @Override
    public String getLabel() {
        return formatCheckedBy();
    }

    @Override
    public void persist(boolean forceInsert) {
        if (isReady()) {
            CommonUtils cu = CommonUtils.INSTANCE;
            ContentValues cv = new ContentValues();

            cv.put(ColumnName.LAST_UPDATE_DATE.toString(), lastUpdateDate.getTime());
            cv.put(ColumnName.SUCCESS_TIMES.toString(), String.valueOf(successTimes));
            cv.put(ColumnName.ATTEMPTS.toString(), String.valueOf(attempts));
            cv.put(ColumnName.EXTRA_STATE.toString(), extraState.getId());

            // An empty game set is stored as NULL, which bindCursor reads back as an empty set.
            String teg = gamesToString(games);
            cv.put(ColumnName.GAMES.toString(), teg);

            if (this.uuid == null) {
                this.uuid = cu.randomUuid();
            }
            cv.put(ColumnName.UUID.toString(), cu.uuidToString(this.uuid));

            cv.put(ColumnName.CHECKED_BY.toString(), formatCheckedBy());

            if (box == null) {
                box = getStore().getStatisticFactory().peekFirst();
            }
            // Leaves BOX_NUMBER unset when the factory also yields no box.
            if (box != null) {
                cv.put(ColumnName.BOX_NUMBER.toString(), box.getId());
            }

            if (creationDate == null) {
                creationDate = cu.getCurrentDate();
            }
            if (creationDate != null) {
                cv.put(ColumnName.CREATION_DATE.toString(), creationDate.getTime());
            }

            if (entityId < 0) {
                entityId = (int) database.insert(TABLE_NAME, null, cv);
            } else {
                // forceInsert skips the existence check and inserts the row under its current id.
                if (!forceInsert && existsRow(TABLE_NAME, ColumnName.ID.toString(), entityId)) {
                    database.update(TABLE_NAME, cv, ColumnName.ID.toString() + " = ?", new String[]{String.valueOf(entityId)});
                } else {
                    cv.put(ColumnName.ID.toString(), entityId);
                    entityId = (int) database.insert(TABLE_NAME, null, cv);
                }
            }

        }
    }

    @Override
    public ExerciseInfo getKind() {
        return games.size() > 0 ? games.valueAt(games.size()-1) : StatisticsFactory.getInstance().getInfoFactory();
    }

    @Override
    public void setRepeatMode(GameMode gm) {
        checkedBy.remove(gm);
    }

    @Override
    public void update() {
        lastUpdateDate = CommonUtils.INSTANCE.getCurrentDate();
        if (isReady()) {
            games.clear();
            games.append(ExerciseType.NONE.getId(), getStore().getStatistics().getItem(ExerciseType.NONE.getId()));
            if (getParent() != null) {
                getParent().onRowChanged(1, this.entityId);
            }
        }
    }

    @Override
    public void setExcluded(boolean isCorrect, ExerciseType type) {
        if (getKind().getType().getId() < type.getId() && getKind().getType() != ExerciseType.LAST) {
            attempts++;
            successTimes = isCorrect ? successTimes + 1 : successTimes;
            lastUpdateDate = CommonUtils.INSTANCE.getCurrentDate();

            if (isCorrect) {
                ExerciseInfo tg = getStore().getStatistics().findItem(games);
                if (tg != null) {
                    games.put(tg.getId(), tg);
                }

                ExerciseInfo kind = getStore().getStatistics().findItem(games);
                if (kind != null && kind.getType() == ExerciseType.LAST) {
                    games.put(kind.getId(), kind);
                }
            }

            if (getParent() != null) {
                getParent().onRowChanged(1, this.entityId);
            }
        }
    }

    @Override
    public float getWeight() {
        return attempts == 0 ? 0 : (float) successTimes / attempts;
    }

    @Override
    public void setCreationDate(Date date) {
        this.creationDate = date;
    }

    @Override
    public void normalize() {
        this.box = getStore().getStatisticFactory().peekFirst();
    }

    @Override
    public void reset() {
        this.attempts = 0;
        this.successTimes = 0;

        update();
        normalize();
        clearCheckedBy();
    }

    @Override
    public boolean isLearnedAt(Date today) {
        boolean result = false;
        if (extraState == ExclusionMode.NORMAL && box != null && !box.isEnabled() && !this.box.isHidden()) {
            long diff = today.getTime() - lastUpdateDate.getTime();
            result = diff >= 0 && diff >= box.getTime();
        }
        return result;
    }

    public void clearCheckedBy() {
        this.checkedBy.clear();
    }

    @Override
    public String toString() {
        return "progress:" + String.valueOf(this.getRate()) + " quality:" + String.valueOf(this.getWeight());
    }

    @Override
    public boolean hasType(ExerciseType type) {
        boolean result = false;
        for (int i = 0; i < games.size(); i++) {
            int key = games.keyAt(i);
            ExerciseInfo gm = games.get(key);
            if (gm.getType().equals(type)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public int getPositionIndex() {
        return this.successTimes;
    }

    @Override
    public WordStatistic load(Class<WordStatistic> classStatistic) {
        WordStatistic wordStatistic = loadAll(classStatistic, false);
        return wordStatistic;
    }

    @Override
    public WordStatistic loadAll(Class<WordStatistic> classStatistic, boolean newId) {
        StatisticImpl newStat = new StatisticImpl();

        newStat.lastUpdateDate = CommonUtils.INSTANCE.dateFromMillis(lastUpdateDate.getTime());
        newStat.creationDate = CommonUtils.INSTANCE.dateFromMillis(creationDate.getTime());

        try {
            newStat.games.clear();
            for (int i = 0; i < games.size(); i++) {
                newStat.games.append(games.keyAt(i), games.valueAt(i));
            }
            for (Map.Entry<GameMode, String> entry : this.checkedBy.entrySet()) {
                newStat.checkedBy.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Logger2.error("IState::clone", e);
            newStat.games = new SparseArray<>();
        }

        newStat.attempts = attempts;
        newStat.successTimes = successTimes;
        newStat.extraState = extraState;
        newStat.box = box;

        if (newId && this.uuid != null) {
            newStat.uuid = CommonUtils.INSTANCE.normalizeUuid(this.uuid);
        }

        return newStat;
    }

    @Override
    public WordStatistic.ExclusionMode getWordType() {
        return extraState;
    }

    @Override
    public boolean copyFrom(WordStatistic orig) {
        try {
            StatisticImpl stat = (StatisticImpl) orig;

            creationDate = CommonUtils.INSTANCE.dateFromMillis(stat.creationDate.getTime());

            lastUpdateDate = stat.lastUpdateDate;
            attempts = stat.attempts;
            successTimes = stat.successTimes;
            extraState = stat.extraState;
            box = stat.box;

            games.clear();
            for (int i = 0; i < stat.games.size(); i++) {
                games.append(stat.games.keyAt(i), stat.games.valueAt(i));
            }

            checkedBy.clear();
            for (Map.Entry<GameMode, String> entry : stat.checkedBy.entrySet()) {
                checkedBy.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Logger2.error("IState::copy", e);
            return false;
        }

        return true;
    }

    /**
     * Compares what copyFrom copies, not id or uuid; dates are compared in milliseconds. Any other
     * WordStatistic type does not match.
     */
    @Override
    public boolean matches(WordStatistic item) {
        if (this == item) {
            return true;
        }
        if (!(item instanceof StatisticImpl)) {
            return false;
        }
        StatisticImpl stat = (StatisticImpl) item;
        return creationDate.getTime() == stat.creationDate.getTime()
                && lastUpdateDate.getTime() == stat.lastUpdateDate.getTime()
                && attempts == stat.attempts
                && successTimes == stat.successTimes
                && extraState == stat.extraState
                && Objects.equals(box, stat.box)
                && TextUtils.equals(gamesToString(games), gamesToString(stat.games))
                && checkedBy.equals(stat.checkedBy);
    }
}
