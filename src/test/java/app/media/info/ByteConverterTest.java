package app.media.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Photo and playback control fields travel big-endian; the peer decodes them with these calls. */
public class ByteConverterTest {

    @Test
    public void valuesAreWrittenHighByteFirstAndReadBackWithTheirSign() {
        assertArrayEquals(new byte[] {0x01, 0x02}, ByteConverter.fromShort((short) 0x0102));
        assertArrayEquals(new byte[] {0, 0, 0x01, 0x02}, ByteConverter.fromInt(258));
        assertEquals((short) -2, ByteConverter.toShort(ByteConverter.fromShort((short) -2)));
        assertEquals(40000, ByteConverter.toInt(new byte[] {0, 0, (byte) 0x9C, 0x40}));
        assertEquals(-123456789, ByteConverter.toInt(ByteConverter.fromInt(-123456789)));
        assertEquals(0x8123456789ABCDEFL, ByteConverter.toLong(ByteConverter.fromLong(0x8123456789ABCDEFL)));
        assertEquals(-90.5f, ByteConverter.toFloat(ByteConverter.fromFloat(-90.5f)), 0f);
    }

    @Test
    public void wrongLengthReadsAsMinusOne() {
        assertEquals(-1, ByteConverter.toShort(new byte[] {1, 2, 3}));
        assertEquals(-1, ByteConverter.toInt(new byte[] {1, 2}));
        assertEquals(-1L, ByteConverter.toLong(new byte[4]));
    }

    @Test
    public void photoPushWithTwoEntriesParses() {
        byte[] push = {2, 8, 10, 0, 5, 11, 3, 'a', 'b', 'c', 3, 10, 0, 6};
        assertEquals(0, new PhotoCtrlData().parsePhotoPush(push));
    }
}
