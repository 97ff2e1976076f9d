/*
 * Reads a packed archive: scanHeader parses the leading header into a name-keyed table, then read
 * pulls one entry's bytes from a stream over the same archive and decrypts them through GPCrypt,
 * and dump prints the table. scanHeader must run first because read and dump both use _table, and
 * since scanHeader closes its stream, each read needs a fresh stream opened at the archive's
 * start.
 */
package net.galrinia.gp.androidsdk.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * アーカイブされたファイルの読み込み
 */
public class GPArchiveReader
{

    // アーカイブ情報のテーブル
    protected Map<String, GPArchiveFileInfo> _table;

    // アーカイブに入っているファイルの情報を出力する
    public void dump()
    {
        System.out.println("----- GPArchive.dump(begin) -----");
        for( GPArchiveFileInfo info : _table.values() )
        {
            System.out.println( info.filename +
            		" index=" + info.index +
            		" size=" + info.baseSize +
            		" csize=" + info.cryptSize);
        }
        System.out.println("----- GPArchive.dump(end) -----");
    }

    /**
     * アーカイブからファイルの読み込み
     */
    public byte[] read(InputStream in, String filename) throws IOException
    {
        // filename must be a name recorded by scanHeader; entries are keyed by the bare file name,
        // not a path.
        GPArchiveFileInfo info = _table.get( filename );
        byte[] cryptdata = new byte[info.cryptSize];	// 暗号化されたファイル情報を読み込む
        DataInputStream dis = new DataInputStream( in );
        // アーカイブ先頭から読み込み位置までスキップ（skip は要求より少なく進むことがあるので繰り返す）
        for (long rest = info.index; rest > 0; )
        {
            long n = dis.skip(rest);
            if (n <= 0) { dis.readByte(); n = 1; }   // 進まない時は 1 バイト読む（終端なら EOFException）
            rest -= n;
        }
        // The stream now sits index bytes past its start, so exactly cryptSize bytes are taken;
        // readFully throws EOFException if the archive ends early.
        dis.readFully(cryptdata);         // データ読み込み
        return GPCrypt.decrypt( cryptdata );   // データ復号化
    }

    /**
     * アーカイブのヘッダ情報を取り込み
     */
    public void scanHeader(InputStream in) throws IOException
    {
        _table = new HashMap<String, GPArchiveFileInfo>();
        
        DataInputStream dis = new DataInputStream( in );     // ファイル
        // The archive opens with two big-endian ints, the encrypted header length and the entry
        // count, followed by the encrypted header.
        int headerCrypSize = dis.readInt();                  // 暗号化されたヘッダサイズ
        int headerFileNum = dis.readInt();                   // ヘッダに含まれるファイル数
        byte[] headerCrypt = new byte[headerCrypSize];       // 暗号化された状態でバッファメモリ確保
        dis.readFully(headerCrypt);                          // データを読み込み
        // Closing the DataInputStream also closes the caller's stream.
        dis.close();                                  	     // 閉じる

        byte[] header = GPCrypt.decrypt(headerCrypt);        // ヘッダ部分の暗号を復号化

        ByteArrayInputStream bais = new ByteArrayInputStream(header);  // バイトストリーム
        DataInputStream headerIn = new DataInputStream( bais );         // バイトストリーム

        // アーカイブのヘッダ部分を読み込み、ハッシュテーブルへ格納する
        for (int i = 0; i < headerFileNum; ++i)
        {
            GPArchiveFileInfo info = new GPArchiveFileInfo();

            int length = headerIn.readInt();
            byte[] byte_filename = new byte[length];
           
            headerIn.read(byte_filename);
            // Decoded with the platform default charset, as the writer encodes it, so names only
            // match when both sides share that default.
            info.filename = new String(byte_filename);
            info.index = headerIn.readInt();
            info.cryptSize = headerIn.readInt();
            info.baseSize = headerIn.readInt();

            // A duplicate name replaces the earlier entry.
            _table.put(info.filename, info);
        }
        
        headerIn.close();
        bais.close();
    }

}
