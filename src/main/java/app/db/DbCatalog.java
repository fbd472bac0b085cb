/*
 * Root DataStore for one language. open reads base_description, keeps each row whose parent_id is
 * -1 as an opened top-level Description, and opens the day statistics, the user statistic store,
 * the action log and the statistic list. Descriptions point to it as their parent, so their
 * deletions come back through onRowChanged and remove them from roots. Lookups look through roots
 * and their children depth first. setDatabase must come before open, because open does nothing
 * while the shared database is null. open calls setCatalog(this), which makes isReady true for
 * every entity.
 */
package app.db;

import android.database.Cursor;
import android.util.SparseArray;

import app.filter.Item;
import app.filter.LanguageCode;
import app.filter.NamedItem;
import app.filter.PartOfSpeech;
import app.filter.Selection2;
import app.filter.SelectionFactory;
import app.filter.Slot;
import app.model.DataStore;
import app.model.Description;
import app.model.Lesson;
import app.model.ObjectActionLog;
import app.model.StorageFactory;
import app.statistic.userstatistic.UserStatisticFactory;
import app.statistic.userstatistic.UserStatisticStore;
import app.util.CommonUtils;

import com.syladex.fc.statistic.model.DayStatistics;
import com.syladex.fc.statistic.model.StatisticItem;
import com.syladex.fc.statistic.model.StatisticList;
import com.syladex.fc.statistic.model.StatisticsFactory;

import java.util.ArrayList;
import java.util.List;

public class DbCatalog extends BaseDbEntity implements DataStore {
    /**
     * Each column is read by its ordinal, so the enum order has to match the column order of
     * base_description: ID is index 0 and PARENT_ID index 16.
     */
    public enum ColumnName {
        ID("id"),
        CREATION_DATE("creation_date"),
        FIRST_LANG_NAME("first_lang_name"),
        SECOND_LANG_NAME("second_lang_name"),
        FIRST_LANG_ID("first_lang_id"),
        SECOND_LANG_ID("second_lang_id"),
        AUTHOR("author"),
        PLACE("place"),
        LINK("link"),
        COMMENT("comment"),
        PROGRESS("progress"),
        QUALITY("quality"),
        LAST_UPDATE_DATE("last_update_date"),
        LAST_STATISTIC_UPDATE_DATE("last_statistic_update_date"),
        EXTRA_STATUS("extra_status"),
        UUID("uuid"),
        PARENT_ID("parent_id");

