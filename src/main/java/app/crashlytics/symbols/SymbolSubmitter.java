package app.crashlytics.symbols;

import app.storage.FileRecord;
import app.crashlytics.SubmissionOptions;
import app.crashlytics.errors.UploadException;

import java.io.File;
import java.io.IOException;

/**
 * Interface which defines the method for submitting symbols to the symbol server.
 */
public interface SymbolSubmitter {
  /**
   * Submits the symbols in the file at the given path to the given appId.
   *
   * @param symbolFile path to symbol file
   * @param appId Crashlytics app id
   */
  void submit(File symbolFile, String appId, FileRecord record, SubmissionOptions options)
      throws UploadException, IOException;
}
