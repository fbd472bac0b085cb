/*
 * Serializes the bound data store into one protobuf backup message and writes it to a document
 * file. importerFor runs a full backup and createImporter a partial one; both go through
 * writeBackup, which needs showItem to have supplied the store first. A full backup takes every
 * description from the store and adds tags, photos, learning states, categories, the last-backup
 * setting and events. A partial one uses only the descriptions passed to showCategories. The
 * private toProto helpers each map one model object onto a builder, and the scope set by setScope
 * decides whether word progress is included.
 */
package app.backup.export;

import android.util.SparseArray;

import androidx.documentfile.provider.DocumentFile;

import com.google.protobuf.ByteString;
import com.syladex.fc.statistic.box.GameOptions;
import com.syladex.fc.statistic.model.DayStatistics;
import com.syladex.fc.statistic.model.ExerciseInfo;
import com.syladex.fc.statistic.model.StatisticItem;
import com.syladex.fc.statistic.model.WordStatistic;

import app.filter.Gender;
import app.filter.Item;
import app.filter.NamedItem;
import app.filter.Slot;
import app.importer.api.ImportFactory;
import app.backup2.StreamHelper;
import app.model.Card;
import app.model.Description;
import app.model.ItemList;
import app.model.Lesson;
import app.model.ObjectAction;
import app.db.MediaImage;
import app.core.main.proto.Attachment;
import app.core.main.proto.Backup;
import progress.BoxProgress;
import app.core.main.proto.Category;
import app.core.main.proto.Entry;
import app.core.main.proto.Event;
import app.core.main.proto.LearningState;
import progress.ParamMessage;
import app.core.main.proto.Photo;
import app.core.main.proto.Subcategory;
import app.core.main.proto.Tag;
import app.core.main.proto.Translation;
import app.core.main.proto.Word;
import app.statistic.userstatistic.TrainingSession;
import app.statistic.userstatistic.UserStatistic;
import app.learning.status.AnswerOutcome;
import app.learning.status.ElapsedType;
import app.learning.status.LearningStatus;
import app.util.Logger2;
import app.util.CommonUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

public class BackupExporter extends BackupExportBase implements ImportFactory {
    /**
     * Stores the statistics date as epoch milliseconds in decimal text, inside a serialized
     * setting message that reuses the statistics id and the last-backup setting name. Nothing is
     * added when the date is null.
     */
    private void writeLastBackupDate(Backup.Builder backup, DayStatistics statistics) {
        if (statistics.getDate() != null) {
            backup.addSettings(
                    this.toProtoSetting(statistics.getId(), GameOptions.SettingName.LAST_BACKUP_DATE.toString(), String.valueOf(statistics.getDate().getTime())).build().toByteString());
        }
    }

    /**
     * Enum-like fields are stored by their numeric ids and the date as epoch milliseconds. The
     * object id is narrowed to int through intValue, and the uuid is turned into text through the
     * shared utility.
     */
    private Event.Builder toProtoEvent(ObjectAction src) {
        Event.Builder result = Event.newBuilder();
        result.setId(src.getId());
        result.setUuid(CommonUtils.instance.uuidToString(src.getUuid2()));
        result.setActionType(src.getActionType().getId());
        result.setObjectId(src.getObjectId().intValue());
        result.setType(src.getType().getId());
        result.setDate(src.getDate().getTime());
        return result;
    }