        private String name;
        ColumnName(String name){
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * Top-level descriptions only; nested ones are reached through getChildren.
     */
    private ArrayList<Description> roots;
    /**
     * Reused by getLessonsFor, which clears and refills it on each call.
     */
    private ArrayList<Lesson> lessons;
    private SparseArray<NamedItem> statusById;
    private SparseArray<Item> typeById;
    private DayStatistics statistics;
    private ObjectActionLogStore timer;
    private StatisticList statisticFactory;
    /**
     * Set after the first complete load so that later open calls do nothing.
     */
    private boolean loaded;
    private String languageName;
    private UserStatisticStore translator;

    /**
     * Creates the user statistic store for the given language name and indexes every LanguageCode
     * and PartOfSpeech constant by id for getTypeById and getStatusById.
     */
    public DbCatalog(String name) {
        super();
        this.roots = new ArrayList<>();
        this.lessons = new ArrayList();
        this.statusById = new SparseArray<>();
        this.typeById = new SparseArray<>();
        this.statistics = StatisticsFactory.getInstance().getHistoryFactory();
        this.timer = new ObjectActionLogStore();
        this.statisticFactory = StatisticsFactory.getInstance().getStageFactory();
        this.loaded = false;
        this.languageName = CommonUtils.instance.getEmptyString();
        this.languageName = name;
        this.translator = UserStatisticFactory.Companion.getUserStatisticFactory().createStore(this.languageName);
        LanguageCode[] typeList = LanguageCode.values();
        int i;
        // Constants with a negative id are left out, so looking up such an id returns null.
        for(i = 0; i < typeList.length; ++i) {
            if(typeList[i].getId() >= 0) {
                this.typeById.put(typeList[i].getId(), ((Item)typeList[i]));
            }
        }

        PartOfSpeech[] statusList = PartOfSpeech.values();
        for(i = 0; i < statusList.length; ++i) {
            if(statusList[i].getId() >= 0) {
                this.statusById.put(statusList[i].getId(), ((NamedItem)statusList[i]));
            }
        }
    }

    /**
     * Makes this catalog the parent while keeping the description's own id, then adds it as a
     * root.
     */
    @Override // app.model.DataStore
    public void addDescription(Description desc) {
        desc.attach(this, desc.getId());
        desc.setParent(this);
        this.roots.add(desc);
    }

    /**
     * Searches depth first: each child is checked and then its whole subtree before the next
     * sibling, and the first match wins; null when nothing matches.
     */
    private Description findNested(int id, Description desc) {
        for (Description child : desc.getChildren()) {
            if (child.getId() == id)
                return child;

            child = findNested(id, child);
            if (child != null)
                return child;
        }
        return null;
    }

    /**
     * Checks each root and then that root's subtree before moving to the next root, so a match in
     * an earlier root's tree is found before a later root.
     */
    @Override // app.model.DataStore
    public Description findDescription(int id) {
        for (Description desc : this.roots) {
            if (desc.getId() == id)
                return desc;

            desc = findNested(id, desc);
            if (desc != null)
                return desc;
        }
        return null;
    }

    @Override // app.model.DataStore
    public void attachStatistic(StatisticItem item) {
        this.statisticFactory.addItem(item);
        item.setParent(this.statisticFactory);
    }

    /**
     * Attaches the day statistics with id 0 and opens them, but only once the shared database is
     * set.
     */
    private void attachAndOpen() {
        if(this.getDatabase() != null) {
            this.statistics.attach(this, 0);
            this.statistics.open();
        }
    }

    /**
     * Descriptions and the translator are closed only while the store is ready, but the action log
     * is closed in every case.
     */
    @Override // app.model.DataStore
    public void close() {
        if(this.isReady()) {
            for (Description desc : this.roots)
                desc.close();

            this.translator.close();
        }

        this.timer.close();
    }

    /**
     * Clears only the boxes; descriptions are left untouched.
     */
    @Override // app.model.DataStore
    public void flush() {
        this.statisticFactory.clear();
    }

    @Override // app.model.DataStore
    public NamedItem getStatusById(int id) {
        return this.statusById.get(id);
    }

    @Override // app.db.BaseDbEntity
    public ObjectActionLog getTimer() {
        return this.timer;
    }

    /**
     * Deletes every top-level description, each with its words and sub-descriptions, and empties
     * the roots. Like close, it acts only when the entity is ready.
     */
    @Override // app.model.Lifecycle
    public void delete() {
        if(this.isReady()) {
            // Each deletion reports back through onRowChanged, which removes it from roots, so
            // the loop runs over a copy.
            for (Description desc : new ArrayList<>(this.roots))
                desc.delete();

            this.roots.clear();
        }
    }

    @Override // app.model.DataStore
    public void open() {
        if(this.database != null) {
            if(!this.loaded) {
                // Must run first: it sets the shared store, so isReady is true for the
                // descriptions opened in the loop below.
                this.setCatalog(this);
                this.attachAndOpen();
                this.translator.open();
                this.timer.open();
                this.statisticFactory.attach(this, 0);
                this.statisticFactory.open();
                // Clears any roots added earlier through addDescription so that rows already
                // loaded are not doubled.
                this.roots.clear();
                int id;
                Cursor c = this.database.rawQuery("Select * from base_description", null);
                if (c.moveToFirst()) {
                    do {
                        // Reads the column by the enum ordinal, so here it is index 0.
                        id = c.getInt(DbCatalog.ColumnName.ID.ordinal());
                        // only top-level descriptions are loaded here
                        if (c.getInt(DbCatalog.ColumnName.PARENT_ID.ordinal()) == -1) {
                            Description desc = StorageFactory.getInstance().createDescription();
                            desc.attach(this, id);
                            desc.setParent(this);
                            desc.open();
                            this.roots.add(desc);
                        }

                    } while (c.moveToNext());
                }

                c.close();
                // Marked only after the cursor is done, so an exception during the load leaves the
                // catalog unloaded and a later open tries again.
                this.loaded = true;
                // The action log runs only when the day statistics hold a last backup date;
                // otherwise it is stopped.
                if(this.statistics.getDate() != null) {
                    // Returns early so the stop below runs only when there is no date.
                    this.timer.start();
                    return;
                }

                this.timer.stop();
            }
        }
    }

    /**
     * Handles only notices with tab id 5 and removes the first root whose id matches; other
     * notices, and ids with no match, leave roots unchanged.
     */
    @Override // app.db.BaseDbEntity
    public void onRowChanged(int tabId, int objectId) {
        if(tabId == 5 && objectId >= -1) {
            for (int st = 0; st < this.roots.size(); ++st) {
                if (this.roots.get(st).getId() == objectId) {
                    this.roots.remove(st);
                    return;
                }
            }
        }
    }

    @Override // app.model.DataStore
    public SparseArray<NamedItem> getStatusMap() {
        return this.statusById;
    }

    @Override // app.model.DataStore
    public DayStatistics getStatistics() {
        return this.statistics;
    }

    @Override // app.model.DataStore
    public UserStatisticStore getTranslator() {
        return this.translator;
    }

    /**
     * Returns the live list, so changes made by callers affect the catalog.
     */
    @Override // app.model.DataStore
    public ArrayList<Description> getDescriptions() {
        return this.roots;
    }

    /**
     * For each root whose two languages are both in the selection, collects its own lessons by
     * index and then each direct child's getLessons. The same list object is returned every time,
     * so a later call overwrites what an earlier caller holds.
     */
    @Override // app.model.DataStore
    public List<Lesson> getLessonsFor(Selection2 selection) {
        this.lessons.clear();
        for (Description desc : this.roots) {
            if(selection.containsBoth(desc.getLanguage(Slot.FIRST), desc.getLanguage(Slot.SECOND))) {
                for (int l2 = 0; l2 < desc.getLessonCount(); ++l2) {
                    this.lessons.add(desc.getLessonAt(l2));
                }

                for (Description child : desc.getChildren()) {
                    this.lessons.addAll(child.getLessons());
                }
            }
        }

        return this.lessons;
    }

    @Override // app.model.DataStore
    public StatisticList getStatisticFactory() {
        return this.statisticFactory;
    }

    @Override // app.model.DataStore
    public Item getTypeById(int id) {
        return this.typeById.get(id);
    }

    @Override // app.model.DataStore
    public SparseArray<Item> getTypes() {
        return this.typeById;
    }

    /**
     * Builds a fresh list of pairs in the order they first appear; duplicates are dropped through
     * contains, which relies on equals of the Selection2 returned by the factory.
     */
    @Override // app.model.DataStore
    public List<Selection2> getLanguagePairs() {
        List<Selection2> langs = new ArrayList<>();
        Selection2 sel;
        for (Description desc : this.getDescriptions()) {
            sel = SelectionFactory.getInstance().createPairSelection(desc.getLanguage(Slot.FIRST), desc.getLanguage(Slot.SECOND));
            if (!langs.contains(sel))
                langs.add(sel);
        }

        return langs;
    }
}
