/*
 * Reads text from files, assets and streams into strings, and writes a text file or a JPEG bitmap
 * to external storage. getContentFromFile opens a file and hands the stream to
 * getContentFromStream, which decodes it line by line, ends every line with \n and closes the
 * stream; readStream does the same with the default charset. Most methods print or log I/O
 * failures and return an empty string or null instead of throwing, while readFile lets IOException
 * reach the caller.
 */
package com.tv.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	public static String readTxtFile(String strFilePath) {
		String path = strFilePath;
		// 打开文件
		File file = new File(path);
		// 如果path是传递过来的参数，可以做一个非目录的判断
		if (file.isDirectory()) {
			// A directory path is only logged; nothing is read.
			Log.d("TestFile", "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = new FileInputStream(file);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					// 分行读取
					List<String> content = new ArrayList<String>();
					while ((line = buffreader.readLine()) != null) {
						content.add(line + "\n");
					}
					instream.close();
				}
			} catch (FileNotFoundException e) {
				// A missing file is logged, not thrown.
				Log.d("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.d("TestFile", e.getMessage());
			}
		}
		return path;
	}

	/*
	 *
	 * 在SD卡中创建一个文件
	 */
	public static void writeText(String text) {
		// 文件路径
		String filePath = null;
		// 判断是否有SD卡并具有读写权限
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Targets save.txt at the external storage root when storage is mounted, otherwise
			// under the download cache directory.
			filePath = Environment.getExternalStorageDirectory().toString() + File.separator + "save.txt";
		}
		// 如果没有SD卡，放在ROM卡上
		else {
			filePath = Environment.getDownloadCacheDirectory().toString() + File.separator + "save.txt";
		}

		// 文件对象
		File saveFilePath = null;
		FileOutputStream outputStream = null;
		try {
			// 文件对象
			saveFilePath = new File(filePath);
			// Parent directories are made first, since createNewFile fails when they are missing.
			if (!saveFilePath.exists()) {
				// 如果路径上文件事不存在，就生成该文件
				File dirs = new File(saveFilePath.getParent());
				dirs.mkdirs();
				saveFilePath.createNewFile();
			}

			// 文件输出流
			outputStream = new FileOutputStream(saveFilePath);
			// FileOutputStream without append truncates, so each call replaces the whole file;
			// getBytes uses the default charset, UTF-8 on Android.
			outputStream.write(text.getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String readStream(InputStream is) {
		// Uses the default charset; \r\n and \n both become \n and a \n follows the last line too,
		// so "a\nb" returns "a\nb\n".
		BufferedReader bis = new BufferedReader(new InputStreamReader(is));
		String line = "";
		StringBuilder bui = new StringBuilder();
		try {
			while ((line = bis.readLine()) != null) {

				bui.append(line + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The caller's stream is closed in every case, so it can't be read again
				// afterwards.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bui.toString();
	}

	/**
	 * 读取文件
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String readFile(Context context, String fileName) throws IOException {
		StringBuilder bui = new StringBuilder("");
		File file = new File(fileName);
		FileInputStream fileinputstream = new FileInputStream(file);
		InputStreamReader reader = new InputStreamReader(fileinputstream);
		// Reads 1,024 chars at a time and keeps them unchanged, so line breaks stay as in the
		// file, unlike readStream; read returns -1 at the end, which stops the loop.
		char[] data = new char[1024];
		int size = reader.read(data);
		while (size > 0) {
			bui.append(data, 0, size);
			size = reader.read(data);
		}
		fileinputstream.close();

		return bui.toString();
	}

	/**
	 * 读取assets中文件
	 * 
	 * @param context
	 * @param fileNmae
	 * @return
	 */
	public static String readAssetsString(Context context, String fileNmae) {
		InputStream is;
		try {
			is = context.getAssets().open(fileNmae);
			// The buffer is sized from available() and filled by one read, then decoded as UTF-8.
			int size = is.available();
			byte[] b = new byte[size];
			is.read(b);
			is.close();

			return new String(b, "utf-8");
		} catch (Exception e) {
		}
		// Any failure returns null, not the empty string the other readers use.
		return null;
	}

	/**
	 * 读取本地文件返回内容
	 *
	 * @param file
	 * @return
	 */
	public static String getContentFromFile(String file) {
		File f = new File(file);
		String fe = "";
		try {
			// A missing file throws FileNotFoundException here, which is printed, so the result is
			// an empty string.
			fe = getContentFromStream(new FileInputStream(f), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fe;

	}

	/**
	 * 保存图片到sd卡上
	 * 
	 * @param fileName
	 * @param mBitmap
	 * @throws Exception
	 */
	public static void savaFileToSD(String fileName, Bitmap mBitmap) throws Exception {
		try {
			String sdStatus = Environment.getExternalStorageState();
			// Returns silently when external storage isn't mounted.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			FileOutputStream fos = null;
			// Images go into a colobo folder at the external storage root, created on first use.
			String filePath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/" + "colobo";

			// 创建一个文件夹对象，赋值为外部存储器的目录
			File fimgpath = new File(filePath);

			// 如果该文件夹不存在，则进行创建
			if (!fimgpath.exists()) {

				fimgpath.mkdirs();// 创建文件夹

			}
			// 将图片的名称追加到文件夹及图片的名称中
			filePath = filePath + "/" + fileName;
			File fileFromat = new File(filePath);
			if (fileFromat.exists()) {

				// An existing file of the same name is deleted and recreated, so the new image
				// replaces it.
				fileFromat.delete();

			}
			fileFromat.createNewFile();

			fos = new FileOutputStream(filePath);

			// 把位图的内容写到指定的文件中
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			// compress has just written the JPEG at quality 100; flushing before close pushes out
			// any buffered bytes.
			fos.flush();
			fos.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static String getContentFromStream(InputStream inputStream, String charset) {
		// A null stream gives an empty string without touching anything.
		if (inputStream == null) {
			return "";
		}
		BufferedReader reader = null;
		BufferedInputStream bufferedInputStream = null;
		try {
			bufferedInputStream = new BufferedInputStream(inputStream);
			// An empty charset falls back to the default charset.
			if (TextUtils.isEmpty(charset)) {
				reader = new BufferedReader(new InputStreamReader(inputStream));
			} else {
				reader = new BufferedReader(new InputStreamReader(inputStream, charset));
			}
			StringBuilder stringBuilder = new StringBuilder();
			String str = null;
			while ((str = reader.readLine()) != null) {
				// Every line, the last included, is followed by \n whatever terminator it had.
				stringBuilder.append(str);
				stringBuilder.append("\n");
			}
			return stringBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reader, buffered wrapper and the original stream are all closed here whether reading
			// succeeded or failed, so the caller's stream is always consumed.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return "";
	}

}
