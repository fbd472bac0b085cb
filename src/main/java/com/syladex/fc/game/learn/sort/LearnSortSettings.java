/*
 * Holds the word-list sort order and the flag for folding the hidden-word section. It reads them
 * from AppSettings with loadFrom and writes them back with saveTo, and both do nothing and return
 * false when given null.
 */
package com.syladex.fc.game.learn.sort;

import app.backup2.AppSettings;
import app.backup2.AppSettings.PreferenceKey;
import app.learning.config.CategorySortingType;

public class LearnSortSettings
{
    private CategorySortingType sortType = CategorySortingType.LEARNED_DATE_ASCENDING;
    private boolean foldHidden = false;

    public LearnSortSettings() {
        // This overrides the field initializer, so a new instance starts with ALPHABET_ASCENDING,
        // whereas loadFrom falls back to LEARNED_DATE_ASCENDING.
        this.sortType = CategorySortingType.ALPHABET_ASCENDING;
    }

    public boolean isFoldHidden() {
        return foldHidden;
    }

    public CategorySortingType getSortType() {
        return sortType;
    }

    public boolean loadFrom(final AppSettings settings) {
        if (settings != null) {
            final int sortTypeId = settings.getInt(PreferenceKey.WORD_SORTING_TYPE, CategorySortingType.LEARNED_DATE_ASCENDING.getId());
            final boolean foldHidden = settings.getBoolean(
                    PreferenceKey.FOLD_HIDDEN_WORD_SECTION, false);

            // An unknown stored id maps to null, and then to LEARNED_DATE_ASCENDING.
            CategorySortingType sortType = CategorySortingType.Companion.fromId(sortTypeId);
            if (sortType == null) {
                sortType = CategorySortingType.LEARNED_DATE_ASCENDING;
            }

            this.setSortType(sortType);
            this.setFoldHidden(foldHidden);

            return true;
        }
        return false;
    }
    public boolean saveTo(final AppSettings settings) {
        if (settings != null) {
            // sortType must be non-null here, because its id is read; setSortType accepts null.
            settings.putInt(AppSettings.PreferenceKey.WORD_SORTING_TYPE, this.sortType.getId());
            settings.putBoolean(AppSettings.PreferenceKey.FOLD_HIDDEN_WORD_SECTION, this.foldHidden);

            return true;
        }
        return false;
    }

    public void setFoldHidden(boolean foldHidden) {
        this.foldHidden = foldHidden;
    }
    public void setSortType(CategorySortingType sortType) {
        this.sortType = sortType;
    }
}
