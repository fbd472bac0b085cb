package app.importer.xls;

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
import app.model.Media;
import app.model.ObjectAction;
import app.model.ObjectActionLog;
import app.model.ObjectType;
import app.model.StorageFactory;
import app.model.Word;
import app.statistic.userstatistic.TrainingSession;
import app.statistic.userstatistic.UserStatistic;
import app.statistic.userstatistic.UserStatisticFactory;
import app.util.CommonUtils;
import app.util.Logger2;
import com.google.protobuf.ByteString;
import com.syladex.fc.statistic.box.BoxMoveAction;
import com.syladex.fc.statistic.box.GameOptions;
import com.syladex.fc.statistic.box.StatisticImpl;
import com.syladex.fc.statistic.model.DayStatistics;
import com.syladex.fc.statistic.model.StatisticItem;
import com.syladex.fc.statistic.model.StatisticList;
import com.syladex.fc.statistic.model.StatisticsFactory;
import com.syladex.fc.statistic.model.WordStatistic;
import platform.storage.files.ExportFile;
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

    private ArchiveMessage parsedFile = null;

    private final List<Description> documents = new ArrayList<Description>();
    private final List<TrainingSession> learnedWords = new ArrayList<TrainingSession>();
    private final StatisticList statistics = StatisticsFactory.getInstance().getStageFactory();
    private final ObjectActionLog cardStore = StorageFactory.getInstance().createTimer();
    private final DayStatistics backupInfo =  new GameOptions();

    /**
     * Read from the archive only in importArchive; plain LXF imports keep the value from the
     * previous import, or 0.
     */
    private int version = 0;

    /**
     * TRUE only during archive imports, where ids from the file are kept on created objects; every
     * convert method reads it, so it is set before any conversion.
     */
    private Boolean withStatistics = Boolean.FALSE;

    private StatisticItem convertStatistic(StatisticMessage statistic) {
        StatisticItem res = StatisticsFactory.getInstance().getItemFactory();
        res.setId(statistic.getId());
        res.setOrder(statistic.getOrder());
        res.setName(statistic.getName());
        res.setPriority(statistic.getPriority());
        res.setTitle(statistic.getTitle());
        res.setDuration(statistic.getDuration());
        res.setActive2(statistic.getActive() == 1);
        res.setCount(statistic.getCount());
        res.setUuid(CommonUtils.instance.parseUuid(statistic.getUuid()));
        // The statistic type is stored from version 10 on; older archives give every item
        // MOVE_INTO_BOX_1.
        if (version >= 10) {
            BoxMoveAction action = BoxMoveAction.LOOKUP.fromId(statistic.getType());
            res.setType(action);
        } else {
            res.setType(BoxMoveAction.MOVE_INTO_BOX_1);
        }
        // Clears the FIELDS and STATISTIC change marks on the freshly built item; documents, cards
        // and progress end the same way.
        res.remove(ChangeKind.STATISTIC);
        res.remove(ChangeKind.FIELDS);
        return res;
    }

    /**
     * Recursive over child documents. withDates true keeps timestamps from the file, false stamps
     * the current date. Needs setDocument called first, since types and categories come from that
     * store.
     */
    private Description convertDocument(DocumentMessage documentMessage, boolean withDates) {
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

        // Any non-zero value counts as editable.
        document.setEditable(documentMessage.getEditable() == 0 ? false : true);

        Item t1 = this.document.getTypeById(documentMessage.getFirstTypeId());
        document.fillLessons(Slot.FIRST, t1);
        Item t2 = this.document.getTypeById(documentMessage.getSecondTypeId());
        document.fillLessons(Slot.SECOND, t2);

        document.setLangName(Slot.FIRST, documentMessage.getFirstLangName());
        document.setLangName(Slot.SECOND, documentMessage.getSecondLangName());

        for (CardMessage cardMessage : documentMessage.getCardsList()) {
            Card card = convertCard(cardMessage, withDates);
            document.addLesson(card);
        }

        // Children are converted after this document's own cards, in file order.
        for (DocumentMessage documentMessage2 : documentMessage.getChildrenList()) {
            Description doc = convertDocument(documentMessage2, withDates);
            document.addChild(doc);
        }

        if (withDates) {
            document.setCreationDate(CommonUtils.instance.dateFromMillis(documentMessage.getCreationDate()));
            document.setLastUpdate(CommonUtils.instance.dateFromMillis(documentMessage.getLastUpdate()));
        } else {
            document.setCreationDate(CommonUtils.instance.getCurrentDate());
            document.setLastUpdate(CommonUtils.instance.getCurrentDate());
        }
        document.update();
        document.isActive();
        document.remove(ChangeKind.FIELDS);
        document.remove(ChangeKind.STATISTIC);
        return document;
    }

    /**
     * Detail data needs version 4 or later and a DataStore; the action log and params need version
     * 12. Documents come last, so convertProgress sees the statistics list as the statistic loop
     * left it.
     */
    private void importArchive() {
        this.version = this.parsedFile.getVersion();
        this.withStatistics = Boolean.TRUE;

        if (this.version >= 4) {
            if (document != null) {
                List<LearningWordMessage> learnedWordsMessage = this.parsedFile.getLearningWordsList();
                // Cleared so a repeated import does not add words to those from the previous one.
                this.learnedWords.clear();
                for (LearningWordMessage learnedWord : learnedWordsMessage) {
                    TrainingSession tmp = convertLearningWord(learnedWord);
                    this.learnedWords.add(tmp);
                }
                for (StatisticMessage statistic : this.parsedFile.getStatisticsList()) {
                    StatisticItem item = convertStatistic(statistic);
                    item.setParent(statistics);
                    statistics.removeItem(item);
                }
                if (version >= 12) {
                    cardStore.start();
                    for (ActionMessage message : this.parsedFile.getActionsList()) {
                        ObjectAction action = convertTag(message);
                        cardStore.addEntry(action);
                    }
                    List<ParamMessage> params = this.parsedFile.getParamsList();
                    // Reset first so an archive without LAST_BACKUP_DATE gives null, not the date
                    // from an earlier import.
                    backupInfo.setDate(null);
                    for (ParamMessage param : params) {
                        if (GameOptions.SettingName.findByName(param.getParamName()).equals(GameOptions.SettingName.LAST_BACKUP_DATE)) {
                            // The value is epoch milliseconds as decimal text; non-numeric text
                            // throws NumberFormatException, which ends the whole import.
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
     * A null message or empty data gives null, so the card gets no media in that slot.
     */
    private Media convertMedia(MediaMessage mediaMessage, boolean withDates) {
        if (mediaMessage != null && mediaMessage.getData().size() > 0) {
            Media media = StorageFactory.getInstance().createMedia();
            MediaImage image = (MediaImage) media;
            if (this.withStatistics) {
                media.setId((int) mediaMessage.getId());
            }
            media.setUuid(CommonUtils.instance.parseUuid(mediaMessage.getUuid()));
            if (image != null) {
                ByteString data = mediaMessage.getData();
                if (data != null) {
                    image.setData(data.s0());
                    return media;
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
        }
        return null;
    }

    /**
     * Builds one action log entry; the long ids from the message are narrowed to int.
     */
    private ObjectAction convertTag(ActionMessage message) {
        ObjectAction action = StorageFactory.getInstance().createAction();
        if (this.withStatistics) {
            action.setId((int) message.getId());
        }
        action.setObjectId((int) message.getObjectId());
        action.setActionType(ActionType.LOOKUP.fromId(message.getActionType()));
        action.setObjectType(ObjectType.LOOKUP.fromId(message.getObjectType()));
        action.setObjectUuid(CommonUtils.instance.parseUuid(message.getObjectUuid()));
        action.setDate(CommonUtils.instance.dateFromMillis(message.getDate()));
        return action;
    }

    /**
     * Plain LXF import: no ids from the file, current dates, and no progress, because convertCard
     * reads progress only when withDates is true.
     */
    private void importDocuments() {
        this.withStatistics = Boolean.FALSE;
        for (DocumentMessage documentMessage : this.parsedFile.getDocumentsList()) {
            Description document = convertDocument(documentMessage, false);
            this.documents.add(document);
        }
    }

    /**
     * All fields and media are converted before the id is set, so withStatistics must not change
     * in between.
     */
    private Card convertCard(CardMessage cardMessage, boolean withDates) {
        Card card = StorageFactory.getInstance().createCard();
        card.setActive(true);
        Word firstWord = convertField(cardMessage.getFirstField(), withDates);
        Word secondWord = convertField(cardMessage.getSecondField(), withDates);
        Media image = convertMedia(cardMessage.getImage(), withDates);
        Media firstMedia = convertMedia(cardMessage.getFirstMedia(), withDates);
        Media secondMedia = convertMedia(cardMessage.getSecondMedia(), withDates);
        if (this.withStatistics) {
            // The cast to int wraps values above the int range, e.g. 4294967297 becomes 1.
            card.setId((int) cardMessage.getId());
        }
        card.setUuid(CommonUtils.instance.parseUuid(cardMessage.getUuid()));
        card.setWord(Slot.FIRST, firstWord);
        card.setWord(Slot.SECOND, secondWord);
        card.setImage(image);
        card.setMedia(Slot.FIRST, firstMedia);
        card.setMedia(Slot.SECOND, secondMedia);
        if (withDates) {
            card.setProgress(convertProgress(cardMessage.getProgress(), withDates), true);
        }
        if (withDates) {
            card.setCreationDate(CommonUtils.instance.dateFromMillis(cardMessage.getCreationDate()));
            card.setLastUpdate(CommonUtils.instance.dateFromMillis(cardMessage.getLastUpdate()));
        } else {
            card.setCreationDate(CommonUtils.instance.getCurrentDate());
            card.setLastUpdate(CommonUtils.instance.getCurrentDate());
        }
        // A category id of 0 means none; the card's category is left unset.
        if (cardMessage.getCategoryId() != 0) {
            card.setCategory(this.document.getCategoryById(cardMessage.getCategoryId()));
        }
        card.update();
        card.remove(ChangeKind.FIELDS);
        card.remove(ChangeKind.STATISTIC);
        return card;
    }

    /**
     * An unknown statistic id falls back to the first item of the DataStore's statistic list.
     */
    private WordStatistic convertProgress(BoxProgress progress, boolean withDates) {
        StatisticImpl wordStatistic = (StatisticImpl) StatisticsFactory.getInstance().createWordStatistic();
        if (this.withStatistics) {
            wordStatistic.setId((int) progress.getId());
        }
        wordStatistic.setUuid(CommonUtils.instance.parseUuid(progress.getUuid()));
        wordStatistic.setStage(progress.getStage());
        wordStatistic.setCounter(progress.getCounter());
        wordStatistic.setScore(progress.getScore());
        wordStatistic.setLastUpdate(CommonUtils.instance.dateFromMillis(progress.getLastUpdate()));
        StatisticItem item = statistics.findById((int) progress.getStatisticId());
        wordStatistic.setStatistic(item == null ? this.document.getStatisticList().getFirstItem() : item);
        progress.getHistory();
        wordStatistic.setHistory(StatisticImpl.parseHistory(progress.getHistory(), this.document.getHistoryContext()));
        wordStatistic.setMode(WordStatistic.Mode.fromId(progress.getMode()));
        // before version 9 learned words are bound to the last statistic item
        if (version < 9 && withDates && wordStatistic.getLearningState().equals(WordStatistic.LearningState.HAVE_LEARNED)) {
            // Prefers the last imported item and uses the DataStore's last item only when the
            // imported list has none.
            if (statistics.getLastItem() != null) {
                wordStatistic.setStatistic(statistics.getLastItem());
            } else {
                wordStatistic.setStatistic(this.document.getStatisticList().getLastItem());
            }
        }
        Date currentDate = CommonUtils.instance.getCurrentDate();
        long creationDate = progress.getCreationDate();
        if (withDates) {
            // A creation date of 0 or less is replaced by the current date.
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
     * Each status, answer and time block comes from a byte field passed through s0(); the id is
     * kept only in archive imports.
     */
    private TrainingSession convertLearningWord(LearningWordMessage message) {
        UserStatistic statistic = (UserStatistic) UserStatisticFactory.instance.getFactory().create();
        if (this.withStatistics) {
            statistic.setId((int) message.getId());
        }
        statistic.setDate(message.getDate());
        statistic.setFirstLanguage(message.getFirstLanguage());
        statistic.setSecondLanguage(message.getSecondLanguage());
        statistic.setStatusData(LearningStatus.LEARNING, message.getLearning().s0());
        statistic.setStatusData(LearningStatus.LEARNED, message.getLearned().s0());
        statistic.setStatusData(LearningStatus.ADDED, message.getAdded().s0());
        statistic.setStatusData(LearningStatus.REPEATED, message.getRepeated().s0());
        statistic.setAnswerData(AnswerOutcome.RIGHT, message.getRight().s0());
        statistic.setAnswerData(AnswerOutcome.WRONG, message.getWrong().s0());
        statistic.setAnswerData(AnswerOutcome.RIGHT_REPEAT, message.getRightRepeat().s0());
        statistic.setAnswerData(AnswerOutcome.WRONG_REPEAT, message.getWrongRepeat().s0());
        statistic.setTimeData(ElapsedType.LEARNING, message.getLearningTime().s0());
        statistic.setTimeData(ElapsedType.REPEATING, message.getRepeatingTime().s0());
        statistic.setTimeData(ElapsedType.TOTAL, message.getTotalTime().s0());
        return statistic;
    }

    /**
     * Only the FIELDS mark is cleared here, unlike cards, which clear STATISTIC as well.
     */
    private Word convertField(FieldMessage field, boolean withDates) {
        Word word = StorageFactory.getInstance().createWord();
        if (this.withStatistics) {
            word.setId((int) field.getId());
        }
        word.setUuid(CommonUtils.instance.parseUuid(field.getUuid()));
        String text = field.getText();
        // A null text becomes the empty string, so the word always has non-null text.
        word.setText(text == null ? CommonUtils.instance.getEmptyString() : text);
        word.setComment(field.getComment());
        word.setTranscription(field.getTranscription());
        word.setSample(field.getSample());
        word.setGender(Gender.fromId(field.getGender()));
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
     * The stream closes even when parsing fails; the error is logged and rethrown, and parsedFile
     * keeps its earlier value.
     */
    private void readDocumentFile(ExportFile file) throws Exception {
        try (InputStream stream = StreamHelper.instance.openDocumentStream(file)) {
            this.parsedFile = ArchiveMessage.parseFrom(stream);
        } catch (Exception e) {
            Logger2.error("LXFImporter::readFileContent", e);
            throw e;
        }
    }

    /**
     * Same as readDocumentFile, but opens the stream from a FileInfo and logs its uri.
     */
    private void readFileContent(FileInfo fileInfo) throws Exception {
        try (InputStream stream = StreamHelper.instance.openFileStream(fileInfo)) {
            this.parsedFile = ArchiveMessage.parseFrom(stream);
        } catch (Exception e) {
            Logger2.error("LXFImporter::readFileContent, uri = " + fileInfo.uri().toString(), e);
            throw e;
        }
    }

    /**
     * Accepts only LXF. Other types are logged and get FILE_WRONG_OR_CORRUPTED without being read.
     * Read or parse errors are rethrown, not turned into a result.
     */
    @Override
    public ImportResult importContent(FileInfo fileInfo) throws Exception {
        if (fileInfo.type().equals(FileType.LXF)) {
            try {
                // Cleared first so documents from an earlier import do not mix in.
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
                new Throwable("cannot create DocumentFile from uri: " + fileInfo.uri().toString()));
        return ImportResult.FILE_WRONG_OR_CORRUPTED;
    }

    public StatisticList getStatistics() {
        return statistics;
    }

    public List<Description> getDocuments() {
        return documents;
    }

    /**
     * Only archives of version 12 or later fill backupInfo, so older ones give null.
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
     * A null or missing file returns FILE_WRONG_OR_CORRUPTED without logging; parse errors are
     * rethrown.
     */
    public ImportResult importFromDocumentFile(ExportFile file) throws Exception {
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
     * Accepts only LXB files and imports them with ids, statistics and the action log.
     */
    public ImportResult importBackup(FileInfo fileInfo) throws Exception {
        if (fileInfo.type().equals(FileType.LXB)) {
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
     * Returns null instead of the inherited lists, so callers of this importer must handle null
     * here and in getContent.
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
