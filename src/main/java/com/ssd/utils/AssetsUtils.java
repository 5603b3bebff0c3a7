/*
 * Asset file helpers; a missing file makes open throw IOException.
 */
package com.ssd.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetsUtils {

    private AssetsUtils() {
    }

    public static InputStream getFileInputStream(Context context, String fileName) throws IOException {
        return context.getAssets().open(fileName);
    }

    /**
     * Reads in 4 KB chunks until -1 and decodes all bytes as UTF-8 only at the end, so a
     * multi-byte character split across chunks still decodes whole. The stream is closed even when
     * reading fails.
     */
    public static String getAllFileData(Context context, String fileName) throws IOException {
        try (InputStream in = getFileInputStream(context, fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }
}
