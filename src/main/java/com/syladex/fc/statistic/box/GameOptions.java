/*
 * Holds the set of games and the key/value rows of the settings table as one DayStatistics object.
 * open() loads every game, ordered by the order column, then reads the known settings. Each
 * setting setter saves all settings at once, while close() saves each game and then the settings.
 * The games are kept in a SparseArray keyed by game id, and the selection methods work on the
 * games whose status marks them selected, sorted by ItemOrderComparator.
 */
package com.syladex.fc.statistic.box;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.db.BaseDbEntity;
import app.util.CommonUtils;
import app.util.Logger2;

import com.syladex.fc.statistic.model.DayStatistics;
import com.syladex.fc.statistic.model.ExerciseInfo;
import com.syladex.fc.statistic.model.ExerciseType;
import com.syladex.fc.statistic.model.ItemOrderComparator;
import com.syladex.fc.statistic.model.StatisticsFactory;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

public class GameOptions extends BaseDbEntity implements DayStatistics {

    /**
     * loadSettings and saveSetting read the cursor by these ordinals, so the constant order must
     * match the column order of the settings table.
     */
    public enum SettingColumn {
        ID("id"),
        NAME("param_name"),
        VALUE("param_value");

        private String name;

        SettingColumn(final String name) {
            this.name = name;
        }

        @NonNull
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The setting keys the code understands. findByName ignores case and returns null for any
     * other name, so loadSettings skips unknown rows.
     */
    public enum SettingName {
        RANDOM_WORDS("random_words"),
        WINDOW_SIZE("window_size"),
        LAST_BACKUP_DATE("last_backup_date");

        private String name;

        SettingName(final String name) {
            this.name = name;
        }

        @NonNull
        @Override
        public String toString() {
            return name;
        }

        public static SettingName findByName(final String name) {
            for (SettingName savedName : values()) {
                if (savedName.name.equalsIgnoreCase(name)) {
                    return savedName;
                }
            }
            return null;
        }
    }

    /**
     * Game objects keyed by their id.
     */
    private SparseArray<ExerciseInfo> games = new SparseArray<>();
    private boolean randomWords = true;
    /**
     * Stays 5 until a window_size row is loaded or setIndex changes it.
     */
    private int windowSize = 5;
    private Date lastBackupDate = null;

    /**
     * Empties the map, then creates a game for each row through StatisticsFactory, attaches it to
     * this object with the row's id, opens it and stores it under getId(). After the clear, the
     * null check skips only ids that repeat within the same result. Errors are logged and
     * rethrown, and the cursor is closed by try-with-resources.
     */
    private void loadGames() {
        final String query = "select * from games sort order by " + Game.GameColumn.ORDER.toString();
        try (final Cursor cur = database.rawQuery(query, null)) {
            games.clear();
            if (cur.moveToFirst()) {
                do {
                    if (getItem(cur.getInt(SettingColumn.ID.ordinal())) == null) {
                        ExerciseInfo game = StatisticsFactory.getInstance().getInfoFactory();
                        game.attach(this, cur.getInt(SettingColumn.ID.ordinal()));
                        game.open();
                        games.put(game.getId(), game);
                    }
                }
                while (cur.moveToNext());
            }
        } catch (Exception error) {
            Logger2.error("GameOption::loadGames", error);
            throw error;
        }
    }

    /**
     * Resets lastBackupDate first, so a missing row leaves it null, while windowSize and
     * randomWords keep their current values when their rows are absent. A window_size or backup
     * value that is not a number throws NumberFormatException, which is logged and rethrown.
     * Boolean.parseBoolean gives false for anything other than "true", ignoring case.
     */
    private void loadSettings() {
        final String query = "select * from settings";
        try (final Cursor cur = database.rawQuery(query, null)) {
            lastBackupDate = null;
            if (cur.moveToFirst()) {
                do {
                    final String name = cur.getString(SettingColumn.NAME.ordinal());
                    if (name != null && name.length() > 0) {
                        SettingName savedName = SettingName.findByName(name);
                        if (savedName != null) {
                            switch (savedName) {
                                case WINDOW_SIZE:
                                    windowSize = Integer.parseInt(cur.getString(SettingColumn.VALUE.ordinal()));
                                    break;
                                case RANDOM_WORDS:
                                    randomWords = Boolean.parseBoolean(cur.getString(SettingColumn.VALUE.ordinal()));
                                    break;
                                case LAST_BACKUP_DATE:
                                    lastBackupDate = new Date(Long.parseLong(cur.getString(SettingColumn.VALUE.ordinal())));
                                    break;
                            }
                        }
                    }
                }
                while (cur.moveToNext());
            }
        } catch (Exception error) {
            Logger2.error("GameOption::loadSettings", error);
            throw error;
        }
    }

    private void saveGames() {
        for (int i = 0; i < games.size(); i++) {
            games.valueAt(i).close();
        }
    }

    /**
     * Saves one setting by name: the -1 id stays when no row has that name and an insert follows,
     * otherwise the row found is updated by its id.
     */
    private void saveSetting(final String name, final String value) {
        final ContentValues values = new ContentValues();
        values.put(SettingColumn.NAME.toString(), name);
        values.put(SettingColumn.VALUE.toString(), value);
        final String query = "Select * from settings where " + SettingColumn.NAME.toString() + " = ?";

        try (final Cursor cur = database.rawQuery(query, new String[]{name})) {
            int id = -1;
            if (cur.moveToFirst()) {
                id = cur.getInt(SettingColumn.ID.ordinal());
            }
            cur.close();
            if (id == -1) {
                database.insert("settings", null, values);
            } else {
                database.update("settings", values, SettingColumn.ID.toString() + " = ?", new String[]{String.valueOf(id)});
            }
        } catch (Exception error) {
            Logger2.error("GameOption::loadSettings", error);
            throw error;
        }
    }

