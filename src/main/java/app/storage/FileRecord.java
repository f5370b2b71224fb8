/*
 * Immutable holder pairing a string key and label with a File; it only stores and returns the
 * three constructor values.
 */
package app.storage;

import java.io.File;

public class FileRecord {
    private final String key;

    private final String label;

    private final File file;

    public FileRecord(String key, String label, File file) {
        this.key = key;
        this.label = label;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

}
