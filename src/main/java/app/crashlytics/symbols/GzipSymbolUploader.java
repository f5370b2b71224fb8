package app.crashlytics.symbols;

import app.crashlytics.io.FileCopier;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public abstract class GzipSymbolUploader implements SymbolUploadStrategy {
  private final String urlTemplate;

  /**
   * <p>Creates an instance which will upload files with Gzip compression.
   *
   * <p>{@code template} should be a {@link String#format(String, Object...)} template that must
   * have three format specifiers: the first for the API key, the second for the app id, and the
   * third for the unique key of the file.
   * @param template URL template
   */
  protected GzipSymbolUploader(String template) {
    urlTemplate = template;
  }

  @Override
  public void upload(SymbolServerClient client, File file, String appId) throws IOException {
    File dir = file.getParentFile();
    File gzipped;

    // A bare file name has no parent, so the compressed copy is then created relative to the
    // working directory.
    if (dir == null) {
      String baseName = FilenameUtils.removeExtension(file.getName());
      gzipped = new File(baseName + ".gz");
    } else {
      gzipped = new File(dir, FilenameUtils.removeExtension(file.getName()) + ".gz");
    }

    try {
      FileCopier.gzip(file, gzipped);
      // Arguments follow the template order: API key, app id, file key. The key is computed from
      // the original file, not the compressed copy.
      URL url =
          new URL(String.format(urlTemplate, client.getApiKey(), appId, computeFileKey(file)));

      client.uploadFile(url, gzipped);
    } finally {
      gzipped.delete();
    }
  }

  /**
   * Computes the key for a file to be associated with the file on the server.
   *
   * @return server-unique file identifier
   */
  protected abstract String computeFileKey(File file) throws IOException;
}
