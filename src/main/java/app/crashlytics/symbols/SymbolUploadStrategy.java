package app.crashlytics.symbols;

import java.io.File;
import java.io.IOException;

/**
 * Interface which defines a symbol file upload stategy. An implementation of this interface should
 * define how to prepare a file for upload, and then submit it to the symbol server.
 */
public interface SymbolUploadStrategy {
  /**
   * Uploads the given file to the given appId using the given serverClient. If appropriate, compresses,
   * computes checksums, etc.
   */
  void upload(SymbolServerClient serverClient, File file, String appId)
      throws IOException;
}
