/*
 * Keeps one default category per language pair in the AppSettings string set under
 * DEFAULT_CATEGORIES_FOR_ADDING, each entry written as nativeId|learningId|categoryId.
 * findDefaultCategoryLine finds a pair's entry no matter which language is native. Saving removes
 * that entry and adds a fresh one, and clearing only removes it. getDefaultCategoryId parses the
 * category id and drops the entry once the DataStore no longer describes that category. The public
 * methods catch and log every exception, so callers get null or an unchanged setting instead of an
 * error.
 */
package app.dialogs;

import app.backup2.AppSettings;
import app.filter.Item;
import app.model.DataStore;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultCategoriesHelper {

    /**
     * Removes the stored entry for the language pair, matched in either order; with no entry
     * nothing changes.
     */
    public static void clearDefaultCategory(Item nativeLang, Item learningLang, Integer categoryId, AppSettings appSettings) {
        try {
            String targetLine = findDefaultCategoryLine(nativeLang, learningLang, appSettings);
            if (targetLine != null) {
                removeDefaultCategoryLine(targetLine, appSettings);
            }
        } catch (Exception e) {
            Logger2.logError("DefaultCategoriesHelper::getDefaultCategoryForAdding", e);
        }
    }

    /**
     * Replaces the pair's entry with native|learning|categoryId. Saving 7 for (3, 5) over a stored
     * "5|3|12" first removes that line and then adds "3|5|7", so find cannot later pick the old
     * one.
     */
    public static void saveDefaultCategory(Item nativeLang, Item learningLang, Integer categoryId, AppSettings appSettings) {
        try {
            String targetLine = findDefaultCategoryLine(nativeLang, learningLang, appSettings);
            if (targetLine != null) {
                removeDefaultCategoryLine(targetLine, appSettings);
            }
            // The new entry keeps the native-then-learning order in which the ids were passed.
            String newLine = new StringBuilder()
                    .append(nativeLang.getId())
                    .append("|")
                    .append(learningLang.getId())
                    .append("|")
                    .append(categoryId).toString();
            addDefaultCategoryLine(newLine, appSettings);
        } catch (Exception e) {
            Logger2.logError("DefaultCategoriesHelper::getDefaultCategoryForAdding", e);
        }
    }

    /**
     * Returns the pair's stored category id only while the DataStore still describes that
     * category. It returns null when there is no entry, no dictionary or a parse error.
     */
    public static Integer getDefaultCategoryId(Item nativeLang, Item learningLang, DataStore dictionary, AppSettings appSettings) {
        try {
            String targetLine = findDefaultCategoryLine(nativeLang, learningLang, appSettings);
            if (targetLine != null && dictionary != null) {
                String[] parts = targetLine.split("\\|");
                // The third field is the category id; a malformed entry throws here and ends in
                // the catch, giving null.
                Integer categoryId = Integer.parseInt(parts[2]);
                // A category that no longer exists has its entry removed and null returned, so the
                // stale id is dropped on the first lookup.
                if (dictionary.findDescription(categoryId) == null) {
                    removeDefaultCategoryLine(targetLine, appSettings);
                } else {
                    return categoryId;
                }
            }
        } catch (Exception e) {
            Logger2.logError("DefaultCategoriesHelper::getDefaultCategoryForAdding", e);
        }
        return null;
    }

    /**
     * Copies the stored set into a new HashSet, adds the line and writes the new set back; a line
     * already present leaves the contents unchanged.
     */
    private static void addDefaultCategoryLine(String line, AppSettings appSettings) {
        Set<String> existingLines = new HashSet<>();
        existingLines.addAll(appSettings.getStringSet(AppSettings.PreferenceKey.DEFAULT_CATEGORIES_FOR_ADDING));
        existingLines.add(line);
        appSettings.putStringSet(AppSettings.PreferenceKey.DEFAULT_CATEGORIES_FOR_ADDING, existingLines);
    }

    /**
     * Removes the exact line from the set returned by AppSettings and writes that set back.
     */
    private static void removeDefaultCategoryLine(String line, AppSettings appSettings) {
        Set<String> existingLines = appSettings.getStringSet(AppSettings.PreferenceKey.DEFAULT_CATEGORIES_FOR_ADDING);
        if (line != null) {
            existingLines.remove(line);
        }
        appSettings.putStringSet(AppSettings.PreferenceKey.DEFAULT_CATEGORIES_FOR_ADDING, existingLines);
    }

    /**
     * Returns the first stored line whose two language ids are both among the pair's ids. It
     * returns null when either language is null, nothing matches or an entry fails to parse.
     */
    protected static String findDefaultCategoryLine(Item nativeLang, Item learningLang, AppSettings appSettings) {
        if (nativeLang != null && learningLang != null) {
            try {
                String line = null;

                Set<String> existingLines = appSettings.getStringSet(AppSettings.PreferenceKey.DEFAULT_CATEGORIES_FOR_ADDING);
                List<Integer> langList = new ArrayList<>();
                langList.add(nativeLang.getId());
                langList.add(learningLang.getId());
                if (existingLines != null) {
                    for (String existingLine : existingLines) {
                        String[] parts = existingLine.split("\\|");
                        Integer langId1 = Integer.parseInt(parts[0]);
                        Integer langId2 = Integer.parseInt(parts[1]);
                        // Checking membership in langList makes the match order-free: with the
                        // pair (5, 3), "3|5|12" matches because both 3 and 5 are in [5, 3].
                        if (langList.contains(langId1) && langList.contains(langId2)) {
                            line = existingLine;
                            // The first match in the set's iteration order wins.
                            break;
                        }
                    }
                }
                return line;
            } catch (Exception e) {
                Logger2.logError("DefaultCategoriesHelper::getLineWithDefaultCategoryForAdding", e);
            }
        }
        return null;
    }
}
