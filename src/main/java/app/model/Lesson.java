/*
 * Contract of a lesson inside a description. It holds a card and an item list for each language
 * slot, a score type and a word statistic state. It can be bound from a cursor, persisted,
 * timestamped and loaded.
 */
package app.model;

import app.filter.NamedItem;
import app.filter.Selection2;
import app.filter.Slot;

import com.syladex.fc.statistic.model.WordStatistic;

public interface Lesson extends Toggleable, CursorBinder, DbEntity, Timestamped, Loader<Lesson> {
    boolean isSelected();

    void applyState(WordStatistic item, boolean updated);

    Card getCardFor(Slot slot);

    Description getDescription();

    ItemList getItemList();

    ItemList getItemListFor(Slot slot);

    NamedItem getScoreType();

    Selection2 getSelection();

    WordStatistic getState();

    boolean hasLanguage(Slot slot);

    void setCardFor(Slot slot, Card card);

    void setItemList(ItemList list);

    void setItemListFor(Slot slot, ItemList list);

    void setScoreType(NamedItem group);

    void updateState(WordStatistic item);
}
