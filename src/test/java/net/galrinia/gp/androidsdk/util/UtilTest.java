/*
 * Tests the helpers that need no Android runtime, so the class runs without the Robolectric
 * runner. GPCrc is checked against a known check value. GPGzip is round-tripped on raw bytes and
 * as hex app-data strings. GPRand must match java.util.Random draw for draw, and a saved state
 * must let a second generator continue the same sequence. Dates must format and parse back.
 * GPFileUtil must copy streams, name files and read files from a temporary folder.
 */
package net.galrinia.gp.androidsdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Pure Java helpers: GPCrc, GPGzip, GPRand, GPDateUtil and the stream/file part of GPFileUtil. */
public class UtilTest {
    /**
     * TemporaryFolder makes a new directory for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void crcIsReflected8408FromFfffWithoutFinalXor() {
        // the check value of this CRC-16 variant
        assertEquals(0x6F91, GPCrc.getCRC("123456789"));
        // no bytes leave the start value untouched (no final xor)
        assertEquals(0xFFFF, GPCrc.getCRC(new byte[0]));
        // chkCRC compares the given value with the CRC of the text, so changing one digit makes it
        // fail.
        assertTrue(GPCrc.chkCRC(0x6F91, "123456789"));
        assertFalse(GPCrc.chkCRC(0x6F91, "123456780"));
    }

    @Test
    public void gzipRoundTripsBytesAndPassesEmptyInput() {
        // Negative and boundary byte values check that no byte is altered on the way through gzip.
        byte[] data = {0, 1, -1, -128, 127, 10};
        assertArrayEquals(data, GPGzip.decode(GPGzip.encode(data)));
        // Empty input stays empty in both directions instead of becoming a gzip header around no
        // data.
        assertEquals(0, GPGzip.encode(new byte[0]).length);
        assertEquals(0, GPGzip.decode(new byte[0]).length);
    }

    @Test
    public void appDataRoundTripsThroughLowercaseHex() {
        String text = "games=12\nnew_seat=1\n";
        String hex = GPGzip.gpAppDataEncode(text);
        // The hex starts with 1f8b, the gzip magic bytes, so the text is gzipped and then written
        // as lowercase hex.
        assertTrue(hex, hex.matches("1f8b[0-9a-f]+"));
        assertEquals(text, GPGzip.gpAppDataDecode(hex));
        assertEquals("", GPGzip.gpAppDataEncode(""));
        assertEquals("", GPGzip.gpAppDataDecode(""));
    }

    @Test
    public void hexConversionKeepsTwoDigitsPerByteAndInvalidGzipGivesNull() {
        // Each byte gives exactly two lowercase digits with a leading zero: 0x0a becomes 0a, -1
        // becomes ff and -128 becomes 80.
        assertEquals("0aff8000", GPGzip.bin2hex(new byte[] {0x0a, -1, -128, 0}));
        assertArrayEquals(new byte[] {0x0a, -1, -128}, GPGzip.hex2bin("0aff80"));
        // an odd trailing digit is ignored
        assertArrayEquals(new byte[] {0x0a}, GPGzip.hex2bin("0af"));
        // Bytes that are not gzip make decode return null, and gpAppDataDecode turns that into an
        // empty string.
        assertNull(GPGzip.decode(new byte[] {1, 2, 3}));
        assertEquals("", GPGzip.gpAppDataDecode("010203"));
    }

    @Test
    public void randGivesTheSequenceOfJavaUtilRandom() {
        GPRand rand = new GPRand();
        // newSeed(42) must match new Random(42) on every method. This includes the power-of-two
        // bound 64, which Random serves by multiplication, and the bound 1500000000, which is
        // above 2^30 and so often hits Random's rejection loop.
        rand.newSeed(42L);
        Random ref = new Random(42L);
        for (int i = 0; i < 50; i++) {
            assertEquals(ref.nextInt(), rand.nextInt());
            assertEquals(ref.nextInt(10), rand.nextInt(10));
            assertEquals(ref.nextInt(64), rand.nextInt(64));
            assertEquals(ref.nextInt(1500000000), rand.nextInt(1500000000));
            assertEquals(ref.nextLong(), rand.nextLong());
            assertEquals(ref.nextDouble(), rand.nextDouble(), 0.0);
            assertEquals(ref.nextBoolean(), rand.nextBoolean());
        }
    }

    @Test
    public void loadSeedOfTheNowSeedContinuesTheSequence() {
        GPRand first = new GPRand();
        first.newSeed(7L);
        first.nextInt();
        // getNowSeed gives the state after one draw; loading it into a second generator makes both
        // produce the same next values.
        long state = first.getNowSeed();
        GPRand second = new GPRand();
        second.loadSeed(state);
        assertEquals(state, second.getSeed());
        for (int i = 0; i < 10; i++) {
            assertEquals(first.nextLong(), second.nextLong());
        }
        // getSeed keeps reporting the seed that was given, 7, not the current state.
        assertEquals(7L, first.getSeed());
    }

    @Test
    public void dateFormatAndParseRoundTrip() throws Exception {
        String text = "2024/02/29 23:59:58";
        assertEquals(text, GPDateUtil.getDateTimeStr(GPDateUtil.getDate(text)));
        // Null or empty text gives a null date instead of throwing.
        assertNull(GPDateUtil.getDate(null));
        assertNull(GPDateUtil.getDate(""));
        assertNull(GPDateUtil.getDateTimeStr(null));
    }

    @Test
    public void fileUtilCopiesCountsAndNamesFiles() throws Exception {
        // The 10000 bytes repeat 0 to 255 in turn, so a dropped or reordered block would change
        // the output; writeOutputStream returns the byte count.
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(10000, GPFileUtil.writeOutputStream(new ByteArrayInputStream(data), out));
        assertArrayEquals(data, out.toByteArray());
        // getFileName keeps what follows the last slash; getPrefix removes only the last
        // extension, so a.b.png gives a.b, a name without a dot stays whole and null gives null.
        assertEquals("c.tar.gz", GPFileUtil.getFileName("/a/b/c.tar.gz"));
        assertEquals("a.b", GPFileUtil.getPrefix("a.b.png"));
        assertEquals("noext", GPFileUtil.getPrefix("noext"));
        assertNull(GPFileUtil.getPrefix(null));
    }

    @Test
    public void fileUtilReportsAWriteThatFailsWhenTheLastBytesAreFlushed() {
        // Every write throws, so the assert requires writeOutputStream to pass the IOException on
        // to the caller rather than ignore it.
        OutputStream full = new OutputStream() {  // a disk that is full
            @Override
            public void write(int b) throws IOException {
                throw new IOException("no space left");
            }
        };
        assertThrows(IOException.class, () -> GPFileUtil.writeOutputStream(new ByteArrayInputStream(new byte[100]), full));
    }

    @Test
    public void readInputStreamByteReadsAFileAndGivesNullForAMissingOne() throws Exception {
        File file = tmp.newFile("data.bin");
        byte[] data = {0, -1, -128, 127, 65};
        Files.write(file.toPath(), data);
        assertArrayEquals(data, GPFileUtil.readInputStreamByte(file));
        // A file that does not exist gives null instead of an exception.
        assertNull(GPFileUtil.readInputStreamByte(new File(tmp.getRoot(), "missing.bin")));
    }
}
