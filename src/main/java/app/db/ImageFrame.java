/*
 * Holds one image as encoded bytes plus a format tag, and converts between Android bitmaps and
 * that stored form. setBitmap measures transparency and picks either a plain JPEG or a masked
 * layout: two length ints, then the image JPEG, then a grayscale mask JPEG. getBitmap dispatches
 * on type to the matching decoder. MediaImage reads data and type directly when it packs frames
 * into its blob, and calls set when it rebuilds frames from one.
 */
package app.db;

import android.graphics.Bitmap;

import app.model.Thumbnail;
import app.util.CommonUtils;
import app.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class ImageFrame implements Thumbnail {

    public byte[] data = null;
    /**
     * Default type before any bitmap or stored bytes are set; while data is null every decoder
     * returns null.
     */
    public ImageType type = ImageType.JPEG_WITH_MASK;

    ImageFrame() {
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        // Only the two JPEG types are decoded, so a frame of type VIDEO falls through and yields
        // null.
        switch (type) {
            case JPEG:
                bitmap = decodeJpeg();
                break;
            case JPEG_WITH_MASK:
                bitmap = decodeJpegWithMask();
                break;
        }
        return bitmap;
    }

    protected Bitmap decodeJpeg() {
        Bitmap bitmap = null;
        if (data != null) {
            try {
                bitmap = CommonUtils.INSTANCE.decodeBitmap(data);
            } catch (Exception e) {
                Logger2.log("getJpeg", e);
            }
        }
        return bitmap;
    }

    protected Bitmap decodeJpegWithMask() {
        Bitmap result = null;
        if (data != null) {
            try {
                ByteBuffer byteBuffer = ByteBuffer.wrap(data);
                // Reads the header written by setAsJpegWithMask, two big-endian ints giving the
                // image and mask lengths. A truncated buffer makes get throw, which is logged, and
                // the method returns null.
                int sizeJpeg1 = byteBuffer.getInt();
                int sizeJpeg2 = byteBuffer.getInt();
                byte jpeg1[] = new byte[sizeJpeg1], jpeg2[] = new byte[sizeJpeg2];

                byteBuffer.get(jpeg1);
                byteBuffer.get(jpeg2);
                result = CommonUtils.INSTANCE.applyMask(jpeg1, jpeg2);
            } catch (Exception e) {
                Logger2.log("getJpegTransparentBitmap", e);
            }
        }

        return result;
    }

    protected void setAsJpeg(Bitmap image) {
        // Cleared first, so a failed encode leaves data null with type already set to JPEG.
        data = null;
        type = ImageType.JPEG;
        if (image != null) {
            try {
                data = CommonUtils.INSTANCE.toJpegBytes(image);
            } catch (Exception e) {
                Logger2.log("setAsJpeg", e);
            }
        }
    }

    protected void setAsJpegWithMask(Bitmap image) {
        data = null;
        type = ImageType.JPEG_WITH_MASK;
        if (image != null) {
            try {
                // The grayscale copy of the image becomes the mask stored after the image bytes.
                Bitmap toMask = CommonUtils.INSTANCE.toGrayscale(image);
                if (toMask != null) {
                    byte imageBytes[] = CommonUtils.INSTANCE.toJpegBytes(image);
                    byte maskBytes[] = CommonUtils.INSTANCE.toJpegBytes(toMask);
                    // Eight-byte header of two ints. Example: a 1000-byte image JPEG and a
                    // 300-byte mask give data of 8 + 1000 + 300 = 1308 bytes.
                    byte[] result = new byte[8];
                    ByteBuffer byteBuffer = ByteBuffer.wrap(result);
                    byteBuffer.putInt(imageBytes.length);
                    byteBuffer.putInt(maskBytes.length);
                    int size = 0;;
                    size += result.length + imageBytes.length + maskBytes.length;
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(size);
                    byteArrayOutputStream.write(result);
                    byteArrayOutputStream.write(imageBytes);
                    byteArrayOutputStream.write(maskBytes);
                    this.data = byteArrayOutputStream.toByteArray();
                }
                toMask.recycle();
            } catch (Exception e) {
                Logger2.log("setBitmap like Jpeg Transparent", e);
            }
        }

    }

    public void setBitmap(Bitmap image) {
        // A null image leaves the current data and type untouched.
        if (image != null) {
            try {
                // More than 5% transparent pixels selects the masked form, for example a ratio of
                // 0.1. A ratio of 0.05 or less stores a plain JPEG, which has no alpha channel.
                boolean hasAlpha = CommonUtils.INSTANCE.getTransparentRatio(image) > 0.05f;
                if (hasAlpha) {
                    setAsJpegWithMask(image);
                } else {
                    setAsJpeg(image);
                }
            } catch (Exception e) {
                Logger2.log("setBitmap", e);
            }
        }
    }

    /**
     * Same type and same bytes.
     */
    @Override
    public boolean matches(Thumbnail target) {
        if (this == target) {
            return true;
        }
        if (!(target instanceof ImageFrame)) {
            return false;
        }
        ImageFrame other = (ImageFrame) target;
        // Arrays.equals treats two null arrays as equal, so two frames with no data and the same
        // type match.
        return type == other.type && Arrays.equals(data, other.data);
    }

    /**
     * Used when frames are rebuilt from a stored blob; nothing is decoded here.
     */
    void set(byte[] data, ImageType type) {
        this.data = data;
        this.type = type;
    }

}
