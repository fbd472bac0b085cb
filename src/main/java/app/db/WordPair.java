/*
 * Database entity for one base_data row that ties two cards, one per Slot, to a shared statistic,
 * an optional part-of-speech item, one general media list and one media list per slot. bindCursor
 * fills it from a row by column ordinal and creates children attached to their ids. Setters record
 * changes through add, which stamps the update date and marks the change kind. persist stores the
 * statistic, cards and media first and then inserts or updates the row with their ids, while
 * delete removes the children before the row. Parents learn of row events through onRowChanged.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.filter.NamedItem;
import app.filter.PartOfSpeech;
import app.filter.Selection2;
import app.filter.Slot;
import app.model.ActionType;
import app.model.Card;
import app.model.ChangeKind;
import app.model.Description;
import app.model.ItemList;
import app.model.Lesson;
import app.model.ObjectActionLog;
import app.model.StorageFactory;
import app.util.CommonUtils;
import com.syladex.fc.statistic.model.StatisticsFactory;
import com.syladex.fc.statistic.model.WordStatistic;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WordPair extends BaseDbEntity implements Lesson {
    /**
     * Holds two entries indexed by Slot.getIndex(); the constructor fills both with null so set by
     * index works before any card is loaded.
     */
    private ArrayList<Card> words = null;
    /**
     * Taken from StatisticsFactory at construction and replaced through applyState or updateState,
     * which delete the old one.
     */
    private WordStatistic state = StatisticsFactory.getInstance().getWordFactory();
    private Date creationDate;
    private Date lastUpdateDate;

    /**
     * Set from PartOfSpeech.byId when the row id is positive, and written back as -1 when null.
     */
    private NamedItem pofs = null;//POfS

    private ItemList media;
    /**
     * Per-slot media, two entries indexed like words; a null entry means the slot has no media,
     * which hasLanguage reports.
     */
    private List<ItemList> languageMedia;

    /**
     * Package-private constructor, used here by loadAll and in the package by ModelFactory. Both
     * lists start with two null entries so slot positions exist before cards or media are set.
     */
    WordPair() {
        super();
        words = new ArrayList<>(2);
        creationDate = CommonUtils.instance.getCurrentDate();
        lastUpdateDate = CommonUtils.instance.getCurrentDate();
        media = null;
        languageMedia = new ArrayList<>(2);

        state.attach(this, -1);
        state.setParent(this);
        state.reset();

        words.add(null);
        words.add(null);

        media = null;
        languageMedia.add(null);
        languageMedia.add(null);

        creationDate = CommonUtils.instance.getCurrentDate();
    }


    /**
     * Creates a card through the installed factory, attaches it with the id read from colIndex,
     * lets it read its own columns for the slot, and stores it at that slot's position.
     */
    private void loadWord(Cursor cursor, Slot slot, int colIndex) {
        Card card = StorageFactory.getInstance().createCard();
        card.attach(this, cursor.getInt(colIndex));
        card.bindCursor(cursor, slot);
        words.set(slot.getIndex(), card);

    }

    @Override
    public void setLastUpdate(Date data) {
        lastUpdateDate = data;

    }


    @Override
    public Card getCardFor(Slot slot) {
        return words.get(slot.getIndex());
    }

    @Override
    public Date getLastUpdate() {
        return lastUpdateDate;
    }

    /**
     * Passing the current statistic does nothing. Otherwise the old statistic is deleted and the
     * new one is adopted as a child; with keepId false its id is set to -1. The change is recorded
     * as STATISTIC.
     */
    @Override
    public void applyState(WordStatistic store, boolean keepId) {

        if (store != this.state) {
            if (this.state != null)
                this.state.delete();

            this.state = (WordStatistic) store;
            store.setParent(this);
            if (!keepId) {
                this.state.setId(-1);
            }
            add(ChangeKind.STATISTIC);
        }
    }

    /**
     * Returns the parent's language pair only when the parent is a Description; any other or
     * missing parent gives null.
     */
    @Override
    public Selection2 getSelection() {
        if (getParent() != null && getParent() instanceof Description) {
            Description collection = (Description) getParent();
            if (collection != null)
                return collection.getLanguagePair();
        }

        return null;
    }

    /**
     * Like applyState, but when the statistic differs the new one is attached with id -1 instead
     * of keeping or resetting its own id.
     */
    @Override
    public void updateState(WordStatistic _lesson) {
        if (_lesson != this.state) {
            if (this.state != null)
                this.state.delete();

            this.state = _lesson;
            _lesson.attach(this, -1);
            add(ChangeKind.STATISTIC);
        }

    }


    @Override
    public ItemList getItemList() {
        return media;
    }

    /**
     * A different non-null list is adopted, attached with id -1 if not yet valid, and given this
     * pair as parent if it has none. Null deletes the current list. Each path marks FIELDS only
     * when something changed.
     */
    @Override
    public void setItemList(ItemList image) {
        if (image != null) {
            if (this.media != image) {
                this.media = image;
                if (!media.isValid()) {
                    image.setParent(this);
                    media.attach(this, -1);
                }
                if (this.media.getParent() == null) {
                    this.media.setParent(this);
                }
                add(ChangeKind.FIELDS);
            }
        } else {
            if (this.media != null) {
                this.media.delete();
                this.media = null;
                add(ChangeKind.FIELDS);
            }
        }
    }

    /**
     * While pendingValue is set the update date is left alone; the change kind is marked either
     * way with the same flag.
     */
    @Override
    public void add(ChangeKind event) {
        if(!pendingValue) {
            lastUpdateDate = CommonUtils.instance.getCurrentDate();
        }
        super.markChanged(event,pendingValue);
    }


    /**
     * Columns are read by enum ordinal, so the enum order must match the column order of the
     * query. A part-of-speech id of 0 or less is ignored, while media ids of 0 or more keep or
     * create lists through ensureMedia.
     */
    @Override
    public void bindCursor(Cursor cursor, Object parentEntity) {
        if (cursor != null) {
            this.creationDate = CommonUtils.instance.dateFromMillis(cursor.getLong(BaseColumns.CREATION_DATE.ordinal()));
            this.lastUpdateDate = CommonUtils.instance.dateFromMillis(cursor.getLong(BaseColumns.LAST_UPDATE_DATE.ordinal()));

            loadWord(cursor, Slot.FIRST, BaseColumns.FIRST_LANG_WORD_ID.ordinal());
            loadWord(cursor, Slot.SECOND, BaseColumns.SECOND_LANG_WORD_ID.ordinal());

            state.attach(this, (int) cursor.getInt(BaseColumns.STAT_ID.ordinal()));
            state.bindCursor(cursor, null);

            int pofsId = cursor.getInt(BaseColumns.POFS_ID.ordinal());
            if (pofsId > 0) {
                pofs = PartOfSpeech.byId(pofsId);
            }

            int mediaId = cursor.getInt(PairColumns.MEDIA_ID.ordinal());
            int media1Id = cursor.getInt(PairColumns.FIRST_LANG_MEDIA_ID.ordinal());
            int media2Id = cursor.getInt(PairColumns.SECOND_LANG_MEDIA_ID.ordinal());


            media = ensureMedia(media, mediaId);
            languageMedia.set(Slot.FIRST.getIndex(), ensureMedia(languageMedia.get(Slot.FIRST.getIndex()), media1Id));
            languageMedia.set(Slot.SECOND.getIndex(), ensureMedia(languageMedia.get(Slot.SECOND.getIndex()), media2Id));

            String UUIDStr = cursor.getString(PairColumns.UUID.ordinal());

            boolean needUpdate = false;
            // A row with no uuid gets a random one, which is written back after the field flag is
            // cleared.
            if (TextUtils.isEmpty(UUIDStr)) {
                needUpdate = true;
                uuid = CommonUtils.instance.randomUuid();
            } else {
                uuid = CommonUtils.instance.parseUuid(UUIDStr);
            }


            // Clears any FIELDS mark so that reading a row alone does not count as an edit.
            remove(ChangeKind.FIELDS);
            if (needUpdate) {
                updateUuid("base_data", BaseColumns.ID.toString(), BaseColumns.UUID.toString());
            }
        }
    }


    /**
     * Acts only in auto-commit mode. Every event is passed on to the parent after local handling;
     * only code 6 changes this pair.
     */
    @Override
    public void onRowChanged(int eventType, int id) {
        if(isAutoCommit()) {
            switch (eventType) {
                case 1:
                    break;
                case 6:
                    // 6: drop references to the media row with this id
                    if (id > -1) {
                        if (this.media != null && this.media.getId() == id) {
                            this.media = null;
                        }
                        if (this.languageMedia != null) {
                            for (int i = 0; i < languageMedia.size(); i++) {
                                if (languageMedia.get(i) != null && languageMedia.get(i).getId() == id) {
                                    languageMedia.set(i, null);
                                }
                            }

                        }
                        // Marked even when no reference matched the id.
                        markChanged(ChangeKind.FIELDS,this.pendingValue);
                    }
            }// switch

            if (getParent() != null) {
                getParent().onRowChanged(eventType, id);
            }
        }
    }



    /**
     * Runs only for a ready pair that has a row (id above -1). Children are deleted first, then
     * the base_data row; then a DELETE record is logged if a timer exists and, in auto-commit
     * mode, the parent is told with code 7.
     */
    @Override
    public void delete() {
        if(isReady()){
            if(entityId > -1) {
                Iterator<Card> it = words.iterator();
                while(it.hasNext()){
                    (it.next()).delete();
                }
                state.delete();
                if(this.media != null){
                    media.delete();
                    media = null;
                }
                Iterator<ItemList> it2 = languageMedia.iterator();
                while(it2.hasNext()){
                    ItemList media = it2.next();
                    if(media != null)
                        media.delete();

                }
                languageMedia.set(Slot.FIRST.getIndex(),  null);
                languageMedia.set(Slot.SECOND.getIndex(),  null);



                database.delete("base_data",
                        BaseColumns.ID.toString() +" = ?",
                        new String[] {String.valueOf(entityId)} );

                ObjectActionLog timer = getTimer();
                if (timer != null) {
                    timer.addRecord(ActionType.DELETE, this);
                }

                if(isAutoCommit()) {
                    getParent().onRowChanged(7, entityId);
                }
            }
        }
    }

    /**
     * Compares only the two cards by list equality, so pairs with equal cards are equal whatever
     * their statistic, media, dates or id; hashCode uses the same list to stay consistent.
     */
    @Override


    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || WordPair.class != o.getClass()) return false;

        WordPair that = (WordPair) o;

        if (words != null ? !words.equals(that.words) : that.words != null) return false;

        return true;
    }

    /**
     * Pairs are read by their description through bindCursor, so there is nothing to open.
     */
    @Override
    public void open() {
    }

    /**
     * Closing stores pending changes without forcing an insert.
     */
    @Override
    public void close() {
        persist(false);
    }

    @Override


    public int hashCode() {
        int result = words != null ? words.hashCode() : 0;
        return result;
    }

    @Override
    public ItemList getItemListFor(Slot slot) {
        return languageMedia.get(slot.getIndex());
    }

    @Override
    public WordStatistic getState() {
        return this.state;
    }

    @Override
    public Description getDescription() {
        if(parent instanceof  Description){
            return (Description)parent;
        }
        return null;
    }

    @Override
    public NamedItem getScoreType() {
        return this.pofs;
    }


    @Override
    public Date getCreationDate() {
        return this.creationDate;
    }



    @Override
    public void setCreationDate(Date value) {
        this.creationDate = value;
    }


    @Override
    public void setScoreType(NamedItem scoreType) {
        if (scoreType != this.pofs) {
            this.pofs = scoreType;
            add(ChangeKind.FIELDS);
        }
    }

    /**
     * Changed fields refresh the update date before it is written. Children are persisted before
     * the row values are built, since the values read their ids. A missing part of speech or media
     * is stored as -1.
     */
    @Override
    public void persist(boolean force) {
        if(isReady()) {
            ContentValues values = new ContentValues();


            if(isFlagSet(ChangeKind.FIELDS)) {
                setLastUpdate(CommonUtils.instance.getCurrentDate());
            }

            remove(ChangeKind.FIELDS);

            state.persist(force);

            Iterator<Card> it = words.iterator();
            while(it.hasNext()){
                (it.next()).persist(force);
            }
            if(this.media != null){
                media.persist(force);
            }
            Iterator<ItemList> it2 = languageMedia.iterator();
            while(it2.hasNext()){
                ItemList media = it2.next();
                if(media != null)
                    media.persist(force);

            }


            values.put(BaseColumns.BASE_ID.toString(), getParentGroup().getId());
            values.put(BaseColumns.CREATION_DATE.toString(), this.creationDate.getTime());
            values.put(BaseColumns.LAST_UPDATE_DATE.toString(), this.lastUpdateDate.getTime());

            values.put(BaseColumns.POFS_ID.toString(), (this.pofs!=null?this.pofs.getId():-1));
            values.put(BaseColumns.FIRST_LANG_WORD_ID.toString(), getCardFor(Slot.FIRST).getId());
            values.put(BaseColumns.SECOND_LANG_WORD_ID.toString(), getCardFor(Slot.SECOND).getId());
            values.put(BaseColumns.STAT_ID.toString(), state.getId());
            values.put(BaseColumns.MEDIA_ID.toString(), (this.media!=null?this.media.getId():-1));
            values.put(BaseColumns.FIRST_LANG_MEDIA_ID.toString(), (getItemListFor(Slot.FIRST)!=null?getItemListFor(Slot.FIRST).getId():-1));
            values.put(BaseColumns.SECOND_LANG_MEDIA_ID.toString(), (getItemListFor(Slot.SECOND)!=null?getItemListFor(Slot.SECOND).getId():-1));

            if (this.uuid == null) {
                uuid = CommonUtils.instance.randomUuid();
            }

            values.put(BaseColumns.UUID.toString(), CommonUtils.instance.uuidToString(uuid));

            // A negative id inserts and takes the new row id. With an id, force or a missing row
            // reinserts under that same id; for example, a pair with id 12 whose row was deleted
            // is inserted again as 12. Otherwise the row is updated in place.
            if (entityId < 0) {
                entityId = (int) database.insert("base_data", null, values);
            } else {
                if (force || !existsRow("base_data", BaseColumns.ID.toString(), entityId)) {
                    values.put(BaseColumns.ID.toString(), entityId);
                    entityId = (int) database.insert("base_data", null, values);
                } else {
                    database.update("base_data", values, BaseColumns.ID.toString() + " = ?",
                            new String[] {String.valueOf(entityId)});
                }
            }
        }
    }
    @Override
    public boolean hasLanguage(Slot slot) {
        return this.languageMedia.get(slot.getIndex()) != null;
    }


    /**
     * Shorthand for a copy that passes false as CopyId to every child copy and leaves the source
     * uuid behind.
     */
    @Override
    public Lesson load(Class<Lesson> cloneClass) {
        return loadAll(cloneClass, false);
    }

    @Override


    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("");

        Iterator<Card> iterator = words.iterator();

        while (iterator.hasNext()) {

            stringBuilder.append(iterator.next());
            stringBuilder.append(" ");

        }

        stringBuilder.append("(");
        stringBuilder.append(state);
        stringBuilder.append(")");

        return stringBuilder.toString();
    }

    /**
     * Builds a fresh WordPair from copies of each card, the statistic and the media, sharing only
     * the part-of-speech item. Dates are cloned so edits to either pair do not touch the other.
     */
    @Override
    public Lesson loadAll(Class<Lesson> cloneClass, boolean CopyId) {

        WordPair lesson = new WordPair();

        lesson.add(ChangeKind.FIELDS);
        for(Slot slot : Slot.values()) {
            lesson.setCardFor(slot, getCardFor(slot).loadAll(Card.class, CopyId));
        }
        if (this.state != null) {
            lesson.updateState((WordStatistic) this.state.loadAll(WordStatistic.class, CopyId));
        }

        if (this.pofs != null) {
            lesson.setScoreType(this.pofs);
        }


        // Set after the card, statistic and score type setters, which go through add and can
        // replace lastUpdateDate.
        lesson.setCreationDate((Date) creationDate.clone());
        lesson.setLastUpdate((Date) this.lastUpdateDate.clone());

            // Media lists are copied only when getCatalogId() returns 4 or more; otherwise the
            // copy has none.
            if(getCatalogId() >= 4) {
                if (this.media != null) {
                    lesson.setItemList((ItemList) media.loadAll(ItemList.class, CopyId));
                }
                if(languageMedia != null){
                    for(Slot slot : Slot.values()) {
                        ItemList media = this.getItemListFor(slot);
                        if (media != null) {
                            lesson.setItemListFor(slot, (ItemList) media.loadAll(ItemList.class, CopyId));
                        }
                    }
                }
            }

            // Only with CopyId does the copy take the source uuid, normalized through CommonUtils.
            if(CopyId) {
                if (uuid != null) {
                    lesson.uuid = CommonUtils.instance.normalizeUuid(uuid);
                }
            }

        return lesson;
    }
    /**
     * Setting the same card again does nothing. A card that is not yet valid is attached with id
     * -1. A null card fails at isValid.
     */
    @Override
    public void setCardFor(Slot slot, Card word) {
        if (this.words.get(slot.getIndex()) != word) {
            this.words.set(slot.getIndex(), word);
            add(ChangeKind.FIELDS);

            if (!word.isValid())
                word.attach(this, -1);
            if (word.getParent() == null)
                word.setParent(this);
        }

    }

    /**
     * Same rules as setItemList, applied to the slot's entry: null deletes and clears it, and a
     * new list is adopted and parented.
     */
    @Override
    public void setItemListFor(Slot slot, ItemList image) {
        if (image != null) {
            if (languageMedia.get(slot.getIndex()) != image) {
                languageMedia.set(slot.getIndex(), image);
                if (!image.isValid()) {
                    image.setParent(this);
                    image.attach(this, -1);
                }
                if (image.getParent() == null) {
                    image.setParent(this);
                }
                add(ChangeKind.FIELDS);
            }
        } else {
            ItemList media = this.languageMedia.get(slot.getIndex());
            if (media != null) {
                media.delete();
                languageMedia.set(slot.getIndex(), null);
                add(ChangeKind.FIELDS);
            }
        }
    }

    /**
     * True whenever the general media list is set; per-slot media do not count.
     */
    @Override
    public boolean isSelected(){
        return media != null;
    }

    /**
     * Moves the second card and, if present, the second slot's media from another lesson into this
     * one, reparenting them first; a null lesson does nothing.
     */
    public void setSecondWordFrom(Lesson newPair) {
        if(newPair != null){
            Card card = newPair.getCardFor(Slot.SECOND);
            card.setParent(this);
            this.setCardFor(Slot.SECOND, card);
            if(newPair.getItemListFor(Slot.SECOND) != null) {
                ItemList media = newPair.getItemListFor(Slot.SECOND);
                if (media != null) {
                    media.setParent(this);
                    this.setItemListFor(Slot.SECOND, media);}
            }
        }
    }


    /**
     * A non-negative id keeps an existing list or creates one attached to that id; for example, id
     * 5 with no list yields a new list with id 5, while id -1 always gives null. An existing list
     * is kept even when its id differs.
     */
    protected ItemList ensureMedia(ItemList media, int mediaId) {
        if (mediaId > -1) {
            if (media == null) {
                media = StorageFactory.getInstance().createItemList();
                media.setParent(this);
                media.attach(this, mediaId);
            }
        } else {
            media = null;
        }
        return media;
    }

    /**
     * Constant order equals column position: the ordinal() of each constant is what bindCursor
     * reads, and the numbers passed in repeat it.
     */
    public enum PairColumns {

        ID("id",0),
        BASE_ID("base_id",1),
        CREATION_DATE("creation_date",2),
        LAST_UPDATE_DATE("last_update_date",3),
        POFS_ID("pofs_id",4),
        FIRST_LANG_WORD_ID("first_lang_word_id",5),
        SECOND_LANG_WORD_ID("second_lang_word_id",6),
        STAT_ID("stat_id",7),
        MEDIA_ID("media_id",8),

        FIRST_LANG_MEDIA_ID("first_lang_media_id",9),
        SECOND_LANG_MEDIA_ID("second_lang_media_id",10),

        UUID("uuid",11),
        ;
        private String name;

        private Integer id;

        PairColumns(String name,Integer id) {
            this.name = name;
            this.id = id;
        }

        public Integer getId(){return this.id;}

        public String toString() {
            return name;
        }

    }


    /**
     * Same names in the same order as PairColumns; persist and delete use these names, bindCursor
     * their ordinals.
     */
    public enum BaseColumns {

        ID("id"),
        BASE_ID("base_id"),
        CREATION_DATE("creation_date"),
        LAST_UPDATE_DATE("last_update_date"),
        POFS_ID("pofs_id"),
        FIRST_LANG_WORD_ID("first_lang_word_id"),
        SECOND_LANG_WORD_ID("second_lang_word_id"),
        STAT_ID("stat_id"),
        MEDIA_ID("media_id"),


        FIRST_LANG_MEDIA_ID("first_lang_media_id"),
        SECOND_LANG_MEDIA_ID("second_lang_media_id"),

        UUID("uuid");

        private String name;

        BaseColumns(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }

    }
}
