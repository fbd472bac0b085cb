/*
 * Loads read-only template content from a SQLite database bundled as an app asset and turns it
 * into per-language Description trees. A caller must call load() first: it reads the version, the
 * language list and every description, filed under each language that has a name for it.
 * mergeLanguages then pairs two languages' copies of each top-level description. It loads the
 * words for both sides and builds new descriptions whose lessons join the first-language word with
 * the second-language one. One database handle, the language map, the description cache and the
 * media blob cache are kept in fields and shared by all these steps.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import app.filter.Gender;
import app.filter.Item;
import app.filter.LanguageCode;
import app.filter.Slot;
import app.model.Card;
import app.model.Description;
import app.model.Lesson;
import app.model.StorageFactory;
import app.util.CommonUtils;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TemplateDatabase extends SQLiteAssetHelper {

    /**
     * Set once load() has run, so later load() calls return without reading the database again.
     */
    private boolean loaded = false;
    /**
     * Cached handle, reused by each query and dropped by closeDatabase().
     */
    private SQLiteDatabase database = null;
    /**
     * Every language id listed in database_lang, mapped to its LanguageCode; mergeLanguages
     * rejects ids missing from here.
     */
    private SparseArray<Item> languages = new SparseArray<>();
    /**
     * Language id, then description id, then top-level description; child descriptions live only
     * inside their parent's child list.
     */
    private SparseArray<SparseArray<Description>> templatesByLang = new SparseArray<>();
    /**
     * Media id to raw image bytes, refilled by loadMedia() before each merge and looked up by
     * loadWords().
     */
    private SparseArray<byte[]> mediaBlobs = new SparseArray<>();
    private Context context = null;
    /**
     * Starts at the bundled version and is replaced by whatever readDbVersion() returns during
     * load().
     */
    private int dbVersion = 8;

    public TemplateDatabase(Context context) {
        // Opens the asset "template_db.s3db" at schema version 8; setForcedUpgrade makes
        // SQLiteAssetHelper replace an older installed copy with the asset instead of running
        // upgrade scripts.
        super(context, "template_db.s3db", null, 8);
        this.loaded = false;
        this.setForcedUpgrade();
        this.context = context;
    }

    /**
     * Builds target's lessons from description's lessons, pairing them with holder's by position,
     * so holder must have at least as many lessons as description. Each lesson is a loaded copy,
     * so the source descriptions are not changed. Its second word is taken from holder's lesson at
     * the same index.
     */
    private void copyTranslations(Description description, Description holder, Description target) {
        for (int index = 0; index < description.getLessonCount(); index++) {
            WordPair targetPair = (WordPair) description.getLessonAt(index).load(Lesson.class);

            Lesson sourcePair = holder.getLessonAt(index).load(Lesson.class);

            targetPair.setSecondWordFrom(sourcePair);

            target.addLesson(targetPair);
        }
    }

    private void closeDatabase() {
        if ( database != null )
            database.close();
        database = null;
    }

    /**
     * Returns the cached handle, asking the helper for a readable database when none is cached
     * yet.
     */
    private SQLiteDatabase openDatabase(){
        if ( database == null ){
            database = this.getReadableDatabase();
        }
        else
        if ( database.isOpen() )
            database = this.getReadableDatabase();
        return database;
    }

    /**
     * Column values are read by enum ordinal, so DescriptionColumn must list the columns in the
     * table's order. Each description row becomes one Description per language named for it in
     * database_name. That copy is either filed at top level or added to the parent copy in the
     * same language.
     */
    private void loadDescriptions(){

        SQLiteDatabase sqLiteDatabase = this.openDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from database_description", null);

        if(cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(DescriptionColumn.ID.ordinal());
                Date creationDate = CommonUtils.instance.dateFromMillis(cursor.getLong(DescriptionColumn.CREATION_DATE.ordinal()));
                long parentId = cursor.getLong(DescriptionColumn.PARENT_ID.ordinal());
                String author = cursor.getString(DescriptionColumn.AUTHOR.ordinal());
                String place = cursor.getString(DescriptionColumn.PLACE.ordinal());
                String comment = cursor.getString(DescriptionColumn.COMMENT.ordinal());
                String link = cursor.getString(DescriptionColumn.LINK.ordinal());

                // Language id to display name; an id with no name yields no Description in that
                // language.
                SparseArray<String> namesByLang = this.loadNames(id);

                for(int i = 0; i < namesByLang.size(); i++){
                    int langId = namesByLang.keyAt(i);

                    String langName = namesByLang.get(langId);
                    Description description = StorageFactory.getInstance().createDescription();

                    // Both slots get the same language here; mergeLanguages later builds
                    // two-language descriptions from these single-language ones.
                    description.fillLessons(Slot.FIRST, LanguageCode.forId(langId));
                    description.fillLessons(Slot.SECOND, LanguageCode.forId(langId));
                    description.setLangName(Slot.FIRST, langName);
                    description.setLangName(Slot.SECOND, langName);
                    description.setCreationDate(creationDate);
                    description.setAuthor(author);
                    description.setTitle(place);
                    description.setComment(comment);
                    description.setLink(link);
                    description.setId(id);

                    // A non-negative parent id marks a child. The child is kept only if its parent
                    // already sits in the top-level cache for this language, so parent rows must
                    // come before their children. A child whose parent is itself a child is
                    // dropped.
                    if ( parentId >= 0 ){
                        // templatesByLang holds only ids from database_lang, so a name row for any
                        // other language id makes get(langId) return null and this line throws.
                        Description parent = templatesByLang.get(langId).get((int)parentId);
                        if ( parent != null )
                            parent.addChild(description);
                    }
                    else
                        templatesByLang.get(langId).append(id, description);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Fills the language map by ordinal, so LangColumn's order must match the table's columns.
     */
    private void loadLanguages(){
        SQLiteDatabase sqLiteDatabase = this.openDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from database_lang", null);

        if(cursor.moveToFirst()) {
            do {
                int langId = cursor.getInt(LangColumn.LANG_ID.ordinal());
                LanguageCode language = LanguageCode.forId(langId);

                this.languages.append(langId, language);

            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Reads the first row of database_info. It falls back to 1 when that table has no rows, or
     * when the query throws SQLiteException, for example because the table does not exist.
     */
    private int readDbVersion(){
        SQLiteDatabase sqLiteDatabase = this.openDatabase();
        try {
            Cursor cursor = sqLiteDatabase.rawQuery("select * from database_info", null);
            Integer dbVersion = null;

            if ( cursor.moveToFirst() ) {
                int id = cursor.getInt(InfoColumn.ID.ordinal());
                dbVersion = cursor.getInt(InfoColumn.DB_VERSION.ordinal());
            }
            cursor.close();

            return dbVersion != null ? dbVersion : 1;

        } catch (SQLiteException e) {
            return 1;
        }
    }

    @Override
    public void close() {
        this.closeDatabase();
    }

    /**
     * Gives each known language an empty description map; it must run after loadLanguages() and
     * before loadDescriptions(), which files descriptions into these maps.
     */
    protected void initCaches(){
        templatesByLang.clear();

        for(int i = 0; i < languages.size(); i++){

            int langId = languages.keyAt(i);
            templatesByLang.put(langId, new SparseArray<Description>());

        }
    }

    public SparseArray<Item> getLanguages(){ return languages; }

    /**
     * The order matters: descriptions are filed per language, so the languages and the empty
     * caches must exist first. The method always returns true, and a thrown exception leaves
     * loaded false so the next call retries.
     */
    public boolean load(){

        if ( !loaded ) {

            final CommonUtils u = CommonUtils.instance;

            long start = u.currentTimeMillis();

            dbVersion = readDbVersion();
            this.loadLanguages();

            this.initCaches();
            this.loadDescriptions();

            long time = u.currentTimeMillis() - start;

            Logger2.log("---> TemplateDatabase::load time = " + time );

            loaded = true;
        }

        return true;
    }

    /**
     * Returns null when either id is not a loaded language, so nothing merges before load(). The
     * lower id always fills Slot.FIRST: mergeLanguages(5, 2) and mergeLanguages(2, 5) both take
     * FIRST from language 2 and SECOND from language 5. Each top-level id in the lower language
     * must also exist in the higher one, or target is null and the loop throws.
     */
    public List<Description> mergeLanguages(Integer sourceId, Integer targetId){
        if (languages.get(sourceId) == null || languages.get(targetId) == null) {
            return null;
        }
        List<Description> descriptions = new ArrayList<>();

        // Words read below attach images only from the blob cache, so the cache is refreshed
        // before any words are loaded.
        this.loadMedia();

        int key0 = 0;
        int key1 = 0;

        key0 = sourceId < targetId ? sourceId : targetId;
        key1 = sourceId < targetId ? targetId : sourceId;

        final SparseArray<Description> sources = templatesByLang.get(key0);
        final SparseArray<Description> targets = templatesByLang.get(key1);

        for(int k = 0; k < sources.size(); k++) {

            final int id = sources.keyAt(k);

            Description source = sources.get(id);
            Description target = targets.get(id);

            Description description = StorageFactory.getInstance().createDescription();

            // Loads the words of both copies and their children just before they are merged.
            this.loadWordTree(source, key0);
            this.loadWordTree(target, key1);

            description.setCreationDate((Date) source.getCreationDate().clone());
            description.fillLessons(Slot.FIRST, LanguageCode.forId(key0));
            description.fillLessons(Slot.SECOND, LanguageCode.forId(key1));
            description.setAuthor(source.getAuthor());
            description.setComment(source.getComment());
            description.setLink(source.getLink());
            description.setTitle(source.getUuidString());
            description.setLangName(Slot.FIRST, source.getLangName(Slot.FIRST));
            description.setLangName(Slot.SECOND, target.getLangName(Slot.SECOND));

            // The loop runs getProgress() times and pairs children by list position, so both
            // copies need at least that many children in matching order.
            if ( source.getProgress() > 0 ) {

                List<Description> childrenFrom = source.getChildren();
                List<Description> childrenTo = target.getChildren();

                for (int i = 0; i < source.getProgress(); i++) {
                    Description from = childrenFrom.get(i);
                    Description to = childrenTo.get(i);

                    Description next = StorageFactory.getInstance().createDescription();
                    next.setCreationDate((Date) from.getCreationDate().clone());
                    next.fillLessons(Slot.FIRST, LanguageCode.forId(key0));
                    next.fillLessons(Slot.SECOND, LanguageCode.forId(key1));
                    next.setAuthor(from.getAuthor());
                    next.setComment(from.getComment());
                    next.setLink(from.getLink());
                    next.setTitle(from.getUuidString());
                    next.setLangName(Slot.FIRST, from.getLangName(Slot.FIRST));
                    next.setLangName(Slot.SECOND, to.getLangName(Slot.SECOND));

                    this.copyTranslations(from, to, next);

                    description.addChild(next);
                }
            }

            // Top-level lessons are merged last; each child gets its own lessons through the
            // copyTranslations call inside the loop.
            this.copyTranslations(source, target, description);

            descriptions.add(description);
        }

        return descriptions;
    }

    /**
     * Loads the words of each child when getProgress() is positive, then those of the description
     * itself.
     */
    protected void loadWordTree(Description description, Integer langId){
        if ( description.getProgress() > 0 ) {

            for (Description d : description.getChildren()) {
                this.loadWords(d, langId);
            }
        }
        this.loadWords(description, langId);
    }

    /**
     * Adds one lesson per word row that has this language id and is linked to the description's id
     * through database_data. Both ids are integers joined into the SQL text. The same card fills
     * both slots of the lesson; mergeLanguages later replaces the second.
     */
    protected void loadWords(Description description, Integer langId){
        SQLiteDatabase sqLiteDatabase = this.openDatabase();
        description.refresh2();

        String query = "select * from database_word where "
                + WordColumn.LANG_ID.name + " = " + langId
                + " and "
                + WordColumn.ID.name
                + " in ( select "
                + DataColumn.WORD_ID.name
                + " from database_data where "
                + DataColumn.DATABASE_ID.name
                + " = " + description.getId()
                + ")";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if(cursor.moveToFirst()) {
            do {
               Card target = StorageFactory.getInstance().createCard();
               Lesson lesson = StorageFactory.getInstance().createLesson();

               String word = cursor.getString(WordColumn.WORD.ordinal());
               String transcription = cursor.getString(WordColumn.TRANSC.ordinal());
               String sample = cursor.getString(WordColumn.SAMPLE.ordinal());
               String comment = cursor.getString(WordColumn.COMMENT.ordinal());
               String gender = cursor.getString(WordColumn.GENDER.ordinal());

               MediaImage media = null;
               // A negative media id, or one with no blob cached, leaves the lesson without an
               // image.
               int mediaId = cursor.getInt(WordColumn.MEDIA_ID.ordinal());

               if ( mediaId >= 0 && mediaBlobs.get(mediaId) != null ){
                   media =  (MediaImage)StorageFactory.getInstance().createItemList();
                   media.setCreationDate(description.getCreationDate());
                   media.setLastUpdate(description.getCreationDate());
                   media.setData(mediaBlobs.get(mediaId));
               }

               target.setFirstText(word);
               target.setTranscription(transcription);
               target.setSample(sample);
               target.setComment(comment);
               target.setCreationDate(description.getCreationDate());
               target.setLastUpdate(description.getCreationDate());
               // The gender text is turned into a tag set by Gender.parse.
               target.setTags(Gender.parse(gender));

               lesson.setCardFor(Slot.FIRST, target);
               lesson.setCardFor(Slot.SECOND, target);
               lesson.setCreationDate(description.getCreationDate());
               lesson.setLastUpdate(description.getCreationDate());

               if ( media != null ){
                    media.setParent(lesson);
                    lesson.setItemList(media);
               }

               description.addLesson(lesson);

            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Maps each language id to its name for one description; a language listed twice keeps the
     * last row's name because put overwrites.
     */
    protected SparseArray<String> loadNames(Integer databaseId){
        SparseArray<String> names = new SparseArray<>();

        SQLiteDatabase sqLiteDatabase = this.openDatabase();
        String query = "select * from database_name where " + NameColumn.DATABASE_ID.name + " = " + databaseId.toString();

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if(cursor.moveToFirst()) {
            do {
                Integer id = cursor.getInt(NameColumn.LANG_ID.ordinal());
                String name = cursor.getString(NameColumn.NAME.ordinal());

                names.put(id, name);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return names;
    }

    /**
     * Clears the cache first so each call holds only the rows now in database_media.
     */
    protected void loadMedia(){
        SQLiteDatabase sqLiteDatabase = this.openDatabase();
        this.mediaBlobs.clear();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from database_media", null);

        if(cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(MediaColumn.ID.ordinal());
                byte[] data = cursor.getBlob(MediaColumn.VALUES.ordinal());

                this.mediaBlobs.append(id, data);
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Each enum below is used by ordinal for reads from "select *" queries and by name in WHERE
     * clauses. Reordering constants therefore changes which column is read.
     */
    enum DescriptionColumn {
        ID("id"),
        PARENT_ID("parent_id"),
        CREATION_DATE("'creation_date'"),
        AUTHOR("author"),
        PLACE("place"),
        COMMENT("comment"),
        LINK("link");

        private String name;

        DescriptionColumn(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    enum InfoColumn {
        ID("id"),
        DB_VERSION("'db_version'");

        private String name;

        InfoColumn(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    enum LangColumn {
        ID("id"),
        LANG_ID("'lang_id'");

        private String name;

        LangColumn(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    enum NameColumn {
        ID("id"),
        DATABASE_ID("database_id"),
        LANG_ID("lang_id"),
        NAME("name");

        private String name;

        NameColumn(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    enum DataColumn {
        ID("id"),
        DATABASE_ID("database_id"),
        WORD_ID("word_id");

        private String name;

        DataColumn(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    enum WordColumn {
        ID("id"),
        LANG_ID("lang_id"),
        MEDIA_ID("media_id"),
        WORD("word"),
        TRANSC("transc"),
        SAMPLE("sample"),
        COMMENT("comment"),
        GENDER("gender");

        private String name;

        WordColumn(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    enum MediaColumn {
        ID("id"),
        /**
         * Read with getBlob, holding the image bytes for one media id.
         */
        VALUES("values"),
        TYPES("types");

        private String name;

        MediaColumn(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
