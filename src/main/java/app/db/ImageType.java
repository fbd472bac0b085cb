/*
 * Frame encodings with fixed integer ids, which are written into stored blobs and the types
 * column.
 */
package app.db;

import java.util.List;

public enum ImageType {

    JPEG                  (0),
    JPEG_WITH_MASK        (1),
    VIDEO                 (2);

    private int mId;

    ImageType(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public static ImageType fromId(int id) {
        for (ImageType imageType : ImageType.values()) {
            if (imageType.mId == id) {
                return imageType;
            }
        }
        // Unknown ids fall back to JPEG rather than failing.
        return JPEG;
    }

    public static String joinIds(List<ImageType> types) {
        String result = "";
        for (int i = 0; i < types.size(); i++) {
            // Example: [JPEG, JPEG_WITH_MASK] gives "0,1"; an empty list gives an empty string.
            result += "" + types.get(i).mId;
            if (i != (types.size() - 1)) {
                result += ",";
            }
        }
        return result;
    }

}
