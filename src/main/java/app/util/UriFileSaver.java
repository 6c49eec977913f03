/*
 * Companion holds the methods, so Java callers reach them as UriFileSaver.Companion.saveUriToFile
 * or getPath.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// 把 content Uri 指向的内容复制到应用缓存目录，返回文件路径
public class UriFileSaver {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public String saveUriToFile(Context context, Uri uri) throws IOException {
            // Named by the current millisecond, so two copies started in the same millisecond
            // write to the same file.
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
            // Both streams close on every exit path; a null stream from the resolver becomes an
            // IOException.
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) throw new IOException("cannot open " + uri);
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read reports end of stream with -1.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        }

        // 同 saveUriToFile，失败时返回 null
        public String getPath(Context context, Uri uri) {
            try {
                return saveUriToFile(context, uri);
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
    }
}
