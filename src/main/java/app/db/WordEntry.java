/*
 * A Card whose data is one row of the "words" table. bindCursor reads it from the first or second
 * word columns of a joined pair row, picked by Slot. persist inserts or updates the row and delete
 * removes it, logging the removal when a timer is present. The text setters compare before
 * assigning, and persist and bindCursor clear the flag, so the FIELDS flag says whether there are
 * unsaved edits. loadAll, copyFrom and matches copy or compare content without the row id.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.filter.Gender;
import app.filter.Item;
import app.filter.Selection2;
import app.filter.Slot;
import app.model.ActionType;
import app.model.Card;
import app.model.ChangeKind;
import app.model.Lesson;
import app.model.ObjectActionLog;
import app.util.CommonUtils;
import app.util.Logger2;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A Card stored as one row of the words table. Setters add ChangeKind.FIELDS only when a value
 * actually changes; persist and bindCursor clear it.
 */
public class WordEntry extends BaseDbEntity implements Card {
    /**
     * Column names of the "words" table, used through toString for ContentValues keys and WHERE
     * clauses.
     */
    public enum WordTableColumn {
        ID("id"),
        WORD("word"),
        TRANSC("transc"),
        SAMPLE("sample"),
        COMMENT("comment"),
        GENDER("gender"),
        UUID("uuid"),
        CREATION_DATE("creation_date");

        private String name;