    /**
     * Optional text fields are set only when non-null, so absent values leave the builder field
     * unset. The creation, last-update and start dates are read without a null check and must be
     * present. Counter and rate are written as decimal strings, and the version is fixed at 1.
     */
    private Entry.Builder toProtoEntry(Description src, boolean exportFullInfo) {
        final Entry.Builder root = Entry.newBuilder();
        root.setId(src.getId());
        root.setUuid(src.getUuid().toString());
        if (src.getAuthor() != null)
            root.setAuthor(src.getAuthor());
        if (src.getComment() != null)
            root.setComment(src.getComment());
        if (src.getLink() != null)
            root.setLink(src.getLink());
        if (src.getUuidString() != null)
            root.setUuidString(src.getUuidString());
        root.setCounter(String.valueOf(src.getExtraStatus()));
        root.setRate(String.valueOf(src.getRatio()));
        root.setCreationDate(src.getCreationDate().getTime());
        root.setLastUpdateDate(src.getLastUpdate().getTime());
        root.setStartDate(src.getStartDate().getTime());
        root.setVersion(1);
        if (src.getLanguage(Slot.FIRST) != null)
            root.setFirstLanguageId(src.getLanguage(Slot.FIRST).getId());
        if (src.getLanguage(Slot.SECOND) != null)
            root.setSecondLanguageId(src.getLanguage(Slot.SECOND).getId());
        if (src.getLangName(Slot.FIRST)!= null)
            root.setFirstLangName(src.getLangName(Slot.FIRST));
        if (src.getLangName(Slot.SECOND)!= null)
            root.setSecondLangName(src.getLangName(Slot.SECOND));
        // Recurses into children, but an entry's own lessons are not added inside this method.
        // Each child's lessons are added by this loop in its parent's call, and top-level lessons
        // are added by writeBackup, so every nested entry gets its words exactly once.
        if (!src.getChildren().isEmpty()) {
            for (Description child : src.getChildren()) {
                Entry.Builder leaf = toProtoEntry(child, exportFullInfo);
                for (int pos = 0; pos < child.getLessonCount(); pos++) {
                    leaf.addWords(toProtoWord(child.getLessonAt(pos), exportFullInfo));
                }
                root.addChildren(leaf);
            }

        }
        return root;
    }

    /**
     * The boolean flag is stored as 1 or 0, the progress value goes into the id3 field, and the
     * type is written by its enum value.
     */
    private Category.Builder toProtoCategory(StatisticItem src) {
        Category.Builder result = Category.newBuilder();
        result.setId(src.getId());
        result.setCounter(src.getCounter());
        result.setOrder(src.getOrder());
        result.setDescription(src.getDescription());
        result.setName(src.getName());
        result.setId3(src.getProgress());
        result.setTime(src.getTime());
        result.setFlag(src.getFlag() ? 1 : 0);
        result.setUuid(CommonUtils.instance.uuidToString(src.getUuid()));
        result.setType(src.getType().getValue());
        return result;
    }

    /**
     * The special flag becomes 1 when set and 0 otherwise; key and name are skipped when null.
     */
    private Subcategory.Builder toProtoSubcategory(ExerciseInfo src) {
        Subcategory.Builder result = Subcategory.newBuilder();
        result.setId(src.getId());
        if (src.getKey() != null)
            result.setKey(src.getKey());
        if (src.getName() != null)
            result.setName(src.getName());
        result.setOrder(src.getOrder());
        result.setLevel(src.getLevel());
        result.setSpecial(!src.isSpecial() ? 0 : 1);
        return result;
    }

    /**
     * Fields are carried across under different names: code to key, label to description,
     * abbreviation to path, rank to width and status to height.
     */
    private Photo.Builder toProtoPhoto(Item src) {
        Photo.Builder result = Photo.newBuilder();
        result.setId(src.getId());
        if (src.getCode() != null)
            result.setKey(src.getCode());
        if (src.getName() != null)
            result.setName(src.getName());
        if (src.getLabel() != null)
            result.setDescription(src.getLabel());
        if (src.getAbbreviation() != null)
            result.setPath(src.getAbbreviation());
        result.setWidth(src.getRank());
        result.setHeight(src.getStatus());
        result.setOrientation(src.getOrientation());
        return result;
    }

    private Attachment.Builder toProtoAttachment(ItemList src) {
        // The cast means any item list that is not a MediaImage throws ClassCastException, which
        // the outer catch in writeBackup reports as FILE_PERMISSION. The image bytes from toBlob
        // are copied into a ByteString.
        MediaImage image = (MediaImage) src;
        Attachment.Builder result = Attachment.newBuilder();
        result.setId(image.getId())
                .setUuid(image.getUuid().toString())
                .setData(ByteString.copyFrom(image.toBlob()))
                .setTypesString(image.getTypesString())
                .setCreationDate(image.getCreationDate().getTime());
        return result;
    }

