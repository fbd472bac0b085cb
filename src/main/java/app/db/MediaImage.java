/*
 * Stores the whole frame list in one row of the media table. The row holds a single blob, a
 * comma-joined list of frame type ids, a uuid and a creation date. Accessors call ensureLoaded, so
 * a saved object with no frames in memory queries its row through open. Edits set the FIELDS
 * change flag, and persist writes an update only when that flag is set, then clears it. toBlob and
 * readFrames are inverse encodings of the frame list.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.model.ActionType;
import app.model.ChangeKind;
import app.model.ItemList;
import app.model.ObjectActionLog;
import app.model.Thumbnail;
import app.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Изображение из таблицы media: набор кадров, хранимых в базе одним blob-ом.<br>
 * Кадры читаются из базы при первом обращении.
 */
public class MediaImage extends BaseDbEntity implements ItemList {
    /**
     * Starts as the time the object is created; open replaces it with the stored value.
     */
    private Date creationDate = CommonUtils.INSTANCE.getCurrentDate();
    /**
     * null means no frames in memory. An empty list is a different state: it still encodes to a
     * blob and can be saved.
     */
    private List<ImageFrame> frames = null;

    /**
     * open uses ordinal() as the cursor column index, so the constant order must match the column
     * order that Select * returns for the media table.
     */
    public enum Column {
        ID        ("id"),
        VALUES    ("'values'"),
        TYPES     ("'types'"),
        UUID      ("uuid"),
        CREATION_DATE ("creation_date");
        
        private String name = "";

        Column(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }


    public MediaImage() {
    }

    /**
     * Parses the layout written by toBlob: the count, then count sizes, then count type ids, then
     * the frame bytes in order. Example: count 2 with sizes 100 and 50 reads a 20-byte header,
     * then 150 bytes of frames. Each frame gets a newly allocated array.
     */
    private void readFrames(byte[] data) {
        frames = null;
        if (data != null) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            int count = byteBuffer.getInt();
            frames = new ArrayList<>();

            int sizes[] = new int[count];
            int types[] = new int[count];
            for (int i = 0; i < count; i++) {
                sizes[i] = byteBuffer.getInt();
            }
            for (int i = 0; i < count; i++) {
                types[i] = byteBuffer.getInt();
            }
            for (int i = 0; i < count; i++) {
                byte[] bytes = new byte[sizes[i]];
                byteBuffer.get(bytes);
                ImageFrame imageFrame = new ImageFrame();
                imageFrame.set(bytes, ImageType.fromId(types[i]));
                frames.add(imageFrame);
            }
        } else {
            frames = null;
        }
    }

    // подгружаем кадры из базы, если объект уже сохранен, а кадры еще не прочитаны
    private void ensureLoaded() {
        // An entityId of -1 marks an unsaved object, which has nothing to load. If open finds no
        // row, frames stay null and the next accessor queries again.
        if ((entityId != -1) && (frames == null)) {
            open();
        }
    }

    private ContentValues toValues() {
        return toValuesWithOptionalId(false);
    }

    /**
     * Returns null when toBlob returns null, for example when frames is null.
     */
    private ContentValues toValuesWithOptionalId(boolean withId) {
        ContentValues values = null;

        byte[] bytes = toBlob();
        String types = getTypesString();

        if (bytes != null) {
            values = new ContentValues();
            values.put(Column.VALUES.toString(), bytes);
            values.put(Column.TYPES.toString(), types);
            values.put(Column.CREATION_DATE.toString(), creationDate.getTime());
            if (withId) {
                values.put(Column.ID.toString(), entityId);
            }
            // An object saved for the first time gets a random uuid here. It is kept on the object
            // and reused by later saves.
            if (uuid == null) {
                uuid = CommonUtils.INSTANCE.randomUuid();
            }
            values.put(Column.UUID.toString(), CommonUtils.INSTANCE.uuidToString(uuid));
        }

        return values;
    }

    /**
     * Replaces all frames with the decoded blob and marks the object changed; a null blob leaves
     * frames null.
     */
    public void setData(byte[] data) {
        readFrames(data);
        add(ChangeKind.FIELDS);
    }

