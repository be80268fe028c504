/*
 * Sends messages to the Android log under tag "Encrypt" only while EncryptManager.debug is set,
 * and also appends them to a daily file on external storage when EncryptManager.logoutToNative is
 * set. Null or empty messages are dropped.
 */
package com.dalnorix.library.encrypt;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

final class EncryptLog {

	/**
	 * 记录debug日志
	 * 
	 * @param msg
	 *            日志内容
	 */
	public static void logDebug(String msg) {
		if (EncryptManager.debug && msg != null && !msg.equals("")) {
			printChunked(1, msg);
			if (EncryptManager.logoutToNative) {
				logToNativeFile(msg + "\n");
			}
		}
	}

	/**
	 * 记录error日志
	 * 
	 * @param msg
	 *            日志内容
	 */
	public static void logError(String msg) {
		if (EncryptManager.debug && msg != null && !msg.equals("")) {
			printChunked(0, msg);
			if (EncryptManager.logoutToNative) {
				logToNativeFile(msg + "\n");
			}
		}
	}


	/**
	 * Messages over 900 chars are split into pieces, framed by start and end lines that share a
	 * random number from 0 to 99. For example, 2000 chars gives chunks = 2 and pieces 0–900,
	 * 900–1800 and 1800–2000. Levels other than 0 and 1 print nothing.
	 */
	private static void printChunked(int level, String msg) {
		if (msg.length() <= 900) {
			if (level == 0) {
				Log.e("Encrypt", msg);
			} else if (level == 1) {
				Log.d("Encrypt", msg);
			}
		} else {
			int key = new Random().nextInt(100);
			Log.i("Encrypt", "************** Log(" + key + ") start ****************");
			int chunks = msg.length() / 900;
			for (int i = 0; i <= chunks; i++) {
				int start = i * 900;
				int end = (i + 1) * 900;
				if (end > msg.length()) {
					end = msg.length();
				}
				printChunked(level, msg.substring(start, end));
			}
			Log.i("Encrypt", "************** Log(" + key + ") end ****************");
		}
	}

	/**
	 * 将内容追加写入文件
	 */
	private static void appendToFile(String fileName, byte[] content)
			throws Exception {
		FileOutputStream fos = null;
		// Parent directories are created first; any write error is rethrown as a new Exception.
		File parentFile = new File(fileName.substring(0, fileName.lastIndexOf(File.separator)));
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		try {
			fos = new FileOutputStream(fileName, true);
			fos.write(content);
		} catch (Exception e) {
			throw new Exception("Add byte exception");
		} finally {
			if (fos != null) {
				fos.flush();
				fos.close();
			}
		}
	}

	private static void logToNativeFile(String msg) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String filename = sdf.format(new Date());
			File targetDir = Environment.getExternalStorageDirectory();
			// One file per day, named by yyyyMMdd under encrypt/ in external storage. Failures are
			// ignored, and nothing is written when storage is not mounted.
			File target = new File(targetDir, "/encrypt/logout_" + filename);
			try {
				appendToFile(target.getAbsolutePath(), msg.getBytes());
			} catch (Exception e) {
			}
		}
	}
}