    private Tag.Builder toProtoTag(NamedItem src) {
        Tag.Builder result = Tag.newBuilder();
        result.setId(src.getId());
        if (src.getCode() != null)
            result.setKey(src.getCode());
        if (src.getName() != null)
            result.setName(src.getName());
        return result;
    }

    /**
     * All sub-builders are built before any field is set, and each optional part is attached only
     * when its source is non-null. Progress is left out when the scope is CATEGORIES, and
     * exportFullInfo is passed on to decide whether the box reference is kept.
     */
    private Word.Builder toProtoWord(Lesson src, boolean exportFullInfo) {
        Word.Builder result = Word.newBuilder();
        Translation.Builder translation0 = src.getCardFor(Slot.FIRST) != null
                ? toProtoTranslation(src.getCardFor(Slot.FIRST))
                : null;
        Translation.Builder translation1 = src.getCardFor(Slot.SECOND) != null
                ? toProtoTranslation(src.getCardFor(Slot.SECOND))
                : null;

        // Skips building progress for the CATEGORIES scope, so the statistic conversion is not run
        // for words whose progress would be dropped anyway.
        BoxProgress.BoxBuilder boxProgress = src.getState() != null && exportScope != ImportScope.CATEGORIES
                ? toProtoStatistic(src.getState(), exportFullInfo)
                : null;
        Attachment.Builder linkedImages = src.getItemList() != null
                ? toProtoAttachment(src.getItemList())
                : null;
        Attachment.Builder attachments0 = src.getItemListFor(Slot.FIRST) != null
                ? toProtoAttachment(src.getItemListFor(Slot.FIRST))
                : null;
        Attachment.Builder attachments1 = src.getItemListFor(Slot.SECOND) != null
                ? toProtoAttachment(src.getItemListFor(Slot.SECOND))
                : null;

        result.setId(src.getId());
        result.setUuid(src.getUuid().toString());
        if (src.getScoreType() != null)
            result.setScoreTypeId(src.getScoreType().getId());
        result.setLastUpdateDate(src.getLastUpdate().getTime());
        result.setCreationDate(src.getCreationDate().getTime());
        if (translation0 != null)
            result.setFirstTranslation(translation0);
        if (translation1 != null)
            result.setSecondTranslation(translation1);
        if (boxProgress != null && exportScope != ImportScope.CATEGORIES)
            result.setBoxProgress(boxProgress.build().toByteString());
        if (linkedImages != null)
            result.setItemAttachment(linkedImages);
        if (attachments0 != null)
            result.setFirstAttachment(attachments0);
        if (attachments1 != null)
            result.setSecondAttachment(attachments1);
        return result;
    }

    /**
     * Maps the statistic onto the progress builder: label to checkedBy, repeat count to attempts,
     * position index to successTimes, caption to games and the word type id to extraStatus. The
     * uuid and both dates must be non-null.
     */
    private BoxProgress.BoxBuilder toProtoStatistic(WordStatistic src, boolean exportFullInfo) {
        BoxProgress.BoxBuilder result = BoxProgress.newBuilder();
        result.setId(src.getId())
                .setUuid(src.getUuid().toString())
                .setCheckedBy(src.getLabel())
                .setAttempts(src.getRepeatCount())
                .setSuccessTimes(src.getPositionIndex())
                .setLastUpdateDate(src.getLastUpdate().getTime())
                .setGames(src.getCaption())
                .setExtraStatus(src.getWordType().getId())
                .setCreationDate(src.getCreationDate().getTime());
        if (exportFullInfo) {
            result.setBoxId(src.getLearnStatus().getId());
        } else {
            // no box reference outside of a full backup
            result.setBoxId(-1);
        }

        return result;
    }

