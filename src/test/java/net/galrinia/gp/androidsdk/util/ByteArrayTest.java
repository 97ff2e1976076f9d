/*
 * Checks the GPByteBigArrayUtil helpers that write primitives, chars and strings into a byte array
 * at an offset and read them back. It also checks the helpers that turn objects and enums into
 * text and back. The text form depends on the static dbgflag: with the flag off, values are plain;
 * with it on, each value carries a one-letter type tag. Because dbgflag is static, each test sets
 * it explicitly, and the saved value is put back after each test.
 */
package net.galrinia.gp.androidsdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import net.galrinia.gp.androidsdk.controller.enums.GPBonus;

import org.junit.After;
import org.junit.Test;

/** GPByteBigArrayUtil: big-endian buffers and the text conversions with and without dbgflag. */
public class ByteArrayTest {
    /**
     * JUnit creates a new instance for each test, so this captures the flag before that test
     * changes it.
     */
    private final boolean savedFlag = GPByteBigArrayUtil.dbgflag;

    @After
    public void restoreFlag() {
        GPByteBigArrayUtil.dbgflag = savedFlag;
    }

    @Test
    public void shortIntAndLongAreBigEndian() {
        byte[] buf = new byte[14];
        // The short -2 is 0xFFFE, stored high byte first as -1, -2.
        GPByteBigArrayUtil.printShort(buf, 0, (short) -2);
        GPByteBigArrayUtil.printInteger(buf, 2, 0x01020304);
        // The top byte 0x81 reads as -127 in a signed byte; the eight bytes fill offsets 6 to 13.
        GPByteBigArrayUtil.printLong(buf, 6, 0x8102030405060708L);
        assertArrayEquals(new byte[] {-1, -2, 1, 2, 3, 4, -127, 2, 3, 4, 5, 6, 7, 8}, buf);
        assertEquals(-2, GPByteBigArrayUtil.getShort(buf, 0));
        assertEquals(0x01020304, GPByteBigArrayUtil.getInteger(buf, 2));
        assertEquals(0x8102030405060708L, GPByteBigArrayUtil.getLong(buf, 6));
        // With bytes {0, 0, 1, 0}, the 1 sits one byte above the lowest, giving 1 << 8 = 256,
        // which confirms high-first order on reading.
        assertEquals(256, GPByteBigArrayUtil.getInteger(new byte[] {0, 0, 1, 0}, 0));
    }

    @Test
    public void floatDoubleCharAndStringRoundTrip() {
        byte[] buf = new byte[20];
        GPByteBigArrayUtil.printFloat(buf, 0, 1.5f);
        GPByteBigArrayUtil.printDouble(buf, 4, -0.1);
        GPByteBigArrayUtil.printCharacter(buf, 12, '\uFF21');
        GPByteBigArrayUtil.printString(buf, 14, "abc");
        // 1.5f has IEEE bits 0x3FC00000, so a big-endian write puts 0x3f then 0xc0 first.
        assertEquals(0x3f, buf[0]);
        assertEquals((byte) 0xc0, buf[1]);
        assertEquals(1.5f, GPByteBigArrayUtil.getFloat(buf, 0), 0f);
        assertEquals(-0.1, GPByteBigArrayUtil.getDouble(buf, 4), 0.0);
        assertEquals('\uFF21', GPByteBigArrayUtil.getCharacter(buf, 12));
        assertEquals("abc", GPByteBigArrayUtil.getString(buf, 14, 3));
    }

    @Test
    public void enumsTravelAsOrdinalsWithMinusOneForNull() {
        GPByteBigArrayUtil.dbgflag = false;
        // An enum travels as its ordinal, REG giving "2", and null as "-1"; with dbgflag on, the
        // same ordinal gets the tag I.
        assertEquals("2", GPByteBigArrayUtil.EnumToValues(GPBonus.class, GPBonus.REG));
        assertEquals("-1", GPByteBigArrayUtil.EnumToValues(GPBonus.class, null));
        assertEquals(GPBonus.REG, GPByteBigArrayUtil.ValuesToEnum(GPBonus.class, "2"));
        assertNull(GPByteBigArrayUtil.ValuesToEnum(GPBonus.class, "-1"));
        GPByteBigArrayUtil.dbgflag = true;
        assertEquals("I2", GPByteBigArrayUtil.EnumToValues(GPBonus.class, GPBonus.REG));
        assertEquals(GPBonus.REG, GPByteBigArrayUtil.ValuesToEnum(GPBonus.class, "I2"));
    }

    @Test
    public void textWithoutDbgflagIsParsedByTheDefaultsType() {
        GPByteBigArrayUtil.dbgflag = false;
        // Without the flag there is no tag: a float prints as 1.5 and a Boolean as 1.
        assertEquals("1.5", GPByteBigArrayUtil.objToString(1.5f));
        assertEquals("1", GPByteBigArrayUtil.objToString(Boolean.TRUE));
        // strToObj picks the parser from the type of the default: an Integer default parses "12"
        // as 12, and a Boolean default reads "0" as false.
        assertEquals(12, GPByteBigArrayUtil.strToObj("12", 99));
        assertEquals(false, GPByteBigArrayUtil.strToObj("0", true));
        assertEquals(1.5f, GPByteBigArrayUtil.strToObj("1.5", 0f), 0f);
        assertEquals(Character.valueOf('c'), GPByteBigArrayUtil.strToObj("c", 'x'));
        // the default only picks the type; it is not returned for bad text
        assertThrows(NumberFormatException.class, () -> GPByteBigArrayUtil.strToObj("x", 99));
    }

    @Test
    public void textWithDbgflagCarriesATypeTag() {
        GPByteBigArrayUtil.dbgflag = true;
        // With the flag, F, B and L tag float, Boolean and long; an object of any other type has
        // no tag and gives null.
        assertEquals("F1.5", GPByteBigArrayUtil.objToString(1.5f));
        assertEquals("B1", GPByteBigArrayUtil.objToString(Boolean.TRUE));
        assertEquals("L5", GPByteBigArrayUtil.objToString(5L));
        assertNull(GPByteBigArrayUtil.objToString(new Object()));
        // Untagged text still parses by the default's type when the flag is on.
        assertEquals(12, GPByteBigArrayUtil.strToObj("12", 0));
        // B7 reads as true, so a B value other than 1 is not read as false.
        assertEquals(true, GPByteBigArrayUtil.strToObj("B7", false));
        // A double written with its tag and read back keeps -0.25 exactly.
        assertEquals(-0.25, GPByteBigArrayUtil.strToObj(GPByteBigArrayUtil.objToString(-0.25), 0.0), 0.0);
        assertEquals("abc", GPByteBigArrayUtil.strToObj("Sabc", ""));
    }
}