    private void deleteSetting(final String name) {
        database.delete("settings", SettingColumn.NAME.toString() + " = ?", new String[]{name});
    }

    /**
     * Writes all three settings on every call. The backup date is stored as milliseconds in
     * decimal text, and a null date deletes its row, so a later loadSettings reads it back as
     * null.
     */
    private void saveSettings() {
        saveSetting(SettingName.RANDOM_WORDS.toString(), String.valueOf(randomWords));
        saveSetting(SettingName.WINDOW_SIZE.toString(), String.valueOf(windowSize));
        if (lastBackupDate != null) {
            saveSetting(SettingName.LAST_BACKUP_DATE.toString(), String.valueOf(lastBackupDate.getTime()));
        } else {
            deleteSetting(SettingName.LAST_BACKUP_DATE.toString());
        }
    }

    @Override
    public boolean isRandomWords() {
        return randomWords;
    }

    @Override
    public void setRandomWords(boolean flag) {
        randomWords = flag;
        saveSettings();
    }

    @Override
    public int getTotal() {
        return windowSize;
    }

    @Override
    public void setIndex(int value) {
        windowSize = value;
        saveSettings();
    }

    /**
     * Starts from the sorted set of selected games and removes each game listed in obj. If none
     * remain, it returns the game stored under ExerciseType.LAST's id. Otherwise it returns the
     * first remaining game in comparator order: with selected A, B, C and obj holding A, the
     * result is B.
     */
    @Override
    public ExerciseInfo findItem(SparseArray<ExerciseInfo> obj) {
        ExerciseInfo result = null;
        Set<ExerciseInfo> set = getItems();

        SparseArray<ExerciseInfo> data = games;
        for (int index = 0; index < obj.size(); index++) {
            if (set.contains(obj.valueAt(index))) {
                set.remove(obj.valueAt(index));
            }
        }
        if (set.size() == 0) {
            result = data.get(ExerciseType.LAST.getId());
        } else {
            for (ExerciseInfo item : set) {
                return data.get(item.getId());
            }
        }
        return result;
    }

    /**
     * Counts every loaded game, selected or not; getCount counts only the selected ones.
     */
    @Override
    public int getPosition() {
        return games.size();
    }

    @Override
    public int getCount() {
        int result = 0;
        for (int i = 0; i < games.size(); i++) {
            result += games.valueAt(i).isSelected() ? 1 : 0;
        }
        return result;

    }

    /**
     * Linear search that returns the first game of the given type, or null when there is none.
     */
    @Override
    public ExerciseInfo findByType(@NonNull final ExerciseType type) {
        for (int i = 0; i < games.size(); i++) {
            ExerciseInfo obj = games.valueAt(i);
            if (obj.getType() == type) {
                return obj;
            }
        }
        return null;
    }


    /**
     * TreeSet uses ItemOrderComparator for both ordering and membership, which findItem relies on
     * when it removes games.
     */
    @Override
    public Set<ExerciseInfo> getItems() {
        Set<ExerciseInfo> result = new TreeSet<>(new ItemOrderComparator());
        SparseArray<ExerciseInfo> data = games;
        for (int index = 0; index < data.size(); index++) {
            if (data.valueAt(index).isSelected()) {
                result.add(data.valueAt(index));
            }
        }
        return result;
    }

    @Override
    public ExerciseInfo getItem(int value) {
        return games.get(value);
    }

    /**
     * The value is a position from 0 to size-1 in key order, unlike getItem, which looks up by
     * game id.
     */
    @Override
    public ExerciseInfo findById(int value) {
        return games.valueAt(value);
    }


    /**
     * Persists at once by closing the game; a type with no loaded game is ignored.
     */
    @Override
    public void setTypeEnabled(@NonNull final ExerciseType type, boolean flag) {
        final ExerciseInfo item = findByType(type);
        if (item != null) {
            item.setEnabled(flag);
            item.close();
        }
    }

    /**
     * Loads nothing unless the entity is valid, and loads the games before the settings.
     */
    @Override
    public void open() {
        if (isValid()) {
            loadGames();
            loadSettings();
        }
    }

    @Override
    public void close() {
        saveGames();
        saveSettings();
    }

    /**
     * Deletes the rows open() reads: every game and every setting.
     */
    @Override
    public void delete() {
        for (int i = 0; i < games.size(); i++) {
            games.valueAt(i).delete();
        }
        // Emptying the map makes getPosition and getCount report 0 afterwards.
        games.clear();
        // Removes rows only under the three known setting names.
        for (SettingName name : SettingName.values()) {
            deleteSetting(name.toString());
        }
    }

    @Override
    public Date getDate() {
        return lastBackupDate;
    }

    /**
     * A null date clears the field; either way, all settings are saved immediately.
     */
    @Override
    public void setDate(Date date) {
        if (date != null) {
            lastBackupDate = CommonUtils.INSTANCE.dateFromMillis(date.getTime());
        } else {
            lastBackupDate = null;
        }
        saveSettings();
    }

}
