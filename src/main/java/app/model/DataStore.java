/*
 * Contract of the root store that owns top-level descriptions, the lookup tables for type and
 * status, the statistics and the user statistic store. open loads, close releases and flush clears
 * the statistic list. Lookups return the entry for an id or a list built from the descriptions.
 */
package app.model;

import android.util.SparseArray;

import app.filter.Item;
import app.filter.NamedItem;
import app.filter.Selection2;
import app.statistic.userstatistic.UserStatisticStore;

import com.syladex.fc.statistic.model.DayStatistics;
import com.syladex.fc.statistic.model.StatisticItem;
import com.syladex.fc.statistic.model.StatisticList;

import java.util.List;

public interface DataStore extends DbEntity, Lifecycle {
    void addDescription(Description desc);

    Description findDescription(int id);

    void attachStatistic(StatisticItem item);

    @Override
    void open();

    @Override
    void close();

    void flush();

    Item getTypeById(int id);

    NamedItem getStatusById(int id);

    List<Description> getDescriptions();

    List<Selection2> getLanguagePairs();

    List<Lesson> getLessonsFor(Selection2 selection);

    StatisticList getStatisticFactory();

    UserStatisticStore getTranslator();

    SparseArray<NamedItem> getStatusMap();

    SparseArray<Item> getTypes();

    DayStatistics getStatistics();
}
