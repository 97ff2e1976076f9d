/*
 * Packs the regular files of one directory into a single archive written beside it, named as the
 * directory path plus .gpa. pack makes three passes over one file list: it reads and encrypts each
 * file to learn its encrypted size, then gives each entry a running offset starting after the
 * header, then writes the two leading ints, the encrypted header and each file re-read and
 * re-encrypted. The Vector keeps the listing order, so header entries and data blocks follow the
 * same sequence.
 */
package net.galrinia.gp.androidsdk.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * アーカイブ作成
 *
 */
public class GPArchiveWriter
{

    // アーカイブファイル情報のテーブル
	// _table.size() で、ファイル数を取得できる
    private Vector<GPArchiveFileInfo> _table;

    /**
     * コンストラクタ
     * 引数ディレクトリのファイルをアーカイブにまとめる
     */
    public GPArchiveWriter(String path) throws IOException
    {
        // Building the object writes the archive at once; if pack throws, the constructor throws
        // too.
        pack(path);
    }

    /**
     * アーカイブを作成
     */
    public void pack(String path) throws IOException
    {
        int i;

        // アーカイブ内の各ファイル情報のテーブルを作成
        // <ファイル名, 各ファイル情報>
        // ファイル名の一覧を取得
        _table = new Vector<GPArchiveFileInfo>();

        // 引数のディレクトリ名 -> 名前から、ディレクトリのファイル一覧を取得する
        File dir = new File( path );

        // 存在しない
        if( !dir.exists() )  throw new IOException( dir.getPath() + "is not directory." );

        // ディレクトリではない
        if( !dir.isDirectory() ) throw new IOException( dir.getPath() + "is not directory." );

        // ディレクトリのファイル一覧のリストを作成（サブディレクトリは含めない）
        File[] files = dir.listFiles(File::isFile);

        // 各ファイルの暗号化されたファイルサイズを取得し、ヘッダへ入れ込む
        for (i = 0; i < files.length; ++i)
        {
            // The canonical path is kept so later passes can reopen the file; only the bare name
            // goes into the header.
            GPArchiveFileInfo info = new GPArchiveFileInfo();

            // ファイル1つの情報を作成
            info.filename = files[i].getCanonicalPath();  // 各ファイル名
            info.baseSize = (int)files[i].length();       // 各ファイルサイズ

            // ファイルを暗号化
            byte[] data = new byte[info.baseSize];
            FileInputStream fis = new FileInputStream(files[i]);
            fis.read(data);
            fis.close();
            // Encrypting here only measures cryptSize; these bytes are dropped and the file is
            // encrypted again when the data is written.
            data = GPCrypt.encrypt( data );

            // 暗号化したファイルサイズ
            info.cryptSize = data.length; 

            // テーブルに格納
            _table.add(info);
        }

        // 各ファイルの先頭インデックスを計算し、テーブルへ入れ込む
        // ファイルの先頭サイズはヘッダサイズ + ファイル数のサイズ
        int headersize = 0;
        // Each entry adds 4 for the name length, the name's byte count and 12 for the offset and
        // two sizes. Names a.png and bg.jpg give 21 + 22 = 43, and the two leading ints bring the
        // first offset to 51.
        for (i = 0; i < _table.size(); ++i)
        {
            GPArchiveFileInfo info = _table.get(i);
           
            // 各ファイル名の長さを加算
            File filename = new File(info.filename);
 
            // ファイル名長（4バイト）分、各ファイル名、クリア後サイズ、暗号化後サイズの情報（各ファイル4バイト）
            // をヘッダの各ファイル情報先頭分（12バイト）足す
            //
            // []:停止,-:続きのバイト,|:次の項目をあらわす
            //
            // ：各ファイルの情報の繰り返し（ファイルの数だけ存在）
            // 整数[ファイル名長-----------ファイル名-----------]整数[先頭位置]整数[暗号化後サイズ]整数[クリア後サイズ] ...
            // ：↑の繰り返し終了
            headersize += 4;
            // Counted with the same default-charset getBytes call the header write uses, so a
            // non-ASCII name is measured in bytes, not chars.
            headersize += filename.getName().getBytes().length + 4 + 4 + 4;
        }

        // ファイル数の情報が入っている分（int = 4バイト）を足す
        headersize += 4;

        // ヘッダサイズの情報が入っている分（int = 4バイト）を足す
        headersize += 4;
        
        // ↑の合計値である「ヘッダサイズ」を足したものが
        // 各ファイル情報の先頭のインデックス
        int index = headersize;
        // Offsets are cumulative: with a first offset of 51 and encrypted sizes 100 and 40, the
        // entries get 51 and 151, and index ends at 191.
        for (i = 0; i < _table.size(); ++i)
        {
            _table.get(i).index = index;
            index += _table.get(i).cryptSize;
        }

        // ヘッダ一式 生成     
        // ByteArrayOutputStream → バイト書き出しストリーム
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // DataOutputStream writes ints big-endian, the order GPArchiveReader's DataInputStream
        // reads them in.
        DataOutputStream dos = new DataOutputStream( baos );
        // テーブル情報（各ファイル情報）ファイル数：_table.size() 分だけ取得
        /*  [アーカイブファイル先頭..]
         *  整数[ファイル名長-----------ファイル名------------]整数[先頭位置]整数[暗号化後サイズ]整数[クリア後サイズ] 
         *  整数[ファイル名長-----------ファイル名------------]整数[先頭位置]整数[暗号化後サイズ]整数[クリア後サイズ] 
         *          :
         *  ヘッダも暗号化される
         */
        for (i = 0; i < _table.size(); ++i)
        {
            GPArchiveFileInfo info = _table.get(i);
            File filename = new File(info.filename);
            
            // The byte count written here is what the reader uses to size its buffer before
            // reading the name.
            dos.writeInt( filename.getName().getBytes().length );  // ファイル名の長さ
            dos.write(filename.getName().getBytes());          // ファイル名
            dos.writeInt( info.index );        // 先頭位置
            dos.writeInt( info.cryptSize );    // 暗号化後サイズ
            dos.writeInt( info.baseSize );     // クリア後サイズ
        }
       
        byte[] header = baos.toByteArray();
        dos.close();
        baos.close();

        // ヘッダ一式を暗号化
        byte[] header_crypt = GPCrypt.encrypt( header );
        
        /*  [アーカイブファイル先頭..]
         *  整数[ファイル名長-----------ファイル名------------]整数[先頭位置]整数[暗号化後サイズ]整数[クリア後サイズ] 
         *  整数[ファイル名長-----------ファイル名------------]整数[先頭位置]整数[暗号化後サイズ]整数[クリア後サイズ] 
         *          :
         */
        
        // 出力先ファイル
        DataOutputStream out = new DataOutputStream( new FileOutputStream( dir.getAbsoluteFile() + ".gpa") );
        // The entry count is stored outside the encrypted header so the reader knows how many
        // entries to parse after decrypting it.
        out.writeInt( header_crypt.length );   // 暗号化したヘッダ部分の長さ
        out.writeInt( _table.size() );    // 収録ファイル数
        out.write( header_crypt );        // 暗号化したヘッダ部分を書き込み

        // データ ----------------------------------------------------------------
        // ファイルを読み込んで、暗号化してアーカイブに格納する
        for (i = 0; i < _table.size(); ++i)
        {
            // The file is reopened by its canonical path and read a second time, so the bytes
            // written come from this read, not the first pass.
            File input_file = new File(_table.get(i).filename); // 各ファイル名
            byte[] data = new byte[(int)input_file.length()];   // 各ファイルのファイルサイズのメモリ確保
            
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(input_file));
            bis.read(data);
            bis.close();                    // 読み込んだファイルを閉じる

            // Blocks are written back to back with no separator; an entry is found only through
            // its header offset and size.
            out.write(GPCrypt.encrypt(data));
        }
        
        out.close();                        // アーカイブ作成の終了
    }

}
