/*
 * Extracts the bundled database and holds one shared SQLiteDatabase for it. Extraction copies the
 * first entry of the raw zip resource into tempdb.dat in the app's files directory, and only then
 * renames that copy to "train", which is the file openDatabase opens. openDatabase opens the
 * handle once and returns it until closeDatabase closes and clears it.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renverix.clients.mobilecarticket.R;
import com.renverix.clients.mobilecarticket.activity.BuyTicketApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * SQLITE 数据库管理器
 * 
 * 提供数据库解压、打开、关闭方法
 * 
 * 维护一个Java单例的数据库资源
 */
public final class DatabaseLoader {

	// 静态单例
	private static SQLiteDatabase database = null;

	/**
	 * Runs a full extraction on every call. It returns the "train" path even when extraction
	 * failed, so callers must check exists(), as AppConfig.waitForDatabase does.
	 */
	public static File getDbFile() {
		return unzipDatabase();
	}

	/**
	 * 打开默认数据库。
	 */
	public static SQLiteDatabase openDatabase() {
		final File file = new File(BuyTicketApp.instance.getFilesDir(), "train");
		if (database == null) {
			// No read-only flag is passed, so the file opens read-write. NO_LOCALIZED_COLLATORS
			// skips setting up the locale collator.
			database = SQLiteDatabase.openDatabase(file.getPath(), null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		return database;
	}

	/**
	 * 关闭默认数据库。
	 */
	public static void closeDatabase() {
		// Expects a handle from openDatabase. After clearing, the next openDatabase reopens the
		// file.
		database.close();
		database = null;
	}

	/**
	 * 解压缩数据库文件,将文件写入/data/data/包名的对应目录(手机的内部空间)下<br>
	 * 
	 * 数据库文件放在res/raw目录下:R.raw目录
	 * 
	 * */
	private static File unzipDatabase() {
		File dbFile = null;
		final File tempFile = new File(BuyTicketApp.instance.getFilesDir(), "tempdb.dat");
		try {
			if (tempFile.exists()) {
				tempFile.delete();
			}

			dbFile = new File(BuyTicketApp.instance.getFilesDir(), "train");
			// R.raw.funo数据库文件
			final InputStream fis = 
				BuyTicketApp.instance.getResources().openRawResource(R.raw.funo);
			// ZipInputStream压缩文件
			final ZipInputStream zis = 
				new ZipInputStream(new BufferedInputStream(fis));
			int size = 0; // 用于记录解压 长度

			// An archive with no entries writes nothing and keeps any existing "train".
			if (zis.getNextEntry() != null) {
				// 一次读81920个字节长度
				final byte[] buffer = new byte[4096 * 20];
				final FileOutputStream fos = new FileOutputStream(tempFile);
				final BufferedInputStream bis = new BufferedInputStream(zis);

				// 将数据写入到dat文件中
				while ((size = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, size);
				}

				fos.flush();
				fos.close();

				bis.close();
				// renameTo's behaviour with an existing target depends on the platform, so the old
				// copy is removed first.
				if (dbFile.exists()) {
					dbFile.delete();
				}
				tempFile.renameTo(dbFile);
			}
			zis.close();
		} catch (final Exception ex) {
			Log.e("db", "uzipDB()解压异常文件删除-Exception" + ex.toString());
			// The partial temp copy goes; "train" keeps the last complete copy.
			if (tempFile.exists()) {
				tempFile.delete();
			}
			ex.printStackTrace();
		}

		return dbFile;
	}

}
