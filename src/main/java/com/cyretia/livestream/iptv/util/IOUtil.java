/*
 * Reads a classpath resource fully into a String, optionally through gzip decompression, using a 4
 * KB copy loop and a close helper that logs instead of throwing.
 */
package com.cyretia.livestream.iptv.util;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class IOUtil {

	public static String loadFromAssets(String resName) {
		// Prefixing "assets/" looks the file up on the classpath rather than through an
		// AssetManager.
		return loadFromResource(String.format("assets/%s", resName), false);
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static String loadFromResource(String resName, boolean isZip) {
		InputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			in = IOUtil.class.getResourceAsStream("/" + resName);
			// A missing resource leaves in null; with isZip the gzip wrapper then fails on null,
			// and the catch below turns that into an empty result.
			if (isZip) {
				in = new GZIPInputStream(in);
			}
			out = new ByteArrayOutputStream();
			if (in != null) {
				copyStream(in, out);
				// Decodes with the platform default charset.
				return out.toString();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			closeSafely(in);
			closeSafely(out);
		}
		// Reached when the resource is missing or any read fails, so callers cannot tell an empty
		// file from an error.
		return "";
	}

	public static void copyStream(final InputStream in, final OutputStream out) throws Throwable {
		int len;
		final byte[] buffer = new byte[1024 * 4];
		// read returns -1 only at end of stream; a return of 0 just loops again.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	public static void closeSafely(Closeable obj) {
		if (obj != null) {
			try {
				obj.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
