/*
 * Detects an image's orientation or type by asking a list of header parsers in turn and returning
 * the first answer that is not the "unknown" value, which is -1 for orientation and
 * ImageType.UNKNOWN for type. Each public entry point wraps one input source (a stream, a byte
 * buffer or a file descriptor rewinder) in a small callback that runs one parser, and a shared
 * loop walks the list. Stream sources are rewound after every parser, so each parser reads from
 * the same starting point.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public abstract class ImageHeaderParserUtils {
    /**
     * Wraps one input source so that the shared orientation loop can run any parser against it
     * without knowing the source type.
     */
    private interface OrientationParser {
        int parseOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Type counterpart of OrientationParser, driven by applyTypeParsers.
     */
    private interface TypeParser {
        ImageType parseType(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * Returns the first orientation that is not -1, so list order sets priority; an empty list, or
     * one where every parser gives -1, yields -1. An exception from a parser propagates and ends
     * the loop. For example, if the parsers return -1 and then 6, the result is 6 and any later
     * parsers are never called.
     */
    private static int applyOrientationParsers(List<ImageHeaderParser> parsers, OrientationParser parser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int result = parser.parseOrientation((ImageHeaderParser) parsers.get(i));
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool) throws IOException {
        // A null stream short-circuits to -1 without calling any parser.
        if (is == null) {
            return -1;
        }
        InputStream toRestore;
        // Each parser must be able to rewind, so a stream that cannot mark is wrapped in a
        // buffered stream backed by the array pool, which can.
        if (is.markSupported()) {
            toRestore = is;
        } else {
            toRestore = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        final InputStream is2 = toRestore;
        // Allows up to 5 MiB to be read by the parsers before the stream is reset.
        is2.mark(5242880);
        return applyOrientationParsers(parsers, new OrientationParser() {
            @Override
            public int parseOrientation(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(is2, byteArrayPool);
                } finally {
                    // Reset runs in finally, so even a parser that throws leaves the stream back
                    // at the mark before the exception propagates.
                    is2.reset();
                }
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool byteArrayPool) throws IOException {
        return applyOrientationParsers(parsers, new OrientationParser() {
            @Override
            public int parseOrientation(ImageHeaderParser parser) throws IOException {
                InputStream inputStream = null;
                try {
                    // Each parser gets a fresh stream over the freshly rewound descriptor, so no
                    // mark limit applies on this path.
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(inputStream, byteArrayPool);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        // Closing failures are ignored.
                    }
                    // Rewinds again after closing, so the next parser, or the caller once the loop
                    // ends, finds the descriptor at its start.
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Uses the same mark, wrap and reset scheme as the stream overload of getOrientation; a null
     * stream gives UNKNOWN.
     */
    public static ImageType getType(List<ImageHeaderParser> parsers, final InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageType.UNKNOWN;
        }
        InputStream toRestore;
        if (is.markSupported()) {
            toRestore = is;
        } else {
            toRestore = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        final InputStream is2 = toRestore;
        // Allows up to 5 MiB to be read by the parsers before the stream is reset.
        is2.mark(5242880);
        return applyTypeParsers(parsers, new TypeParser() {
            @Override
            public ImageType parseType(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(is2);
                } finally {
                    is2.reset();
                }
            }
        });
    }

    /**
     * The same buffer object is handed to every parser in turn; a null buffer gives UNKNOWN.
     */
    public static ImageType getType(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageType.UNKNOWN;
        }
        return applyTypeParsers(parsers, new TypeParser() {
            @Override
            public ImageType parseType(ImageHeaderParser parser) throws IOException {
                return parser.getType(buffer);
            }
        });
    }

    /**
     * Opens a new buffered stream per parser over the rewound descriptor and rewinds again
     * afterwards, as the descriptor overload of getOrientation does.
     */
    public static ImageType getType(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool byteArrayPool) throws IOException {
        return applyTypeParsers(parsers, new TypeParser() {
            @Override
            public ImageType parseType(ImageHeaderParser parser) throws IOException {
                InputStream inputStream = null;
                try {
                    inputStream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(inputStream);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        // Closing failures are ignored.
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Returns the first type other than UNKNOWN, in list order; an empty list, or one where every
     * result is UNKNOWN, gives UNKNOWN.
     */
    private static ImageType applyTypeParsers(List<ImageHeaderParser> parsers, TypeParser parser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageType result = parser.parseType((ImageHeaderParser) parsers.get(i));
            if (result != ImageType.UNKNOWN) {
                return result;
            }
        }
        return ImageType.UNKNOWN;
    }
}
