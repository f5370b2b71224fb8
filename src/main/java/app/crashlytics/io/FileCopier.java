package app.crashlytics.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * File copies used before an upload.
 */
public class FileCopier {
  /**
   * Writes a Gzip-compressed copy of {@code src} to {@code dest}.
   */
  public static void gzip(File src, File dest) throws IOException {
    try (InputStream in = new FileInputStream(src);
        OutputStream out = new GZIPOutputStream(new FileOutputStream(dest))) {
      byte[] buffer = new byte[8192];
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
    }
  }
}