    @Override
    public void open() {
        if (isValid()) {
            Cursor cursor = database.rawQuery("Select * from media where " + Column.ID.toString() + " = " + Integer.valueOf(entityId).toString(), null);
            boolean needClose = false, needSetUuid = false;
            frames = null;
            if (cursor.moveToFirst()) {
                byte[] bytes = cursor.getBlob(Column.VALUES.ordinal());
                // The uuid column is read only when getCatalogId() is 6 or more; otherwise uuid
                // keeps its current value.
                if (getCatalogId() >= 6) {
                    final String lUuid = cursor.getString(Column.UUID.ordinal());
                    // An empty stored uuid gets a new random one, which is written back after the
                    // cursor is closed.
                    if (TextUtils.isEmpty(lUuid)) {
                        uuid = CommonUtils.INSTANCE.randomUuid();
                        needSetUuid = true;
                    } else {
                        uuid = CommonUtils.INSTANCE.parseUuid(lUuid);
                    }
                }
                if (!cursor.isNull(Column.CREATION_DATE.ordinal())) {
                    creationDate = CommonUtils.INSTANCE.dateFromMillis(cursor.getLong(Column.CREATION_DATE.ordinal()));
                } else {
                    creationDate = CommonUtils.INSTANCE.getCurrentDate();
                    add(ChangeKind.FIELDS);
                    needClose = true;
                }
                readFrames(bytes);
            }
            cursor.close();

            if (needClose) {
                close();
            }
            // Loading is not an edit, so the flag is cleared and a later persist does not rewrite
            // the row unless something changes.
            remove(ChangeKind.FIELDS);


            // Stores the uuid generated above for this row.
            if (needSetUuid) {
                updateUuid("media", Column.ID.toString(), Column.UUID.toString());
            }
        }
    }

    @Override
    public UUID getUuid() {
        ensureLoaded();
        return uuid;
    }

    @Override
    public void delete() {
        // The row is deleted only for a saved object. The action log, clearing of frames and the
        // parent notification run in either case.
        if (isReady() && (entityId > -1)) {
            final String where = Column.ID.toString() + " = ?";
            database.delete("media", where, new String[]{String.valueOf(entityId)});
        }
        ObjectActionLog objectActionLog = getTimer();
        if (objectActionLog != null) {
            objectActionLog.addMedia(ActionType.DELETE, this);
        }
        clear();
        if (isAutoCommit()) {
            getParent().onRowChanged(6, entityId);
        }
    }

