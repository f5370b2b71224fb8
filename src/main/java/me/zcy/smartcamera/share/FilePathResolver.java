/*
 * Turns a picked-image Uri into a readable file path in up to three steps. A file Uri returns its
 * own path. A content Uri whose media DATA column names an existing file returns that file.
 * Anything else is copied into the cache directory, making a new file on every call that is not
 * removed here.
 */
package me.zcy.smartcamera.share;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把选图返回的 Uri 转成文件路径
 */
public class FilePathResolver {

    public static String getPath(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // 媒体库里有路径时直接用
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The path is used only when it points to an existing regular file; otherwise the
                // code falls through to copying.
                if (path != null && new File(path).isFile()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // 没有 DATA 列时按流复制
        }
        // 否则复制到缓存目录
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream becomes an IOException and not a NullPointerException. The empty
            // output file has already been created by this point.
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
