package unnamed;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public enum ImageUtils {
    SINGLE;
    private final byte[] JPEG_SIGNATURE = new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};
    private static final String TAG = "Luban";
    private static final String DEFAULT_EXTENSION = ".jpg";

    /**
     * Null input and any read failure both give an empty array, so callers never see an exception.
     * The caller keeps ownership of is; only the buffer is closed here.
     */
    private byte[] readAll(InputStream is) {
        if (is == null) {
            return new byte[0];
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        int nRead;
        byte[] buf = new byte[4096];
        try {
            while ((nRead = is.read(buf, 0, buf.length)) != -1) {
                stream.write(buf, 0, nRead);
            }
        } catch (Exception ignored) {
            return new byte[0];
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        return stream.toByteArray();
    }

    /**
     * Helper method to get the proper orientation from the image file.
     *
     * @param stream the given input stream.
     */
    int getOrientation(InputStream stream) {
        // Reads the whole stream into memory first. The result is 0, 90, 180 or 270, and 0
        // whenever no orientation is found.
        return getOrientation(ImageUtils.SINGLE.readAll(stream));
    }

    private int getOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }

        int offset = 0;
        int length = 0;

        // Each segment must start with 0xFF. The scan stops at the first byte that is not 0xFF, or
        // when fewer than 4 bytes remain.
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            int marker = jpeg[offset] & 0xFF;

            // Check if the marker is a padding.
            if (marker == 0xFF) {
                // offset is not advanced, so this 0xFF is read as the prefix of the next marker.
                continue;
            }
            offset++;

            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            // Get the length and check if it is reasonable.
            length = pack(jpeg, offset, 2, false);
            if (length < 2 || offset + length > jpeg.length) {
                return 0;
            }

            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8
                    && pack(jpeg, offset + 2, 4, false) == 0x45786966
                    && pack(jpeg, offset + 6, 2, false) == 0) {
                // Skips the 2 length bytes and the 6 identifier bytes, so offset points at the
                // TIFF header. length is what is left of the segment.
                offset += 8;
                length -= 8;
                break;
            }

            // Jump to the next section.
            offset += length;
            length = 0;
        }

        // Parse the header of TIFF.
        if (length > 8) {
            int tag = pack(jpeg, offset, 4, false);
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                return 0;
            }
            // With the first byte-order form, every later field is read little-endian.
            boolean littleEndian = (tag == 0x49492A00);

            // The IFD0 offset is relative to the TIFF header, and +2 skips its entry count so
            // offset lands on the first entry. A typical offset of 8 gives count 10. Anything
            // below 10 would point back into the header.
            int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                return 0;
            }
            offset += count;
            length -= count;

            // Get the count and go through all the elements.
            count = pack(jpeg, offset - 2, 2, littleEndian);
            // Entries are 12 bytes: tag 2, type 2, count 4, value 4. That puts the 2-byte
            // orientation at offset + 8.
            while (count-- > 0 && length >= 12) {
                // Get the tag and check if it is orientation.
                tag = pack(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    int orientation = pack(jpeg, offset + 8, 2, littleEndian);
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                        default:
                            return 0;
                    }
                }
                offset += 12;
                length -= 12;
            }
        }

        return 0;
    }

    /**
     * Joins length bytes into an int, big-endian unless littleEndian is set. For bytes 0x01 0x02,
     * big-endian gives 258 and little-endian gives 513. Four bytes with the top bit set give a
     * negative value.
     */
    private int pack(byte[] bytes, int offset, int length, boolean littleEndian) {
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }

        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }

    /**
     * Whether the path is a content URI.
     */
    public static boolean isContentUri(String path) {
        // A null or empty path is never a content URI.
        if (TextUtils.isEmpty(path)) return false;

        return path.startsWith("content://");
    }

    /**
     * The input stream is JPEG file?
     */
    boolean isJpeg(InputStream is) {
        // The whole stream is buffered, but only its first 3 bytes are compared.
        byte[] jpeg = readAll(is);
        return hasJpegSignature(jpeg);
    }

    private boolean hasJpegSignature(byte[] jpeg) {
        if ((jpeg == null) || (jpeg.length < 3)) {
            return false;
        }

        byte[] signature = new byte[]{jpeg[0], jpeg[1], jpeg[2]};
        return Arrays.equals(JPEG_SIGNATURE, signature);
    }

    /**
     * Return the image file extension, like .png or .jpg; .jpg if it cannot be read.
     *
     * @param streamSource image source
     * @return extension
     */
    String getImageExtension(StreamSource streamSource) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // Set inJustDecodeBounds to true, only the image size is calculated
            // Only the header is decoded, and an outMimeType such as "image/png" becomes ".png". A
            // null type or a failing stream falls through to ".jpg".
            BitmapFactory.decodeStream(streamSource.open(), null, options);
            return options.outMimeType.replace("image/", ".");
        } catch (Exception ignored) {
        }
        return DEFAULT_EXTENSION;
    }

    /**
     * Return true if the file is larger than [size] KB, or if no size limit is set.
     */
    boolean isFileLargerThan(int size, String filePath) {
        // A size of zero or less means no limit, so every file counts as larger. A missing file
        // never counts as larger.
        if (size > 0) {
            File file = new File(filePath);
            if (!file.exists()) return false;

            // size is in KB, and widening it before the shift keeps large limits from overflowing.
            // For example, 100 becomes 102400 bytes.
            return file.length() > ((long) size << 10);
        }
        return true;
    }
}