    @Override
    public void putValue(int index, Thumbnail thumbnail) {
        ensureLoaded();
        // putValue only replaces and never appends; an out-of-range index is ignored. thumbnail
        // must be an ImageFrame, or the cast throws.
        if ((index >= 0) && (index < getSize())) {
            frames.set(index, (ImageFrame)thumbnail);
            add(ChangeKind.FIELDS);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (MediaImage.class != o.getClass())) {
            return false;
        }
        MediaImage that = (MediaImage)o;
        boolean isEquals = true;
        // Ids decide inequality only when both objects are saved. Otherwise, or when the ids
        // match, the objects are equal when neither has frames or both have the same frame count.
        // Frame contents are not compared.
        if ((entityId != -1) && (that.entityId != -1) && (entityId != that.entityId)) {
            isEquals = false;
        }
        if (frames != null) {
            if ((that.frames == null) || (frames.size() != that.getSize()) || (!isEquals)) {
                return false;
            }
        } else {
            if ((that.frames != null) || (!isEquals)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void close() {
        persist(false);
    }

    @Override
    public int getSize() {
        ensureLoaded();
        return (frames != null ? frames.size() : 0);
    }

    @Override
    public Thumbnail getValue(int index) {
        ensureLoaded();
        if ((index >= 0) && (index < getSize())) {
            return frames.get(index);
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Uses only the in-memory frame count, which is the same for any two objects that equals
        // accepts.
        return frames != null ? frames.size() : 0;
    }

    @Override
    public int addValue(Thumbnail thumbnail) {
        // For a saved object the stored frames are loaded first, so the new frame is appended
        // after them instead of replacing them.
        ensureLoaded();
        if (frames == null) {
            frames = new ArrayList<>();
        }
        frames.add((ImageFrame) thumbnail);
        add(ChangeKind.FIELDS);
        // Index of the appended frame, for example 0 for the first frame of a new image.
        return (frames.size() - 1);
    }

    @Override
    public void clear() {
        // Drops only the in-memory frames; a saved object reloads them on next access.
        frames = null;
    }

    @Override
    public Date getCreationDate() {
        return creationDate;
    }

    @Override
    public void persist(boolean refresh) {
        boolean needUpdate = false;
        if (isReady()) {
            // An unsaved object is inserted only when it has frames. insert returns the new row
            // id, or -1 on failure, which leaves the object unsaved.
            if (entityId < 0) {
                if (frames != null) {
                    entityId = (int)database.insert("media", null, toValues());
                }
            } else {
                // With refresh false and the row present, the row is updated below if FIELDS is
                // set. Otherwise, when refresh is true or the row is missing, a new row is
                // inserted with the current id.
                if (!refresh && (existsRow("media", Column.ID.toString(), entityId))) {
                    needUpdate = true;
                } else {
                    if (frames != null) {
                        entityId = (int)database.insert("media", null, toValuesWithOptionalId(true));
                    }
                }
            }
            if (needUpdate && isFlagSet(ChangeKind.FIELDS)) {
                database.update("media", toValues(), Column.ID.toString() + " = ?", new String[]{String.valueOf(entityId)});
            }
            // Cleared after every save attempt, so repeated persist calls do not write the same
            // edits again.
            remove(ChangeKind.FIELDS);
        }

    }

    @Override
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public void setLastUpdate(Date lastUpdate) {

    }

    /**
     * Images keep no last-update time, so this is the creation date.
     */
    @Override
    public Date getLastUpdate() {
        return creationDate;
    }

    /**
     * Compares the frames one by one, not id or uuid.
     */
    @Override
    public boolean matches(ItemList target) {
        if (this == target) {
            return true;
        }
        if (target == null || getSize() != target.getSize()) {
            return false;
        }
        // getValue loads frames on first use. The sizes are equal here, so each index is in range
        // on both sides.
        for (int i = 0; i < getSize(); i++) {
            if (!getValue(i).matches(target.getValue(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setUuid(UUID inUuid) {
        ensureLoaded();
        uuid = inUuid;
    }

    @Override
    public String toString() {
        return "image_id = " + entityId;
    }


    @Override
    public ItemList load(Class<ItemList> itemListClass) {
        return loadAll(itemListClass, false);
    }

    @Override
    public ItemList loadAll(Class<ItemList> setClass, boolean copyUuid) {
        // The copy goes through toBlob and setData, so it gets its own frame objects and byte
        // arrays instead of sharing them.
        MediaImage mediaImage = new MediaImage();
        ensureLoaded();
        if (creationDate != null) {
            mediaImage.creationDate = CommonUtils.INSTANCE.dateFromMillis(creationDate.getTime());
        }
        if (frames != null) {
            mediaImage.setData(this.toBlob());
        }
        if (copyUuid && (uuid != null)) {
            mediaImage.uuid = CommonUtils.INSTANCE.normalizeUuid(uuid);
        }
        // A saved source without pending edits drops its frames. They are read from the database
        // again on next access.
        if ((entityId != -1) && !isFlagSet(ChangeKind.FIELDS)) {
            clear();
        }
        // Marked as changed even when no frames were copied, so the copy's date and uuid are
        // written when it is persisted.
        mediaImage.add(ChangeKind.FIELDS);
        return mediaImage;
    }

    /*
     * [int - количество] [int - размер0] [int - размер1] ... [int - типN] [frame1 - Bytes] ...
     */
    public byte[] toBlob() {
        byte[] result = null;
        ensureLoaded();
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            // Header size is 4 bytes for the count, plus 4 per frame for sizes and 4 per frame for
            // types, so two frames give 20 bytes. The running size only sets the stream's initial
            // capacity.
            int size = frames.size() * 4;
            size += 4;
            size += frames.size() * 4;
            byte[] bytes = new byte[size];
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
            byteBuffer.putInt(frames.size());
            for (int i = 0; i < frames.size(); i++) {
                byteBuffer.putInt(frames.get(i).data.length);
                size += frames.get(i).data.length;
            }
            for (int i = 0; i < frames.size(); i++) {
                byteBuffer.putInt(frames.get(i).type.getId());
                size += 4;
            }
            byteArrayOutputStream = new ByteArrayOutputStream(size);
            byteArrayOutputStream.write(bytes);
            for (int i = 0; i < frames.size(); i++) {
                byteArrayOutputStream.write(frames.get(i).data);
            }
        } catch (Exception ignore) {
        }

        if (byteArrayOutputStream != null) {
            result = byteArrayOutputStream.toByteArray();
        }

        return result;
    }

    /**
     * Gives the frame type ids in frame order, for example "0,1", or an empty string when there
     * are no frames.
     */
    public String getTypesString() {
        ensureLoaded();
        String result = "";

        if ((frames != null) && (frames.size() > 0)) {
            List<ImageType> list = new ArrayList<>();
            for (ImageFrame frame : frames) {
                list.add(frame.type);
            }
            result = ImageType.joinIds(list);
        }
        
        return result;
    }

}
