/*
 * Turns a protobuf archive read from a file into in-memory model objects: documents with their
 * cards, fields, media and box progress, plus, for backup archives, training sessions, statistic
 * items, an action log and the last backup date. The read methods parse the whole stream into
 * parsedFile, and importDocuments or importArchive then walks it; each public import entry clears
 * the document list, reads, then converts, in that order. importContent handles LXF files without
 * ids or stored dates, while importBackup and importFromDocumentFile take the archive path, which
 * keeps ids and dates and gates extra sections on the archive version. Results are read back
 * through the getters rather than the tabular getHeaders and getContent.
 */
package app.importer.xls;

import androidx.documentfile.provider.DocumentFile;
import app.backup2.FileInfo;
import app.backup2.FileType;
import app.backup2.StreamHelper;
import app.db.MediaImage;
import app.filter.Gender;
import app.filter.Item;
import app.filter.Slot;
import app.learning.status.AnswerOutcome;
import app.learning.status.ElapsedType;
import app.learning.status.LearningStatus;
import app.model.ActionType;
import app.model.Card;
import app.model.ChangeKind;
import app.model.Description;
import app.model.ItemList;
import app.model.Lesson;
import app.model.ObjectAction;
import app.model.ObjectActionLog;
import app.model.ObjectType;
import app.model.StorageFactory;
import app.statistic.userstatistic.TrainingSession;
import app.statistic.userstatistic.UserStatistic;
import app.statistic.userstatistic.UserStatisticFactory;
import app.util.CommonUtils;
import app.util.Logger2;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.syladex.fc.statistic.box.BoxMoveAction;
import com.syladex.fc.statistic.box.GameOptions;
import com.syladex.fc.statistic.box.StatisticImpl;
import com.syladex.fc.statistic.model.DayStatistics;
import com.syladex.fc.statistic.model.StatisticItem;
import com.syladex.fc.statistic.model.StatisticList;
import com.syladex.fc.statistic.model.StatisticsFactory;
import com.syladex.fc.statistic.model.WordStatistic;
import progress.ActionMessage;
import progress.ArchiveMessage;
import progress.BoxProgress;
import progress.CardMessage;
import progress.DocumentMessage;
import progress.FieldMessage;
import progress.LearningWordMessage;
import progress.MediaMessage;
import progress.ParamMessage;
import progress.StatisticMessage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LxfImporter extends ImportDocument {

    /**
     * Archive parsed by the last read call; the conversion methods read only from it, so a read
     * must precede importDocuments or importArchive.
     */
    private ArchiveMessage parsedFile = null;

    /**
     * Top-level documents of the last import; cleared at the start of each public import, so
     * results do not pile up across calls on one instance.
     */
    private final List<Description> documents = new ArrayList<Description>();
    /**
     * Filled only by archive imports of version 4 or higher with a data store set; cleared just
     * before it is refilled.
     */
    private final List<TrainingSession> learnedWords = new ArrayList<TrainingSession>();
    /**
     * Statistic items from archive imports are appended here; convertProgress looks each card's
     * box up in this list by id.
     */
    private final StatisticList statistics = StatisticsFactory.getInstance().getStageFactory();
    /**
     * Action log filled from archive version 12 or higher; start() is called on it before any
     * entry is added.
     */
    private final ObjectActionLog cardStore = StorageFactory.getInstance().createTimer();
    /**
     * Holds the last backup date read from the archive params; getBackupInfo exposes it only for
     * version 12 or higher.
     */
    private final DayStatistics backupInfo =  new GameOptions();

    /**
     * Archive format version, starting at 0; set only by importArchive, so the version checks in
     * the converters during importDocuments see whatever value was there before.
     */
    private int version = 0;

    /**
     * True during archive imports and false during plain document imports; every converter copies
     * the message id into the model object only when it is true.
     */
    private Boolean withStatistics = Boolean.FALSE;

    /**
     * Builds a statistic item from its message; the active flag is true only for the value 1, so 0
     * or 2 both give false.
     */
    private StatisticItem convertStatistic(StatisticMessage statistic) {
        StatisticItem res = StatisticsFactory.getInstance().getItemFactory();
        res.setId(statistic.getId());
        res.setOrder(statistic.getOrder());
        res.setName(statistic.getName());
        res.setPriority(statistic.getPriority());
        res.setTitle(statistic.getTitle());
        res.setDuration(statistic.getDuration());
        res.setFlag(statistic.getActive() == 1);
        res.setCount(statistic.getCount());
        res.setUuid(CommonUtils.instance.parseUuid(statistic.getUuid()));
        // From version 10 the stored type is looked up; for older archives it is ignored and every
        // item gets MOVE_INTO_BOX_1.
        if (version >= 10) {
            BoxMoveAction action = BoxMoveAction.LOOKUP.fromValue(statistic.getType());
            res.setType(action);
        } else {
            res.setType(BoxMoveAction.MOVE_INTO_BOX_1);
        }
        // The two change kinds are removed only after every value has been set.
        res.remove(ChangeKind.STATISTIC);
        res.remove(ChangeKind.FIELDS);
        return res;
    }

    /**
     * Converts a document and, recursively, its cards and child documents, passing withDates down
     * unchanged. this.document is dereferenced for the type lookups, so setDocument must be called
     * before any import whose archive holds documents.
     */
    private Description convertDocument(DocumentMessage documentMessage, boolean withDates) throws InvalidProtocolBufferException {
        Description document = StorageFactory.getInstance().createDescription();
        document.setActive(true);
        if (this.withStatistics) {
            document.setId(documentMessage.getId());
        }
        document.setUuid(CommonUtils.instance.parseUuid(documentMessage.getUuid()));

        document.setTitle(documentMessage.getTitle());
        document.setAuthor(documentMessage.getAuthor());
        document.setComment(documentMessage.getComment());
        document.setLink(documentMessage.getLink());

        // Any nonzero value, not only 1, makes the document editable.
        document.setEditable(documentMessage.getEditable() == 0 ? false : true);

        Item t1 = this.document.getTypeById(documentMessage.getFirstTypeId());
        document.fillLessons(Slot.FIRST, t1);
        Item t2 = this.document.getTypeById(documentMessage.getSecondTypeId());
        document.fillLessons(Slot.SECOND, t2);

        document.setLangName(Slot.FIRST, documentMessage.getFirstLangName());
        document.setLangName(Slot.SECOND, documentMessage.getSecondLangName());

        for (CardMessage cardMessage : documentMessage.getCardsList()) {
            Lesson card = convertCard(cardMessage, withDates);
            document.addLesson(card);
        }

        for (DocumentMessage documentMessage2 : documentMessage.getChildrenList()) {
            Description doc = convertDocument(documentMessage2, withDates);
            document.addChild(doc);
        }

        // With withDates false, as in LXF imports, both creation and update dates become the
        // current date and the stored ones are ignored.
        if (withDates) {
            document.setCreationDate(CommonUtils.instance.dateFromMillis(documentMessage.getCreationDate()));
            document.setLastUpdate(CommonUtils.instance.dateFromMillis(documentMessage.getLastUpdate()));
        } else {
            document.setCreationDate(CommonUtils.instance.getCurrentDate());
            document.setLastUpdate(CommonUtils.instance.getCurrentDate());
        }
        document.clearStatistics();
        document.isActive();
        document.remove(ChangeKind.FIELDS);
        document.remove(ChangeKind.STATISTIC);
        return document;
    }

    /**
     * Converts a backup archive: records the version, turns id keeping on, then fills learned
     * words and statistics from version 4 and the action log and backup date from version 12, but
     * only when a data store is set. Documents are converted with their stored dates in every
     * case.
     */
    private void importArchive() throws InvalidProtocolBufferException {
        this.version = this.parsedFile.getVersion();
        this.withStatistics = Boolean.TRUE;

        if (this.version >= 4) {
            if (document != null) {
                List<LearningWordMessage> learnedWordsMessage = this.parsedFile.getLearningWordsList();
                this.learnedWords.clear();
                for (LearningWordMessage learnedWord : learnedWordsMessage) {
                    TrainingSession tmp = convertLearningWord(learnedWord);
                    this.learnedWords.add(tmp);
                }
                // Statistic items are converted before the documents, because convertProgress
                // resolves each card's box id against this list.
                for (StatisticMessage statistic : this.parsedFile.getStatisticsList()) {
                    StatisticItem item = convertStatistic(statistic);
                    item.setParent(statistics);
                    statistics.addItem(item);
                }
                if (version >= 12) {
                    cardStore.start();
                    for (ActionMessage message : this.parsedFile.getActionsList()) {
                        ObjectAction action = convertTag(message);
                        cardStore.addEntry(action);
                    }
                    List<ByteString> params = this.parsedFile.getParamsList();
                    // Reset before scanning so an archive without a LAST_BACKUP_DATE param leaves
                    // the date null instead of a value from an earlier import; if several params
                    // match, the last one wins.
                    backupInfo.setDate(null);
                    for (ByteString paramBytes : params) {
                        // Each param is stored as raw bytes and parsed on its own; the value is
                        // decimal text of the milliseconds passed to dateFromMillis, and
                        // non-numeric text makes Long.parseLong throw, which the public import
                        // methods log and rethrow.
                        ParamMessage param = ParamMessage.newBuilder().mergeFrom(paramBytes).build();
                        if (GameOptions.SettingName.findByName(param.getParamName()).equals(GameOptions.SettingName.LAST_BACKUP_DATE)) {
                            Date date = CommonUtils.instance.dateFromMillis(Long.parseLong(param.getParamValue()));
                            backupInfo.setDate(date);
                        }
                    }
                }
            }
        }

        for (DocumentMessage documentMessage : this.parsedFile.getDocumentsList()) {
            Description document = convertDocument(documentMessage, true);
            this.documents.add(document);
        }
    }

    /**
     * Returns null when the message is absent or its data is empty, so a card without that media
     * gets a null list. With withDates, a creation date of 0 or less is replaced by the current
     * date.
     */
    private ItemList convertMedia(MediaMessage mediaMessage, boolean withDates) {
        if (mediaMessage != null && mediaMessage.getData().size() > 0) {
            ItemList media = StorageFactory.getInstance().createItemList();
            MediaImage image = (MediaImage) media;
            if (this.withStatistics) {
                media.setId((int) mediaMessage.getId());
            }
            media.setUuid(CommonUtils.instance.parseUuid(mediaMessage.getUuid()));
            if (image != null) {
                ByteString data = mediaMessage.getData();
                if (data != null) {
                    image.setData(data.toByteArray());
                }
            }
            Date currentDate = CommonUtils.instance.getCurrentDate();
            long creationDate = mediaMessage.getCreationDate();
            if (withDates) {
                image.setCreationDate(creationDate > 0L ? CommonUtils.instance.dateFromMillis(creationDate) : currentDate);
            } else {
                image.setCreationDate(currentDate);
                image.setLastUpdate(currentDate);
            }
            return media;
        }
        return null;
    }

    /**
     * Copies one action log entry; the long ids are cast to int, keeping only the low 32 bits, so
     * 4294967297 becomes 1.
     */
    private ObjectAction convertTag(ActionMessage message) {
        ObjectAction action = StorageFactory.getInstance().createCollector();
        if (this.withStatistics) {
            action.setId((int) message.getId());
        }
        action.setObjectId((int) message.getObjectId());
        action.setActionType(ActionType.Companion.fromId(message.getActionType()));
        action.setType(ObjectType.Companion.fromId(message.getObjectType()));
        action.setUuid2(CommonUtils.instance.parseUuid(message.getObjectUuid()));
        action.setDate(CommonUtils.instance.dateFromMillis(message.getDate()));
        return action;
    }

    /**
     * Converts a plain LXF export: ids are dropped and every date is replaced by the current date;
     * learned words, statistics and the action log are left as they are.
     */
    private void importDocuments() throws InvalidProtocolBufferException {
        this.withStatistics = Boolean.FALSE;
        for (DocumentMessage documentMessage : this.parsedFile.getDocumentsList()) {
            Description document = convertDocument(documentMessage, false);
            this.documents.add(document);
        }
    }

    /**
     * Builds a card from two fields and up to three media lists; box progress is applied only with
     * withDates, which only archive imports pass, and a category id of 0 leaves the score type
     * unset.
     */
    private Lesson convertCard(CardMessage cardMessage, boolean withDates) throws InvalidProtocolBufferException {
        Lesson card = StorageFactory.getInstance().createLesson();
        card.setActive(true);
        Card firstWord = convertField(cardMessage.getFirstField(), withDates);
        Card secondWord = convertField(cardMessage.getSecondField(), withDates);
        ItemList image = convertMedia(cardMessage.getImage(), withDates);
        ItemList firstMedia = convertMedia(cardMessage.getFirstMedia(), withDates);
        ItemList secondMedia = convertMedia(cardMessage.getSecondMedia(), withDates);
        if (this.withStatistics) {
            card.setId((int) cardMessage.getId());
        }
        card.setUuid(CommonUtils.instance.parseUuid(cardMessage.getUuid()));
        card.setCardFor(Slot.FIRST, firstWord);
        card.setCardFor(Slot.SECOND, secondWord);
        card.setItemList(image);
        card.setItemListFor(Slot.FIRST, firstMedia);
        card.setItemListFor(Slot.SECOND, secondMedia);
        if (withDates) {
            // The progress bytes are parsed into a BoxProgress here; a malformed block throws
            // InvalidProtocolBufferException up to the import method.
            card.applyState(convertProgress(BoxProgress.newBuilder().mergeFrom(cardMessage.getProgress()).build(), withDates), true);
        }
        if (withDates) {
            card.setCreationDate(CommonUtils.instance.dateFromMillis(cardMessage.getCreationDate()));
            card.setLastUpdate(CommonUtils.instance.dateFromMillis(cardMessage.getLastUpdate()));
        } else {
            card.setCreationDate(CommonUtils.instance.getCurrentDate());
            card.setLastUpdate(CommonUtils.instance.getCurrentDate());
        }
        if (cardMessage.getCategoryId() != 0) {
            card.setScoreType(this.document.getStatusById(cardMessage.getCategoryId()));
        }
        card.isActive();
        card.remove(ChangeKind.FIELDS);
        card.remove(ChangeKind.STATISTIC);
        return card;
    }

    /**
     * Rebuilds a card's box progress. The box is looked up by id among the imported statistic
     * items; when it is not found, the first item of the data store's statistic factory is used
     * instead.
     */
    private WordStatistic convertProgress(BoxProgress progress, boolean withDates) {
        StatisticImpl wordStatistic = (StatisticImpl) StatisticsFactory.getInstance().getWordFactory();
        if (this.withStatistics) {
            wordStatistic.setId((int) progress.getId());
        }
        wordStatistic.setUuid(CommonUtils.instance.parseUuid(progress.getUuid()));
        wordStatistic.setCheckedByString(progress.getCheckedBy());
        wordStatistic.setAttempts(progress.getAttempts());
        wordStatistic.setSuccessTimes(progress.getSuccessTimes());
        wordStatistic.setLastUpdate(CommonUtils.instance.dateFromMillis(progress.getLastUpdateDate()));
        StatisticItem item = statistics.findById((int) progress.getBoxId());
        wordStatistic.addItem(item == null ? this.document.getStatisticFactory().peekFirst() : item);
        progress.getGames();
        wordStatistic.setGames(StatisticImpl.parseGames(progress.getGames(), this.document.getStatistics()));
        wordStatistic.setWordType(WordStatistic.ExclusionMode.fromId(progress.getExtraStatus()));
        // before version 9 learned words are bound to the last statistic item
        if (version < 9 && withDates && wordStatistic.getProgressState().equals(WordStatistic.LearnState.HAVE_LEARNED)) {
            // The last imported statistic item is preferred; the data store's last one is used
            // only when the archive brought none.
            if (statistics.getLast() != null) {
                wordStatistic.addItem(statistics.getLast());
            } else {
                wordStatistic.addItem(this.document.getStatisticFactory().getLast());
            }
        }
        // With withDates, only a creation date of 0 or less is replaced; the last update set above
        // from the message is kept.
        Date currentDate = CommonUtils.instance.getCurrentDate();
        long creationDate = progress.getCreationDate();
        if (withDates) {
            wordStatistic.setCreationDate(creationDate > 0L ? CommonUtils.instance.dateFromMillis(creationDate) : currentDate);
        } else {
            wordStatistic.setCreationDate(currentDate);
            wordStatistic.setLastUpdate(currentDate);
        }
        wordStatistic.remove(ChangeKind.FIELDS);
        wordStatistic.remove(ChangeKind.STATISTIC);
        return wordStatistic;
    }

    /**
     * Each status, answer and time block comes from a byte field passed through toByteArray(); the
     * id is kept only in archive imports.
     */
    private TrainingSession convertLearningWord(LearningWordMessage message) {
        UserStatistic statistic = (UserStatistic) UserStatisticFactory.Companion.getUserStatisticFactory().newStatistic();
        if (this.withStatistics) {
            statistic.setId((int) message.getId());
        }
        statistic.setDuration(message.getDate());
        statistic.setName(message.getFirstLanguage());
        statistic.setVersion(message.getSecondLanguage());
        statistic.loadRecords(LearningStatus.LEARNING, message.getLearning().toByteArray());
        statistic.loadRecords(LearningStatus.LEARNED, message.getLearned().toByteArray());
        statistic.loadRecords(LearningStatus.ADDED, message.getAdded().toByteArray());
        statistic.loadRecords(LearningStatus.REPEATED, message.getRepeated().toByteArray());
        statistic.loadAnswers(AnswerOutcome.RIGHT, message.getRight().toByteArray());
        statistic.loadAnswers(AnswerOutcome.WRONG, message.getWrong().toByteArray());
        statistic.loadAnswers(AnswerOutcome.RIGHT_REPEAT, message.getRightRepeat().toByteArray());
        statistic.loadAnswers(AnswerOutcome.WRONG_REPEAT, message.getWrongRepeat().toByteArray());
        statistic.loadElapsed(ElapsedType.LEARNING, message.getLearningTime().toByteArray());
        statistic.loadElapsed(ElapsedType.REPEATING, message.getRepeatingTime().toByteArray());
        statistic.loadElapsed(ElapsedType.TOTAL, message.getTotalTime().toByteArray());
        return statistic;
    }

    /**
     * Builds one side of a card; a null text becomes the shared empty string from CommonUtils, and
     * only FIELDS is removed, while the other converters also remove STATISTIC.
     */
    private Card convertField(FieldMessage field, boolean withDates) {
        Card word = StorageFactory.getInstance().createCard();
        if (this.withStatistics) {
            word.setId((int) field.getId());
        }
        word.setUuid(CommonUtils.instance.parseUuid(field.getUuid()));
        String text = field.getText();
        word.setFirstText(text == null ? CommonUtils.instance.getEmptyString() : text);
        word.setComment(field.getComment());
        word.setTranscription(field.getTranscription());
        word.setSample(field.getSample());
        word.setTags(Gender.fromId(field.getGender()));
        long creationDate = field.getCreationDate();
        Date currentDate = CommonUtils.instance.getCurrentDate();
        if (withDates) {
            word.setCreationDate(creationDate > 0L ? CommonUtils.instance.dateFromMillis(creationDate) : currentDate);
        } else {
            word.setCreationDate(currentDate);
            word.setLastUpdate(currentDate);
        }
        word.remove(ChangeKind.FIELDS);
        return word;
    }

    /**
     * Parses the whole stream as one ArchiveMessage; the stream is closed by try-with-resources
     * and any failure is logged and rethrown.
     */
    private void readDocumentFile(DocumentFile file) throws Exception {
        try (InputStream stream = StreamHelper.INSTANCE.openDocumentInputStream(file)) {
            this.parsedFile = ArchiveMessage.parseFrom(stream);
        } catch (Exception e) {
            Logger2.error("LXFImporter::readFileContent", e);
            throw e;
        }
    }

    /**
     * Same parse as readDocumentFile but opened from a FileInfo, with the uri added to the log
     * message.
     */
    private void readFileContent(FileInfo fileInfo) throws Exception {
        try (InputStream stream = StreamHelper.INSTANCE.openFileInputStream(fileInfo)) {
            this.parsedFile = ArchiveMessage.parseFrom(stream);
        } catch (Exception e) {
            Logger2.error("LXFImporter::readFileContent, uri = " + fileInfo.getUri().toString(), e);
            throw e;
        }
    }

    /**
     * Accepts only LXF files; any other type is logged and reported as FILE_WRONG_OR_CORRUPTED
     * without reading. Parse or conversion errors propagate after logging.
     */
    @Override
    public ImportResult importContent(FileInfo fileInfo) throws Exception {
        if (fileInfo.getFileType().equals(FileType.LXF)) {
            try {
                this.documents.clear();
                readFileContent(fileInfo);
                importDocuments();
            } catch (Exception e) {
                Logger2.error("LXFImporter::readFileContent", e);
                throw e;
            }
            return ImportResult.DONE;
        }
        Logger2.error("LXFImporter::readFileContent",
                new Throwable("cannot create DocumentFile from uri: " + fileInfo.getUri().toString()));
        return ImportResult.FILE_WRONG_OR_CORRUPTED;
    }

    public StatisticList getStatistics() {
        return statistics;
    }

    public List<Description> getDocuments() {
        return documents;
    }

    /**
     * Null unless the last archive had version 12 or higher, the only case in which the backup
     * date is read.
     */
    public DayStatistics getBackupInfo() {
        return version >= 12 ? backupInfo : null;
    }

    public ObjectActionLog getActionLog() {
        return cardStore;
    }

    public List<TrainingSession> getLearnedWords() {
        return learnedWords;
    }

    /**
     * Archive import from a storage access document; a null or missing file returns
     * FILE_WRONG_OR_CORRUPTED without touching the current results.
     */
    public ImportResult importFromDocumentFile(DocumentFile file) throws Exception {
        if (file != null && file.exists()) {
            try {
                this.documents.clear();
                readDocumentFile(file);
                importArchive();
            } catch (Exception e) {
                Logger2.error("LXFImporter::readFileContent", e);
                throw e;
            }
            return ImportResult.DONE;
        }
        return ImportResult.FILE_WRONG_OR_CORRUPTED;
    }

    /**
     * Archive import limited to LXB files; other types return FILE_WRONG_OR_CORRUPTED without
     * reading.
     */
    public ImportResult importBackup(FileInfo fileInfo) throws Exception {
        if (fileInfo.getFileType().equals(FileType.LXB)) {
            try {
                this.documents.clear();
                readFileContent(fileInfo);
                importArchive();
            } catch (Exception e) {
                Logger2.error("LXFImporter::readFileContent", e);
                throw e;
            }
            return ImportResult.DONE;
        }
        return ImportResult.FILE_WRONG_OR_CORRUPTED;
    }

    /**
     * This importer produces no table rows, so it returns null instead of the inherited lists;
     * results come from getDocuments and the other getters.
     */
    @Override
    public ArrayList<String> getHeaders() {
        return null;
    }

    @Override
    public ArrayList<ArrayList<String>> getContent() {
        return null;
    }
}
