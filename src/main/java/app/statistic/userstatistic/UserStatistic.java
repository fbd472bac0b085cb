/*
 * Keeps one day's learning statistics and stores them as a single row of the "user_statistic"
 * table. Three enum-keyed families of maps hold the data: item ids per learning status, answer
 * counts per outcome, and elapsed milliseconds per elapsed type. All are keyed by an int that
 * getItemKey derives from a Selection2 pair. open() reads the row and deserializes each blob
 * column into these maps. close() serializes them back and inserts or updates the row, and every
 * mutator (addRecord, setAnswerVisible, setHintVisible, and copyFrom when it changes something)
 * calls close() at once, so each change is written straight away.
 */
package app.statistic.userstatistic;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.BaseDbEntity;
import app.filter.Selection2;
import app.learning.status.AnswerOutcome;
import app.learning.status.ElapsedType;
import app.learning.status.LearningStatus;
import app.model.ChangeKind;
import app.model.Lesson;
import app.util.CommonUtils;
import app.util.Logger2;
import com.syladex.fc.statistic.box.StatisticImpl.ColumnName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserStatistic extends BaseDbEntity implements TrainingSession {
    /**
     * Key used when no item pair is given: the TOTAL elapsed entry is stored under it, and
     * setElapsed falls back to it when its Selection2 is null.
     */
    static private int generalKey = -1;
    /**
     * Returned by the serialize methods when serialization fails; restoreMap treats a zero-length
     * array as an empty map, so such a blob loads back empty.
     */
    private static byte[] EMPTY_BYTES = new byte[0];
    /**
     * Start-of-day timestamp in milliseconds identifying which day this row covers; it is written
     * to the DATE column by close().
     */
    private long date;
    /**
     * For each status, maps an item-pair key to the ids recorded under it; addRecord keeps each
     * list free of duplicate ids.
     */
    private EnumMap<LearningStatus, HashMap<Integer, List<Integer>>> records;
    /**
     * For each outcome, maps an item-pair key to a running count.
     */
    private EnumMap<AnswerOutcome, HashMap<Integer, Integer>> answers;
    /**
     * For each elapsed type, maps an item-pair key to a duration; the TOTAL map normally holds a
     * single entry under generalKey.
     */
    private EnumMap<ElapsedType, HashMap<Integer, Long>> elapsedTimes;
    private String deviceId;
    /**
     * New objects start at 1 and open() overwrites it from the row; a value of 0 makes
     * getTotalElapsed add the LEARNING and REPEATING sums to the stored total.
     */
    private int version;

    /**
     * Every enum constant gets its own empty map here, so the other methods can call get(...) on
     * any family without a null check.
     */
    UserStatistic() {
        date = CommonUtils.instance.getDayStartMillis(CommonUtils.instance.getCurrentDate().getTime());
        records = new EnumMap<>(LearningStatus.class);
        answers = new EnumMap<>(AnswerOutcome.class);
        elapsedTimes = new EnumMap<>(ElapsedType.class);
        deviceId = CommonUtils.instance.getEmptyString();
        version = 1;
        for (LearningStatus learningStatus : LearningStatus.values()) {
            records.put(learningStatus, new HashMap<>());
        }

        for (AnswerOutcome answerOutcome : AnswerOutcome.values()) {
            answers.put(answerOutcome, new HashMap<>());
        }

        for (ElapsedType elapsedType : ElapsedType.values()) {
            elapsedTimes.put(elapsedType, new HashMap<>());
        }

    }

    /**
     * A key with no entry counts as 0 rather than null.
     */
    private int getAnswerCount(AnswerOutcome answerType, int key) {
        Integer value = answers.get(answerType).get(key);
        return value != null ? value : 0;
    }

    /**
     * With a pair, returns that pair's count; with null, sums the counts of every pair. For
     * example, RIGHT = {a:2, b:3} gives 5 for null and 2 for pair a.
     */
    private int getAnswerTotal(AnswerOutcome answerType, Selection2 data) {
        Integer result = 0;
        Map<Integer, Integer> collection = answers.get(answerType);
        if (data != null) {
            result = getAnswerCount(answerType, getItemKey(data));
        } else {
            for (Integer count : collection.values()) {
                result += count;

            }
        }
        return result != null ? result : 0;

    }

    /**
     * Falls back to an immutable empty map when an outcome has no map; callers only clear or read
     * it in that case.
     */
    private Map<Integer, Integer> answersFor(AnswerOutcome answerType) {
        Map<Integer, Integer> collection = answers.get(answerType);
        return collection == null ? Collections.emptyMap() : collection;
    }

    /**
     * Asks the owning store for the device id; the cast throws if the parent is any other store
     * type, and there is no parent the result is the empty string.
     */
    private String resolveDeviceId() {
        return parent != null ? ((SqliteUserStatisticStore) parent).getDeviceId() : CommonUtils.instance.getEmptyString();
    }

    /**
     * TOTAL is handed to getTotalElapsed. Other types return the entry for a non-negative key (0
     * if absent), or the sum of all entries when the key is negative, as getElapsedForItem passes
     * -1 for a null pair.
     */
    private long getElapsedTime(ElapsedType statusType, int key) {
        long result = 0;
        Long learningTime = 0L;

        if (statusType.equals(ElapsedType.TOTAL)) {
            return getTotalElapsed();
        }

        Map<Integer, Long> collection = elapsedTimes.get(statusType);
        if (key >= 0) {
            learningTime = collection.get(key);
        } else {
            learningTime += sumElapsed(collection);
        }

        return learningTime != null ? learningTime : result;
    }

    private Map<Integer, Long> elapsedMapFor(ElapsedType statusType) {
        Map<Integer, Long> collection = elapsedTimes.get(statusType);
        return collection == null ? Collections.emptyMap() : collection;
    }

    /**
     * Reads the single TOTAL entry stored under generalKey, or 0 if it is absent. For a version-0
     * row, the LEARNING and REPEATING sums are added on top, e.g. 100 + (40 + 30) = 170.
     */
    private long getTotalElapsed() {
        Map<Integer, Long> collection = elapsedTimes.get(ElapsedType.TOTAL);
        long result = collection != null && collection.containsKey(generalKey) ?
                collection.get(generalKey) : 0;
        if (version == 0) {
            result += sumElapsed(elapsedTimes.get(ElapsedType.LEARNING))
                    + sumElapsed(elapsedTimes.get(ElapsedType.REPEATING));

        }
        return result;
    }

    private Map<Integer, List<Integer>> recordsFor(LearningStatus status) {
        Map<Integer, List<Integer>> collection = records.get(status);
        return collection == null ? Collections.emptyMap() : collection;
    }

    private void putAnswer(AnswerOutcome type, int key, int data) {
        answers.get(type).put(key, data);
    }

    /**
     * Non-negative keys are stored under their own key. A negative key is kept only for TOTAL,
     * where it is normalised to generalKey; for LEARNING and REPEATING it is silently dropped.
     */
    private void putElapsed(ElapsedType statusType, int key, long data) {
        Map<Integer, Long> collection = elapsedTimes.get(statusType);
        if (key >= 0) {
            collection.put(key, data);
        } else if (statusType.equals(ElapsedType.TOTAL)) {
            collection.put(generalKey, data);
        }
    }

    /**
     * Creates the pair's list on first use and appends the id only if it is not already present,
     * so recording the same answer twice leaves the list unchanged.
     */
    private void addRecord(LearningStatus status, Integer key, Integer id) {
        Map<Integer, List<Integer>> collection = records.get(status);
        List<Integer> list = collection.get(key);
        if (list == null) {
            collection.put(key, new ArrayList<>());
            list = collection.get(key);
        }
        if (! list.contains(id)) {
            list.add(id);
        }
        // Persists the whole row right after each single record.
        this.close();
    }

    /**
     * Appends to first every id of second that it lacks, keeping first's order and putting new ids
     * at the end. It returns true only if something was added, and does nothing if first is null
     * or second is empty.
     */
    private boolean mergeLists(List<Integer> first, List<Integer> second) {
        boolean result = false;
        if (first != null && CommonUtils.instance.isNotEmptyCollection(second)) {
            for (Integer id : second) {
                if (!first.contains(id)) {
                    result = true;
                    first.add(id);
                }
            }
        }
        return result;
    }

    /**
     * Returns the live map, so changes a caller makes show up in this object and are saved by the
     * next close().
     */
    public Map<Integer, Integer> getAnswers(AnswerOutcome answerType) {
        return answers.get(answerType);
    }

    @Override
    public String getLabel() {
        return deviceId;
    }

    /**
     * Writes only the device_id column, and only when the row already exists; it never inserts.
     */
    private void updateDeviceId(String deviceId) {
        if (isReady()) {
            if (existsRow("user_statistic", Column.ID.toString(), entityId)) {
                ContentValues cv = new ContentValues();
                cv.put(Column.DEVICE_ID.toString(), deviceId);
                database.update("user_statistic", cv, ColumnName.ID.toString() + " = ?", new String[]{String.valueOf(
                        entityId)});
            }
        }
    }

    /**
     * Counts a repeat-mode answer for the pair: one of RIGHT_REPEAT and WRONG_REPEAT goes up by
     * one, and the other is rewritten unchanged. For example, right 2 and wrong 1 with
     * result=false become right 2 and wrong 2. close() then persists the row.
     */
    @Override
    public void setAnswerVisible(boolean result, Selection2 leftRight) {
        if (leftRight != null) {
            AnswerOutcome rightType = AnswerOutcome.RIGHT_REPEAT;
            int countRight = getAnswerTotal(rightType, leftRight);
            AnswerOutcome wrongType = AnswerOutcome.WRONG_REPEAT;
            int countWrong = getAnswerTotal(wrongType, leftRight);
            int key = getItemKey(leftRight);
            putAnswer(rightType, key, countRight + (result ? 1 : 0));
            putAnswer(wrongType, key, countWrong + (!result ? 1 : 0));
            close();
        }

    }

    /**
     * A null pair becomes key -1, which getElapsedTime reads as "sum over all pairs".
     */
    long getElapsedForItem(ElapsedType statusType, Selection2 data) {

        return getElapsedTime(statusType, data != null ? getItemKey(data) : -1);
    }

    /**
     * Live maps are returned rather than copies, as with getAnswers.
     */
    public Map<Integer, Long> getElapsedMap(ElapsedType statusType) {
        return elapsedTimes.get(statusType);
    }

    public Map<Integer, List<Integer>> getRecordsMap(LearningStatus status) {
        return records.get(status);
    }

    public int getVersion() {
        return version;
    }

    /**
     * Null or empty maps give 0.
     */
    private long sumElapsed(Map<Integer, Long> collection) {
        long result = 0;
        if (CommonUtils.instance.isNotEmptyMap(collection)) {
            for (Long value : collection.values()) {
                result += value;
            }
        }
        return result;
    }

    /**
     * With a null pair, the value only lands for TOTAL, because putElapsed drops negative keys for
     * the other types.
     */
    void setElapsed(ElapsedType statusType, Selection2 data, long elapsed) {
        int key;
        key = data != null ? getItemKey(data) : UserStatistic.generalKey;
        putElapsed(statusType, key, elapsed);
    }

    /**
     * Packs the two item ids into one int: selected id << 13, plus unselected id. For example, ids
     * 3 and 5 give 3*8192 + 5 = 24581. Keys stay distinct only while the unselected id is below
     * 8192, and a null pair maps to 0.
     */
    private int getItemKey(Selection2 data) {
        return data != null ? (data.copy().getSelectedItem().getId() << 13) + data.copy().getUnselectedItem().getId() : 0;
    }

    /**
     * Constants are declared in the table's column order, because open() uses each ordinal as the
     * cursor column index; toString gives the SQL column name.
     */
    public enum Column {
        ID("id"), DATE("date"), LEARNING_RECORDS("learning_records"), LEARNED_RECORDS(
                "learned_records"), REPEATED_RECORDS("repeated_records"), ADDED_RECORDS("added_records"), RIGHT_ANSWERS(
                "right_answers"), WRONG_ANSWERS("wrong_answers"), RIGHT_ANSWERS_REPEAT("right_answers_repeat"), WRONG_ANSWERS_REPEAT(
                "wrong_answers_repeat"), ELAPSED_LEARNING_TIME("elapsed_learning_time"), ELAPSED_REPEATING_TIME("elapsed_repeating_time"), ELAPSED_GENERAL_TIME(
                "elapsed_general_time"), DEVICE_ID("device_id"), VERSION("version");
        private String name;

        private Column(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    } // Column

    /**
     * Returns the row's day timestamp held in date, the same value setDuration writes.
     */
    @Override
    public long getElapsedTime() {
        return this.date;
    }


    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Clears the outcome's map first, so a null or empty blob leaves it empty rather than keeping
     * earlier counts.
     */
    public void loadAnswers(AnswerOutcome answerType, byte[] data) {
        Map<Integer, Integer> tempMap = answersFor(answerType);
        tempMap.clear();
        if (data != null) {
            restoreMap(data, answersFor(answerType));
        }

    }

    /**
     * Same clear-then-restore sequence as loadAnswers, applied to one status's id lists.
     */
    public void loadRecords(LearningStatus status, byte[] data) {
        Map<Integer, List<Integer>> collection = recordsFor(status);

        collection.clear();
        if (data != null) {
            restoreRecords(data, collection);
        }

    }

    /**
     * Same clear-then-restore sequence, applied to one elapsed type.
     */
    public void loadElapsed(ElapsedType statusType, byte[] data) {
        Map<Integer, Long> tempMap = elapsedMapFor(statusType);
        tempMap.clear();

        if (data != null) {
            restoreMap(data, elapsedMapFor(statusType));
        }
    }

    /**
     * Records the lesson id under the pair's key for the given status; nothing happens if the
     * lesson or the pair is null.
     */
    @Override
    public void recordAnswer(Lesson cat, LearningStatus data, Selection2 btn) {
        if (cat != null && btn != null) {
            int btnId = getItemKey(btn);
            addRecord(data, btnId, cat.getId());
        }
    }

    /**
     * Reloads every field from the row with this entityId; if the row is missing, the object keeps
     * its current contents.
     */
    @Override
    public void open() {
        if (isValid()) {
            String[] args = new String[]{Integer.valueOf(this.entityId).toString()};
            // A null projection returns all columns in table order, which is what the
            // Column.ordinal() indexes below depend on.
            Cursor c = database.query("user_statistic", null, "id = ?", args, null, null, null);
            if (c.moveToFirst()) {

                date = c.getLong(Column.DATE.ordinal());
                // The device id column is read only when getCatalogId() is at least 11. An empty
                // value is filled from the parent store and written back to the row straight away.
                if (getCatalogId() >= 11) {
                    deviceId = c.getString(Column.DEVICE_ID.ordinal());

                    if (CommonUtils.instance.isEmpty(deviceId)) {
                        deviceId = resolveDeviceId();
                        updateDeviceId(deviceId);
                    }
                }
                // Every map is emptied before loading, so statuses without a column below cannot
                // keep values from an earlier open().
                for (LearningStatus status : LearningStatus.values()) {
                    Map<Integer, List<Integer>> tempMap = recordsFor(status);
                    tempMap.clear();
                }
                for (ElapsedType statusType : ElapsedType.values()) {
                    Map<Integer, Long> tempMap = elapsedMapFor(statusType);
                    tempMap.clear();
                }

                for (AnswerOutcome answerType : AnswerOutcome.values()) {
                    Map<Integer, Integer> collection = answersFor(answerType);
                    collection.clear();
                }

                loadRecords(LearningStatus.LEARNING, c.getBlob(Column.LEARNING_RECORDS.ordinal()));
                loadRecords(LearningStatus.LEARNED, c.getBlob(Column.LEARNED_RECORDS.ordinal()));
                loadRecords(LearningStatus.REPEATED, c.getBlob(Column.REPEATED_RECORDS.ordinal()));
                loadRecords(LearningStatus.ADDED, c.getBlob(Column.ADDED_RECORDS.ordinal()));
                loadAnswers(AnswerOutcome.RIGHT, c.getBlob(Column.RIGHT_ANSWERS.ordinal()));
                loadAnswers(AnswerOutcome.WRONG, c.getBlob(Column.WRONG_ANSWERS.ordinal()));
                loadAnswers(AnswerOutcome.RIGHT_REPEAT, c.getBlob(Column.RIGHT_ANSWERS_REPEAT.ordinal()));
                loadAnswers(AnswerOutcome.WRONG_REPEAT, c.getBlob(Column.WRONG_ANSWERS_REPEAT.ordinal()));
                loadElapsed(ElapsedType.LEARNING,
                        c.getBlob(Column.ELAPSED_LEARNING_TIME.ordinal()));

                loadElapsed(ElapsedType.REPEATING,
                        c.getBlob(Column.ELAPSED_REPEATING_TIME.ordinal()));
                loadElapsed(ElapsedType.TOTAL,
                        c.getBlob(Column.ELAPSED_GENERAL_TIME.ordinal()));
                // Version is read last; getTotalElapsed depends on it.
                this.version = c.getInt(Column.VERSION.ordinal());
            }
            c.close();

        }

    }

    /**
     * Removes the row only for a stored id (entityId > -1), and notifies the parent only in
     * auto-commit mode.
     */
    @Override
    public void delete() {
        if (isValid() && this.entityId > -1) {
            database.delete("user_statistic", ColumnName.ID.toString() +
                            " = ?",
                    new String[]{String.valueOf(this.entityId)});
            if (isAutoCommit()) {
                getParent().onRowChanged(4, this.entityId);
            }
        }
    }

    /**
     * Empties out and then fills it from a Java-serialized Map in, with the element types left
     * unchecked. If deserializing fails, the error is logged and out stays empty, because putAll
     * runs only after readObject succeeds.
     */
    private static <T extends Map> void restoreMap(byte[] in, T out) {

        if (out != null) {

            out.clear();
            if (in.length > 0) {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(in);
                ObjectInput in2 = null;

                try {

                    in2 = new ObjectInputStream(byteStream);
                    out.putAll((Map) in2.readObject());
                } catch (Exception e) {
                    Logger2.error("convertBytesToMap", e);
                } finally {
                    if (in2 != null) {
                        try {
                            in2.close();
                        } catch (IOException ex) {
                            // ignore close exception
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as restoreMap, but typed for id-list maps.
     */
    private static void restoreRecords(byte[] in, Map<Integer, List<Integer>> out) {

        if (out != null) {

            out.clear();
            if (in.length > 0) {
                ByteArrayInputStream byteStream = new ByteArrayInputStream(in);
                ObjectInput in2 = null;

                try {

                    in2 = new ObjectInputStream(byteStream);
                    out.putAll((Map<Integer, List<Integer>>) in2.readObject());
                } catch (Exception e) {
                    Logger2.error("convertBytesToStatusMap", e);

                } finally {
                    if (in2 != null) {
                        try {
                            in2.close();
                        } catch (IOException ex) {
                            // ignore close exception
                        }
                    }
                }
            }

        }
    }

    /**
     * Java-serializes the whole map; any failure is logged and the shared empty array is returned.
     */
    public static <T> byte[] serializeMap(Map<Integer, T> in) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutput out = null;
        byte[] result = EMPTY_BYTES;
        try {
            out = new ObjectOutputStream(byteOut);
            out.writeObject(in);
            out.flush();
            result = byteOut.toByteArray();
        } catch (Exception e) {
            Logger2.error("convertListToBytes", e);
        } finally {

            try {
                byteOut.close();
            } catch (IOException ex) {
                // ignore close exception
            }
        }
        return result;
    }

    /**
     * Same as serializeMap, but typed for id-list maps.
     */
    public static byte[] serializeRecords(Map<Integer, List<Integer>> in) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutput out = null;
        byte[] result = EMPTY_BYTES;
        try {
            out = new ObjectOutputStream(byteOut);
            out.writeObject(in);
            out.flush();
            result = byteOut.toByteArray();
        } catch (Exception e) {
            Logger2.error("convertListToBytes", e);
        } finally {

            try {
                byteOut.close();
            } catch (IOException ex) {
                // ignore close exception
            }
        }
        return result;
    }

    /**
     * Saves rather than releases: it writes every column except id from the current maps, and does
     * nothing unless isReady().
     */
    @Override
    public void close() {
        if (isReady()) {
            ContentValues cv = new ContentValues();
            cv.put(Column.DATE.toString(), date);
            cv.put(Column.LEARNING_RECORDS.toString(), serializeRecords(recordsFor(LearningStatus.LEARNING)));
            cv.put(Column.LEARNED_RECORDS.toString(), serializeRecords(recordsFor(LearningStatus.LEARNED)));
            cv.put(Column.REPEATED_RECORDS.toString(), serializeRecords(recordsFor(LearningStatus.REPEATED)));
            cv.put(Column.ADDED_RECORDS.toString(), serializeRecords(recordsFor(LearningStatus.ADDED)));
            cv.put(Column.RIGHT_ANSWERS.toString(), serializeMap(answersFor(AnswerOutcome.RIGHT)));
            cv.put(Column.WRONG_ANSWERS.toString(), serializeMap(answersFor(AnswerOutcome.WRONG)));
            cv.put(Column.RIGHT_ANSWERS_REPEAT.toString(), serializeMap(answersFor(AnswerOutcome.RIGHT_REPEAT)));
            cv.put(Column.WRONG_ANSWERS_REPEAT.toString(), serializeMap(answersFor(AnswerOutcome.WRONG_REPEAT)));
            cv.put(Column.ELAPSED_LEARNING_TIME.toString(), serializeMap(elapsedMapFor(ElapsedType.LEARNING)));
            cv.put(Column.ELAPSED_REPEATING_TIME.toString(), serializeMap(elapsedTimes.get(ElapsedType.REPEATING)));
            cv.put(Column.ELAPSED_GENERAL_TIME.toString(), serializeMap(elapsedTimes.get(ElapsedType.TOTAL)));
            cv.put(Column.DEVICE_ID.toString(), deviceId);
            cv.put(Column.VERSION.toString(), version);

            // A negative id means the row has never been stored; the insert's returned row id
            // becomes entityId, and Android returns -1 when the insert fails.
            if (this.entityId < 0) {
                this.entityId = (int) database.insert("user_statistic", null, cv);
            } else {
                // An id whose row has gone is re-inserted with that same explicit id, so
                // references to it stay valid.
                if (!existsRow("user_statistic", Column.ID.toString(), entityId)) {
                    cv.put(Column.ID.toString(), this.entityId);
                    entityId = (int) database.insert("user_statistic", null, cv);
                } else {
                    database.update("user_statistic", cv,
                            ColumnName.ID.toString() + " = ?",
                            new String[]{String.valueOf(this.entityId)});
                }


            }
        }
    }


    /**
     * TOTAL ignores the pair and always returns the day total; other types return the pair's time,
     * or the sum over all pairs when the pair is null.
     */
    @Override
    public Long findScore(ElapsedType statusType, Selection2 leftRight) {
        return statusType.equals(ElapsedType.TOTAL) ?
                getElapsedForItem(statusType, null) : getElapsedForItem(statusType, leftRight);
    }

    /**
     * With a null pair, this is the total over all pairs for that outcome.
     */
    @Override
    public Integer countMistakes(AnswerOutcome type, Selection2 leftRight) {
        return getAnswerTotal(type, leftRight);
    }

    /**
     * With a pair, returns that pair's stored list itself (or an empty list). With null, returns a
     * new list of the distinct ids across all pairs, in no set order.
     */
    @Override
    public List<Integer> listIds(LearningStatus info, Selection2 leftRight) {
        List<Integer> result = Collections.emptyList();
        Map<Integer, List<Integer>> records = this.records.get(info);
        if (leftRight != null) {
            if (records != null) {
                result = records.get(getItemKey(leftRight));
            }
        } else {
            result = new ArrayList<>();
            Set<Integer> collection = new HashSet<>();
            for (List<Integer> idList : records.values()) {
                collection.addAll(idList);
            }
            result.addAll(collection);
        }
        return result == null ? Collections.emptyList() : result;
    }

    /**
     * Same counting as setAnswerVisible, but it updates the RIGHT and WRONG outcomes instead of
     * the repeat ones.
     */
    @Override
    public void setHintVisible(boolean result, Selection2 leftRight) {
        if (leftRight != null) {
            int key = getItemKey(leftRight);
            AnswerOutcome rightType = AnswerOutcome.RIGHT;
            int countRight = getAnswerTotal(rightType, leftRight);
            AnswerOutcome wrongType = AnswerOutcome.WRONG;
            int countWrong = getAnswerTotal(wrongType, leftRight);
            putAnswer(rightType, key, countRight + (result ? 1 : 0));
            putAnswer(wrongType, key, countWrong + (!result ? 1 : 0));
            close();
        }
    }

    /**
     * Builds an independent copy: the id lists are new ArrayLists, and the Integer and Long values
     * are immutable. Version stays at the constructor's 1. The uuid is carried over, normalised,
     * only when newUuid is set. The copy is then marked with ChangeKind.FIELDS.
     */
    @Override
    public TrainingSession loadAll(Class<TrainingSession> type, boolean newUuid) {
        UserStatistic result = new UserStatistic();
        result.date = this.date;
        result.deviceId = this.deviceId;

        if (newUuid && this.uuid != null) {
            result.uuid = CommonUtils.instance.normalizeUuid(this.uuid);
        }

        // Both sides hold a map for every status, since each was filled by the constructor, so
        // resultRecordsMap is never null here.
        for (LearningStatus key : this.records.keySet()) {
            HashMap<Integer, List<Integer>> recordsMap = this.records.get(key);
            HashMap<Integer, List<Integer>> resultRecordsMap = result.records.get(key);

            for (Integer recordKey : recordsMap.keySet()) {
                resultRecordsMap.put(recordKey, new ArrayList<>(recordsMap.get(recordKey)));
            }
        }

        for (AnswerOutcome key : this.answers.keySet()) {
            HashMap<Integer, Integer> recordsMap = this.answers.get(key);
            HashMap<Integer, Integer> resultRecordsMap = result.answers.get(key);
            resultRecordsMap.putAll(recordsMap);
        }

        for (ElapsedType key : this.elapsedTimes.keySet()) {
            HashMap<Integer, Long> recordsMap = this.elapsedTimes.get(key);
            HashMap<Integer, Long> resultRecordsMap = result.elapsedTimes.get(key);
            resultRecordsMap.putAll(recordsMap);
        }

        result.add(ChangeKind.FIELDS);
        return result;
    }

    @Override
    public TrainingSession load(Class<TrainingSession> type) {
        return loadAll(type, false);
    }

    /**
     * Merges source into this object in place. Records take the union of ids for each pair. Answer
     * counts and elapsed times keep the larger value for each pair. Pairs that exist only in
     * source are added. The row is saved only if something changed; source must be a
     * UserStatistic, or the cast throws.
     */
    @Override
    public void copyFrom(TrainingSession source) {
        if (source != null) {
            UserStatistic src = (UserStatistic) source;
            boolean isChanged = false;

            // The merge runs only when source has at least one pair for the status; an empty
            // source map leaves this one as it is.
            for (LearningStatus key : this.records.keySet()) {
                Map<Integer, List<Integer>> recordsMap = this.records.get(key);
                Map<Integer, List<Integer>> resultRecordsMap = src.records.get(key);
                if (recordsMap != null && resultRecordsMap != null) {
                    Set<Integer> commonIds = new HashSet<>(recordsMap.keySet());
                    Set<Integer> uniqueStatistics = new HashSet<>(resultRecordsMap.keySet());

                    if (CommonUtils.instance.isNotEmptyCollection(uniqueStatistics)) {
                        commonIds.retainAll(resultRecordsMap.keySet());
                        uniqueStatistics.removeAll(recordsMap.keySet());

                        for (Integer commonStatisticKey : commonIds) {
                            List<Integer> sourceItemIds = recordsMap.get(commonStatisticKey);
                            List<Integer> targetItemIds = resultRecordsMap.get(commonStatisticKey);

                            // recordsMap belongs to this object, so source ids are appended into
                            // this object's lists.
                            if (mergeLists(sourceItemIds, targetItemIds)) {
                                isChanged = true;
                            }
                        }

                        // Pairs found only in source receive source's list object itself, not a
                        // copy.
                        for (Integer uniqueKey : uniqueStatistics) {
                            recordsMap.put(uniqueKey, resultRecordsMap.get(uniqueKey));
                            isChanged = true;
                        }
                    }
                }
            }

            for (AnswerOutcome key : src.answers.keySet()) {
                Map<Integer, Integer> recordsMap = this.answers.get(key);
                Map<Integer, Integer> resultRecordsMap = src.answers.get(key);
                if (recordsMap != null && resultRecordsMap != null) {
                    Set<Integer> commonIds = new HashSet<>(recordsMap.keySet());
                    Set<Integer> uniqueStatistics = new HashSet<>(resultRecordsMap.keySet());
                    if (CommonUtils.instance.isNotEmptyCollection(uniqueStatistics)) {
                        commonIds.retainAll(resultRecordsMap.keySet());
                        uniqueStatistics.removeAll(recordsMap.keySet());

                        for (Integer commonStatisticKey : commonIds) {
                            Integer statistic = recordsMap.get(commonStatisticKey);
                            Integer resultStatistic = resultRecordsMap.get(commonStatisticKey);
                            if (statistic != null && resultStatistic != null) {
                                // Keeps the larger count. For example, this {k:2} and source {k:5,
                                // j:1} become {k:5, j:1}.
                                if (statistic < resultStatistic) {
                                    recordsMap.put(commonStatisticKey, resultStatistic);
                                    isChanged = true;
                                }
                            }
                        }

                        for (Integer uniqueKey : uniqueStatistics) {
                            if (resultRecordsMap.get(uniqueKey) != null) {
                                recordsMap.put(uniqueKey, resultRecordsMap.get(uniqueKey));
                                isChanged = true;
                            }
                        }
                    }
                }
            }

            // Elapsed times merge the same way, keeping the larger time for each pair.
            for (ElapsedType key : src.elapsedTimes.keySet()) {
                Map<Integer, Long> recordsMap = this.elapsedTimes.get(key);
                Map<Integer, Long> resultRecordsMap = src.elapsedTimes.get(key);
                if (recordsMap != null && resultRecordsMap != null) {
                    Set<Integer> commonIds = new HashSet<>(recordsMap.keySet());
                    Set<Integer> uniqueStatistics = new HashSet<>(resultRecordsMap.keySet());
                    if (CommonUtils.instance.isNotEmptyCollection(uniqueStatistics)) {
                        commonIds.retainAll(resultRecordsMap.keySet());
                        uniqueStatistics.removeAll(recordsMap.keySet());

                        for (Integer commonStatisticKey : commonIds) {
                            Long statistic = recordsMap.get(commonStatisticKey);
                            Long resultStatistic = resultRecordsMap.get(commonStatisticKey);
                            if (statistic != null && resultStatistic != null) {
                                if (statistic < resultStatistic) {
                                    recordsMap.put(commonStatisticKey, resultStatistic);
                                    isChanged = true;
                                }
                            }
                        }

                        for (Integer uniqueKey : uniqueStatistics) {
                            if (resultRecordsMap.get(uniqueKey) != null) {
                                recordsMap.put(uniqueKey, resultRecordsMap.get(uniqueKey));
                                isChanged = true;
                            }
                        }
                    }
                }
            }

            // Saves the row only when some value was added or raised, so merging an identical or
            // smaller source causes no write.
            if (isChanged) {
                this.close();
            }
        }
    }


    /**
     * Sets the day timestamp that getElapsedTime returns and close() stores as DATE.
     */
    @Override
    public void setDuration(long date) {
        this.date = date;
    }

    /**
     * The name is stored as the device id, so getLabel returns it and close() writes it to
     * DEVICE_ID.
     */
    @Override
    public void setName(String name) {
        deviceId = name;
    }
}
