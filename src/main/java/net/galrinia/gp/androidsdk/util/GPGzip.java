/*
 * Turns strings into hex text of their gzip-compressed bytes and back. gpAppDataEncode runs encode
 * and then bin2hex; gpAppDataDecode runs hex2bin and then decode. All work is done in memory, with
 * no shared state. Errors inside encode and decode are printed rather than thrown.
 */
package net.galrinia.gp.androidsdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GPGzip {

    /**
     * Decompresses a complete gzip byte array, and an empty array is returned as is. Invalid or
     * truncated gzip data makes the read throw, so null is returned rather than partial output.
     */
    public static byte[] decode(byte[] decodeData)
    {
        if (0 >= decodeData.length) {
            return decodeData;
        }
        byte[] returnValue = null;

        GZIPInputStream gzipInputStream = null;

        try
        {
            gzipInputStream = new GZIPInputStream( new ByteArrayInputStream( decodeData ) );

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int cur;
            while ( 0 <= ( cur = gzipInputStream.read() ) ) {
                baos.write( cur );
            }

            returnValue = baos.toByteArray();
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
        finally
        {
            try {
                if ( null != gzipInputStream ) {
                    gzipInputStream.close();
                }
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }

        return returnValue;
    }

    /**
     * An empty array is returned unchanged, not wrapped as an empty gzip stream.
     */
    public static byte[] encode(byte[] encodeData)
    {
        if (0 >= encodeData.length) {
            return encodeData;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        GZIPOutputStream gzipOutputStream = null;
        try
        {
            gzipOutputStream = new GZIPOutputStream( baos );
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
        try
        {
            gzipOutputStream.write( encodeData );
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
        try
        {
            // close writes the remaining compressed data and the gzip trailer into baos, so it
            // must run before toByteArray.
            gzipOutputStream.close();
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }

        byte[] result = baos.toByteArray();

        try
        {
            baos.flush();
            baos.close();
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads two hex digits per byte, e.g. "0aff" gives {0x0a, (byte)0xff}. A trailing odd digit is
     * ignored, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hex2bin( String target )
    {
        byte[] bytes = new byte[target.length() / 2];
        for ( int i = 0; i < bytes.length; i++ ) {
            bytes[i] = ( byte )Integer.parseInt( target.substring(i*2, (i*2) + 2 ), 16 );
        }

        return bytes;
    }

    public static String bin2hex( byte[] bytes )
    {
        StringBuffer stringBuffer = new StringBuffer();

        for ( byte b : bytes ) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff". Single digits get a leading zero, so each byte always yields two
            // lowercase characters.
            String hex = Integer.toHexString( b & 0xFF );
            if ( 1 == hex.length() ) {
                stringBuffer.append( "0" );
            }
            stringBuffer.append( hex );
        }

        return stringBuffer.toString();
    }

    public static String gpAppDataEncode( String source ) {

        // getBytes uses the platform default charset, and decoding uses the same default, so the
        // text round-trips only under the same charset setting.
        byte[] bytes = encode(source.getBytes());
        if ( null == bytes ) {
            return "";
        }

        return bin2hex( bytes );
    }

    public static String gpAppDataDecode( String source ) {

        byte[] bytes = decode(hex2bin(source));
        if ( null == bytes ) {
            return "";
        }

        return new String( bytes );
    }
}
