/*
 * Moves bytes between streams, files and memory for app code. writeOutputStream does the buffered
 * copy that openFileOutput reuses to fill app-private files. outImageFile saves a Bitmap as a PNG
 * under the app's external Pictures folder and registers it with the media store.
 * readInputStreamByte loads a file into a byte array, while getFileName and getPrefix only parse
 * name strings. No state is shared between calls.
 */
package net.galrinia.gp.androidsdk.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class GPFileUtil {

    /**
     * Copies inputStream to outputStream in 4096-byte chunks and returns the number of bytes
     * copied, which is 0 for an empty input. Streams that are already buffered are used as given,
     * so no second buffer is stacked on them. Both streams are closed before return, so the caller
     * gives up both.
     */
    public static int writeOutputStream( InputStream inputStream, OutputStream outputStream ) throws IOException {

        byte buffer[] = new byte[4096];
        int outputCount = 0;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try
        {
            if ( inputStream instanceof BufferedInputStream ) {
                bufferedInputStream = (BufferedInputStream)inputStream;
            } else {
                bufferedInputStream = new BufferedInputStream( inputStream );
            }
            if ( outputStream instanceof BufferedOutputStream ) {
                bufferedOutputStream = (BufferedOutputStream)outputStream;
            } else {
                bufferedOutputStream = new BufferedOutputStream( outputStream );
            }

            while ( true )
            {
                int readlen = bufferedInputStream.read( buffer, 0, buffer.length );
                if ( -1 == readlen ) {
                    break;
                }
                bufferedOutputStream.write( buffer, 0, readlen );
                outputCount += readlen;
            }
            // 残りのバッファをここで書き出すので、書き込みの失敗（容量不足など）は呼び出し元へ届く
            bufferedOutputStream.flush();
        } finally {
            // The output has been flushed above when the copy succeeded. Errors from either close
            // are swallowed, so only exceptions from the copy and the flush reach the caller.
            try
            {
                if ( null != bufferedOutputStream ) {
                    bufferedOutputStream.close();
                }
            } catch ( Exception e ) {}

            try
            {
                if ( null != bufferedInputStream ) {
                    bufferedInputStream.close();
                }
            } catch ( Exception e ) {}
        }

        return outputCount;
    }

    /**
     * MODE_PRIVATE creates the file in the app's private files directory or truncates an existing
     * one. fileName must contain no path separator, because Context.openFileOutput rejects one.
     */
    public static int openFileOutput( String fileName, InputStream inputStream, Context context ) throws IOException {

        FileOutputStream fileOutputStream = context.openFileOutput( fileName, Context.MODE_PRIVATE );
        return writeOutputStream( inputStream, fileOutputStream );
    }




    /**
     * Returns the last path segment, e.g. "a/b/c.png" gives "c.png". Only the string is parsed, so
     * the file need not exist.
     */
    public static String getFileName(String fileNameEx) {
        return new File(fileNameEx).getName();
    }

    /**
     * Cuts at the last dot anywhere in the string: "a.tar.gz" gives "a.tar", "name" stays "name",
     * ".hidden" gives "" and "dir.v2/file" gives "dir".
     */
    public static String getPrefix(String fileNameEx) {

        if (fileNameEx == null) {
            return null;
        }

        String str = fileNameEx;
        int idx = str.lastIndexOf(".");
        if (idx != -1) {
            str = str.substring(0, idx);
        }

        return str;
    }

    /**
     * Saves image as a full-quality PNG at <Pictures dir>/dir/fname and inserts a media-store row
     * holding that path. If the file already exists it is left alone and no row is added. Failures
     * while writing or inserting are only logged, so callers get no signal of them.
     */
    public static void outImageFile(Context con, String dir, String fname, Bitmap image) {
        final String root = con.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/" + dir + "/";
        File file = new File(root, fname);
        if (!file.exists()) {
            // mkdir creates only the last directory level, so dir should be a single name. Its
            // result is ignored; if the folder is still missing, the open below fails into the
            // catch.
            file.getParentFile().mkdir();
            try {
                FileOutputStream out = new FileOutputStream(file, true);
                try {
                    image.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }

                ContentValues values = new ContentValues();
                ContentResolver contentResolver = con.getContentResolver();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.TITLE, fname);
                values.put(MediaStore.Images.Media.DATA, file.getPath());

                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


            } catch (Exception e) {
                Log.e("Error", "" + e.toString());
            }

        }
    }

    /**
     * Returns null only when the file can't be opened, because the output buffer is created after
     * the open succeeds.
     */
    public static byte[] readInputStreamByte(File file) {
        FileInputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byteArrayOutputStream = new ByteArrayOutputStream();
            int ch = 0;
            while ((ch = inputStream.read()) != -1) {
                byteArrayOutputStream.write((char) ch);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 読み込み途中で失敗した場合は、そこまでに読み込めた分を返す
        if (byteArrayOutputStream != null) {
            return byteArrayOutputStream.toByteArray();
        }
        return null;
    }
}
