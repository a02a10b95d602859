package com.cyretia.livestream.iptv.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpgradeUtil {

    /**
     * The MD5 of the file's content as 32 lower-case hex digits, the form the upgrade reply's MD5
     * is compared with (ignoring case).
     */
    public static String getFileMD5String(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            // Reads 8 KiB at a time, so large packages are hashed without loading them whole.
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder(32);
        for (byte b : digest.digest()) {
            // %02x keeps leading zeros and prints a negative byte unsigned: 0x0a gives "0a" and -1
            // gives "ff", so the result is always 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