    /**
     * Each record, answer and elapsed map is serialized to bytes and stored only when present. A
     * null map leaves its field unset rather than writing an empty value. This gives four record
     * maps by learning status, four answer maps by outcome and three elapsed maps by type.
     */
    private LearningState.Builder toProtoLearningState(UserStatistic src) {
        LearningState.Builder result = LearningState.newBuilder();

        result.setId(src.getId());
        result.setElapsedTime(src.getElapsedTime());
        result.setLabel(src.getLabel());
        result.setVersion(src.getVersion());
        if (src.getRecordsMap(LearningStatus.LEARNING) != null)
            result.setLearningRecords(
                    ByteString.copyFrom(UserStatistic.serializeRecords(src.getRecordsMap(LearningStatus.LEARNING))));
        if (src.getRecordsMap(LearningStatus.LEARNED) != null)
            result.setLearnedRecords(
                    ByteString.copyFrom(UserStatistic.serializeRecords(src.getRecordsMap(LearningStatus.LEARNED))));
        if (src.getRecordsMap(LearningStatus.REPEATED) != null)
            result.setRepeatedRecords(
                    ByteString.copyFrom(UserStatistic.serializeRecords(src.getRecordsMap(LearningStatus.REPEATED))));
        if (src.getRecordsMap(LearningStatus.ADDED) != null)
            result.setAddedRecords(
                    ByteString.copyFrom(UserStatistic.serializeRecords(src.getRecordsMap(LearningStatus.ADDED))));

        if (src.getAnswers(AnswerOutcome.RIGHT) != null)
            result.setRightAnswers(ByteString.copyFrom(UserStatistic.serializeMap(src.getAnswers(AnswerOutcome.RIGHT))));
        if (src.getAnswers(AnswerOutcome.WRONG) != null)
            result.setWrongAnswers(ByteString.copyFrom(UserStatistic.serializeMap(src.getAnswers(AnswerOutcome.WRONG))));
        if (src.getAnswers(AnswerOutcome.RIGHT_REPEAT) != null)
            result.setRightRepeatAnswers(
                    ByteString.copyFrom(UserStatistic.serializeMap(src.getAnswers(AnswerOutcome.RIGHT_REPEAT))));
        if (src.getAnswers(AnswerOutcome.WRONG_REPEAT) != null)
            result.setWrongRepeatAnswers(
                    ByteString.copyFrom(UserStatistic.serializeMap(src.getAnswers(AnswerOutcome.WRONG_REPEAT))));

        if (src.getElapsedMap(ElapsedType.LEARNING) != null)
            result.setLearningElapsed(
                    ByteString.copyFrom(UserStatistic.serializeMap(src.getElapsedMap(ElapsedType.LEARNING))));
        if (src.getElapsedMap(ElapsedType.REPEATING) != null)
            result.setRepeatingElapsed(
                    ByteString.copyFrom(UserStatistic.serializeMap(src.getElapsedMap(ElapsedType.REPEATING))));
        if (src.getElapsedMap(ElapsedType.TOTAL) != null)
            result.setTotalElapsed(
                    ByteString.copyFrom(UserStatistic.serializeMap(src.getElapsedMap(ElapsedType.TOTAL))));
        return result;
    }

    /**
     * The sample is written into the transcription field and the transcription into secondText.
     * Tags are packed through Gender.encode. The creation date is optional here, unlike in the
     * other converters.
     */
    private Translation.Builder toProtoTranslation(Card src) {
        Translation.Builder result = Translation.newBuilder();
        result.setId(src.getId());
        result.setUuid(src.getUuid().toString());
        if (src.getFirstText() != null)
            result.setFirstText(src.getFirstText());
        if (src.getComment() != null)
            result.setComment(src.getComment());
        if (src.getSample() != null)
            result.setTranscription(src.getSample());
        if (src.getTranscription() != null)
            result.setSecondText(src.getTranscription());
        if (src.getTags() != null)
            result.setTags(Gender.encode(src.getTags()));
        if (src.getCreationDate() != null)
            result.setCreationDate(src.getCreationDate().getTime());
        return result;
    }

    /**
     * Builds a plain id, name and value triple; callers serialize it to bytes before adding it to
     * the backup.
     */
    private ParamMessage.ParamBuilder toProtoSetting(int id, String name, String value) {
        ParamMessage.ParamBuilder result = ParamMessage.newBuilder();
        result.setId(id);
        result.setParamName(name);
        result.setParamValue(value);
        return result;
    }

    @Override
    public ImportStatus importerFor(DocumentFile file) throws Exception {
        // Full mode: every description in the store plus all store-wide tables, with box
        // references kept.
        return writeBackup(file, true);
    }