        WordTableColumn(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Column indices of one word inside a joined pair row. The first word starts right after
     * WordPair.PairColumns.UUID.getId(), and each entry is one past the previous. With that base
     * b, WORD = b + 1 and CREATION_DATE = b + 7. The second word's block follows at an offset of
     * 7, the entry count, so its WORD is at b + 8.
     */
    public enum WordFieldIndex {
        /**
         * Each constant's index is the previous one plus one, so the order of these constants
         * fixes the column layout read by bindCursor.
         */
        WORD("word_", WordPair.PairColumns.UUID.getId() + 1),
        TRANSC("transc_", WORD.id + 1),
        SAMPLE("sample_", TRANSC.id + 1),
        COMMENT("comment_", SAMPLE.id + 1),
        GENDER("gender_", COMMENT.id + 1),
        UUID("word_uuid_", GENDER.id + 1),
        CREATION_DATE("creation_date", UUID.id + 1);

        private String name;
        private Integer id;

        WordFieldIndex(String name, Integer id) {
            this.name = name;
            this.id = id;
        }

        public Integer getId() {
            return id;
        }

        /**
         * The slot offset is added to the base index: with an offset of 0 the first word's column
         * is used, and with 7 the matching column of the second word.
         */
        public Integer indexFor(Integer offset) { return id + offset; }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Defaults to the time the object is built; bindCursor, copyFrom and setCreationDate replace
     * it.
     */
    private Date creationDate = CommonUtils.instance.getCurrentDate();
    private String word = "";
    private String transcription = null;
    private String comment = null;
    private String sample = null;
    /**
     * Owned by this entry: setTags and copyFrom copy into it rather than keep the caller's set.
     */
    private Set<Gender> genders = new HashSet<>();

    /**
     * Used by loadAll to build a copy with no row id or uuid.
     */
    WordEntry(){}

    /**
     * Genders start empty.
     */
    WordEntry(String text, String transc, String comment, String sample){
        this.word = text;
        this.transcription = transc;
        this.comment = comment;
        this.sample = sample;
        this.genders.clear();
    }

    @Override
    public String getFirstText(){ return word; }

    @Override
    public Item getLangType(){
        if ( getParent() != null ) {
            if (getParent() instanceof Lesson) {
                Lesson lesson = (Lesson)getParent();

                if ( lesson != null ) {
                    Selection2 sel = lesson.getSelection();

                    if (sel != null) {
                        Slot slot = null;

                        if ( lesson.getCardFor(Slot.FIRST) == this )
                            slot = Slot.FIRST;
                        if ( lesson.getCardFor(Slot.SECOND) == this )
                            slot = Slot.SECOND;

                        if (slot != null) {
                            Item item = sel.getAdjacentItem(slot);

                            return item;
                        }
                    }
                }
            }
       }
       return null;
    }

    @Override
    public String getTranscription(){ return transcription; }

    @Override
    public void bindCursor(Cursor cursor, Object index) {
        // Nothing is read unless the index is a Slot and isValid() holds.
        if ( index instanceof Slot && isValid() ) {

            final Slot slot = (Slot) index;

            // the second word's columns follow the first word's columns
            Integer offset = slot == Slot.FIRST ? 0 : WordFieldIndex.values().length;

            word = cursor.getString(WordFieldIndex.WORD.indexFor(offset));
            transcription = cursor.getString(WordFieldIndex.TRANSC.indexFor(offset));
            comment = cursor.getString(WordFieldIndex.COMMENT.indexFor(offset));
            sample = cursor.getString(WordFieldIndex.SAMPLE.indexFor(offset));

            // Clearing first keeps tags from an earlier bind out of the new set.
            genders.clear();
            final String text = cursor.getString(WordFieldIndex.GENDER.indexFor(offset));
            Gender.parseInto(genders, text);

            boolean core = false;
            // A row with no uuid gets a fresh random one, which is written back to the table once
            // binding is done.
            final String uuidAsString = cursor.getString(WordFieldIndex.UUID.indexFor(offset));
            if (TextUtils.isEmpty(uuidAsString)) {
                this.uuid = CommonUtils.instance.randomUuid();
                core = true;
            } else {
                this.uuid = CommonUtils.instance.parseUuid(uuidAsString);
            }

            creationDate = CommonUtils.instance.dateFromMillis(cursor.getLong(WordFieldIndex.CREATION_DATE.indexFor(offset)));
            this.remove(ChangeKind.FIELDS);

            // Runs after the FIELDS flag is cleared, so writing back the new uuid does not leave
            // the entry marked as edited.
            if (core) {
                updateUuid("words",
                        WordTableColumn.ID.toString(), WordTableColumn.UUID.toString());
            }
        }
    }

    @Override
    public void setTags(Set<Gender> tags){
        // A changed set is copied in, so later changes to the caller's set do not reach this
        // entry; null empties the tags.
        if ( !Equality.equalSets(tags, genders) ) {
            genders.clear();
            if ( tags != null )
                genders.addAll(tags);
            add( ChangeKind.FIELDS );
        }
    }

    @Override
    public void delete() {
        // Only an entry with a row id, meaning it has been inserted, deletes anything; the delete
        // is logged only when a timer exists.
        if ( isReady() ) {
            if ( entityId > -1 ) {
                database.delete("words", WordTableColumn.ID.toString() + " = ?", new String[]{String.valueOf(entityId)});
                ObjectActionLog timer = getTimer();
                if ( timer != null )
                    timer.addWord(ActionType.DELETE, this);
            }
        }
    }

    @Override
    public boolean equals(Object other){
        if ( this == other )
            return true;

        if ( other == null || WordEntry.class != other.getClass() )
            return false;

        WordEntry other2 = (WordEntry)other;

        // An id of -1 matches any id, so an unsaved entry equals a saved one with the same word.
        // Once both have ids, they must match. hashCode uses only the word, so equal entries get
        // the same hash.
        boolean eq = (this.entityId == -1
                || other2.entityId == -1
                || this.entityId == other2.entityId);

        eq = (this.word != null ? this.word.equals(other2.word) && eq : other2.word == null);

        return eq;
    }

    /**
     * Cards are read by their pair through bindCursor, so there is nothing to open.
     */
    @Override
    public void open(){ }

    @Override
    public void close(){
        // Closing saves through persist without forcing an insert.
        persist(false);
    }

    @Override
    public String getComment(){ return comment; }

    @Override
    public int hashCode(){ return this.word != null ? this.word.hashCode() : 0; }

    @Override
    public Date getCreationDate(){ return creationDate; }

    @Override
    public void setFirstText(String str){
        if ( !Equality.equalStrings(str, this.word) ){
            word = str;
            add( ChangeKind.FIELDS );
        }
    }

    /**
     * The word is stored as it is. Empty transcription, comment and sample are stored as NULL, and
     * genders are joined into one text value. With no row id a new row is inserted and its id
     * kept. An existing id updates its row when that row exists; otherwise, or with forceInsert, a
     * row is inserted under the same id. For example, id 42 with forceInsert true inserts a row
     * with id 42.
     */
    @Override
    public void persist(boolean forceInsert) {
        if ( isReady() ) {
            ContentValues values = new ContentValues();

            values.put(WordTableColumn.WORD.toString(), word);
            values.put(WordTableColumn.TRANSC.toString(), nullIfEmpty(transcription));
            values.put(WordTableColumn.COMMENT.toString(), nullIfEmpty(comment));
            values.put(WordTableColumn.SAMPLE.toString(), nullIfEmpty(sample));
            values.put(WordTableColumn.GENDER.toString(), Gender.join(genders));

            // A uuid is made the first time the entry is saved without one, and it is kept from
            // then on.
            if ( uuid == null )
                uuid = CommonUtils.instance.randomUuid();

            values.put(WordTableColumn.UUID.toString(), CommonUtils.instance.uuidToString(uuid));
            values.put(WordTableColumn.CREATION_DATE.toString(), creationDate.getTime());

            if ( this.entityId < 0 ){
                this.entityId  = (int)database.insert("words", null, values);
            }
            else{
                if ( !forceInsert && existsRow("words", WordTableColumn.ID.toString(), entityId) ) {
                    database.update("words", values, WordTableColumn.ID.toString() + " = ?", new String[]{String.valueOf(entityId)});
                }
                else{
                    values.put(WordTableColumn.ID.toString(), entityId);
                    this.entityId = (int)database.insert("words", null, values);
                }
            }

            this.remove( ChangeKind.FIELDS );
        }
    }

    /**
     * Ignored; getLastUpdate derives its value from the creation date instead.
     */
    @Override
    public void setLastUpdate(Date date){ }

    /**
     * With no last-update time of its own, a word was last changed when it was created.
     */
    @Override
    public Date getLastUpdate(){ return creationDate; }

    @Override
    public void setSample(String str){
        if ( !Equality.equalStrings(str, this.sample) ){
            sample = str;
            add(ChangeKind.FIELDS);
        }
    }

    /**
     * Does not set FIELDS, so a changed date alone is not saved by a later persist that checks the
     * flag.
     */
    @Override
    public void setCreationDate(Date date){ creationDate = date; }

    @Override
    public void setComment(String comment){
        if ( !Equality.equalStrings(comment, this.comment) ){
            this.comment = comment;
            add( ChangeKind.FIELDS );
        }
    }

    @Override
    public Card loadAll(Class<Card> parent, boolean deep){
        // Builds a new unsaved entry with a cloned date and copied tag set. The uuid is carried
        // over only when deep is true. The copy is marked FIELDS so it is saved when persisted.
        WordEntry item = new WordEntry();

        item.creationDate = (Date)creationDate.clone();
        item.comment = this.comment;
        item.sample = this.sample;
        item.transcription = this.transcription;
        item.word = this.word;
        item.genders.clear();
        if ( genders.size() > 0 )
            item.genders.addAll(genders);

        if ( deep && this.uuid != null )
            item.uuid = CommonUtils.instance.normalizeUuid(this.uuid);

        item.add( ChangeKind.FIELDS );

        return item;
    }

    @Override
    public Card load(Class<Card> parent){ return loadAll(parent, false); }

    @Override
    public String toString(){
        // Formats as word(transcription)[comment], leaving out the parts that are null; the word
        // itself must not be null.
        StringBuilder b = new StringBuilder(word);

        if ( transcription != null ){
            b.append("(");
            b.append(transcription);
            b.append(")");
        }

        if ( comment != null ){
            b.append("[");
            b.append(comment);
            b.append("]");
        }

        return b.toString();
    }

    @Override
    public String getSample(){
        return sample;
    }

    @Override
    public boolean copyFrom(Card item) {
        // Accepts only a WordEntry: any other Card throws here, is logged, and makes the method
        // return false. The id and uuid are not copied, and FIELDS is not set.
        try {
            WordEntry item2 = (WordEntry)item;

            creationDate = (Date)item2.creationDate.clone();
            word = item2.word;
            transcription = item2.transcription;
            comment = item2.comment;
            sample = item2.sample;
            genders.clear();
            genders.addAll(item2.genders);
        } catch (Exception e) {
            Logger2.error("IWord::copy", e);
            return false;
        }

        return true;
    }

    /**
     * Compares creation time in milliseconds and content, not id or uuid.
     */
    @Override
    public boolean matches(Card item) {
        if (this == item) return true;

        if (item == null) return false;

        return this.creationDate.getTime() == item.getCreationDate().getTime()
            && Equality.equalStrings(this.word, item.getFirstText())
            && Equality.equalStrings(this.transcription, item.getTranscription())
            && Equality.equalStrings(this.sample, item.getSample())
            && Equality.equalStrings(this.comment, item.getComment())
            && Equality.equalSets(this.genders, item.getTags());
    }

    /**
     * Turns null and "" into null, so both are stored as SQL NULL.
     */
    protected String nullIfEmpty(String text){
        if ( text == null )
            return null;
        return text.isEmpty() ? null : text;
    }

    @Override
    public Set<Gender> getTags(){ return genders; }

    @Override
    public void setTranscription(String transcription){
        if ( ! Equality.equalStrings(transcription, this.transcription) ){
            this.transcription = transcription;
            this.add( ChangeKind.FIELDS );
        }
    }
}