    @Override
    public ImportStatus createImporter(DocumentFile file) throws Exception {
        // Partial mode: only descriptions given to showCategories, subcategories and word data,
        // with box ids set to -1.
        return writeBackup(file, false);
    }

    /**
     * Returns NOT_ALL_PARAMETERS_SETTED without writing when no store is bound. It returns
     * FILE_PERMISSION on any failure during building or writing, and DONE only after the message
     * has been written.
     */
    public ImportStatus writeBackup(DocumentFile file, boolean isFullImport) throws Exception {
        if (data == null) {
            return ImportStatus.NOT_ALL_PARAMETERS_SETTED;
        }
        try {
            Backup.Builder result = Backup.newBuilder();
            SparseArray<NamedItem> status = data.getStatusMap();
            SparseArray<Item> photos = data.getTypes();
            // Backup format version written into every message, whichever mode is used.
            result.setVersion(12);
            // A full backup replaces the collected list with a fresh copy of all descriptions in
            // the store, discarding anything added through showCategories.
            if (isFullImport) {
                items = new ArrayList<>();
                items.addAll(data.getDescriptions());
            }
            if (items != null) {
                Logger2.info("making backup");
                for (Description entry : items) {
                    // Top-level entries get their own lessons here, because toProtoEntry only adds
                    // lessons for children.
                    Entry.Builder entryBuilder = toProtoEntry(entry, isFullImport);
                    for (int i = 0; i < entry.getLessonCount(); i += 1) {
                        entryBuilder.addWords(toProtoWord(entry.getLessonAt(i), isFullImport));
                    }
                    result.addEntries(entryBuilder);
                }
            }
            DayStatistics stat = data.getStatistics();
            // Subcategories are looked up by index ids from 0 up to one less than the position, in
            // both modes. For example, a position of 3 writes the results of findById(0),
            // findById(1) and findById(2).
            for (int i = 0; i < stat.getPosition(); i++) {
                result.addSubcategories(toProtoSubcategory(stat.findById(i)));
            }

            // tags, photos, learning states, categories, settings and events go only into a full backup
            if (isFullImport) {
                // Iterates the sparse arrays by storage index through valueAt, so output follows
                // ascending key order and gaps in keys are skipped.
                for (int i = 0; i < status.size(); i++) {
                    result.addTags(toProtoTag(status.valueAt(i)));
                }
                for (int i = 0; i < photos.size(); i++) {
                    result.addPhotos(toProtoPhoto(photos.valueAt(i)));
                }
                Map<Long, Map<String, TrainingSession>> statistics
                        = data.getTranslator().getItems();
                // Outer keys whose session map is null are skipped. Each session is cast to
                // UserStatistic, so another session type throws and ends the backup as
                // FILE_PERMISSION.
                for (Long id : statistics.keySet()) {
                    Map<String, TrainingSession> temp = statistics.get(id);
                    if (temp != null) {
                        for (TrainingSession tempItem : temp.values()) {
                            result.addLearningStates(toProtoLearningState((UserStatistic) tempItem));
                        }
                    }
                }
                for (StatisticItem value : data.getStatisticFactory().getItems()) {
                    result.addCategories(toProtoCategory(value));
                }
                // Adds the last-backup setting only here, so partial backups never carry it.
                writeLastBackupDate(result, data.getStatistics());

                for (ObjectAction value : data.getTimer().getEntries()) {
                    result.addEvents(toProtoEvent(value));
                }
            }
            // A null stream writes nothing and is reported as FILE_PERMISSION. Write errors are
            // mapped to FILE_PERMISSION here, after try-with-resources has closed the stream.
            try (OutputStream out = StreamHelper.INSTANCE.openDocumentOutputStream(file)) {
                if (out != null) {
                    result.build().writeTo(out);
                } else {
                    return ImportStatus.FILE_PERMISSION;
                }
            } catch (Exception e) {
                Logger2.error(e.getMessage(), e);
                return ImportStatus.FILE_PERMISSION;
            }

        } catch (Exception e) {
            Logger2.error(e.getMessage(), e);
            return ImportStatus.FILE_PERMISSION;
        }
        return ImportStatus.DONE;
    }
}
