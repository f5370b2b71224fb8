/*
 * Sorts file path strings in a natural order, so "a2.txt" comes before "a10.txt". An empty path
 * sorts before any non-empty one, and two empty paths are equal. Each non-empty path is split into
 * three parts: a stem (the directory plus the name without its final suffix), a number taken from
 * up to nine trailing digits, and an extension. Paths are compared by stem ignoring case, then by
 * number, then by extension, and finally by the whole path ignoring case.
 */
package com.melbebex.www.jcprintersdk;

import android.text.TextUtils;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Both arguments are cast to String, so a non-String element throws ClassCastException.
        String path = (String) first;
        String path2 = (String) second;
        boolean empty = TextUtils.isEmpty(path);
        int number2 = -1;
        int result = 0;
        // When both paths are empty, no branch returns, and the result stays 0.
        if (empty) {
            if (!TextUtils.isEmpty(path2)) {
                return -1;
            }
        } else {
            if (TextUtils.isEmpty(path2)) {
                return 1;
            }
            String stem2 = "";
            String extension;
            String stem;
            int number;
            if (TextUtils.isEmpty(path)) {
                extension = "";
                stem = "";
                number = -1;
            } else {
                extension = FileUtils2.getFileExtension(path);
                if (path == null) {
                    stem = null;
                } else {
                    String dir;
                    if (TextUtils.isEmpty(path)) {
                        dir = path;
                    } else {
                        int lastIndexOf = path.lastIndexOf(File.separator);
                        // The directory part keeps its trailing separator, so "/sd/a1.txt" gives
                        // "/sd/", and a bare name gives "".
                        dir = lastIndexOf < 0 ? "" : path.substring(0, lastIndexOf + 1);
                    }
                    StringBuilder builder = StringUtil.newBuilder(dir);
                    String name = FileUtils2.getFileName(path);
                    if (!TextUtils.isEmpty(name)) {
                        // The name is cut at the last match of the searched character, so for a
                        // name holding several matches only the final part is dropped.
                        int lastIndexOf = name.lastIndexOf(46);
                        if (lastIndexOf >= 0) {
                            name = name.substring(0, lastIndexOf);
                        }
                    }
                    stem = builder.append(name).append("").toString();
                }
                // a closing bracket at the end of the stem is compared together with the extension
                if (stem.length() > 0) {
                    char charAt = stem.charAt(stem.length() - 1);
                    if (charAt == ')' || charAt == ']' || charAt == '}') {
                        // For example, the stem "img(3)" becomes "img(3" and the bracket is
                        // prepended to the extension; the digit step below then gives stem "img("
                        // and number 3.
                        extension = charAt + extension;
                        stem = stem.substring(0, stem.length() - 1);
                    }
                }
                // up to 9 trailing digits are compared as a number
                int digits;
                for (digits = 0; digits < 9 && digits < stem.length() && Character.isDigit(stem.charAt(stem.length() - digits - 1)); digits++) {}
                if (digits > 0) {
                    String prefix = stem.substring(0, stem.length() - digits);
                    // Nine digits are at most 999999999, which is below Integer.MAX_VALUE, so
                    // parseInt cannot overflow. For example, "scan0042" gives stem "scan" and
                    // number 42; leading zeros are lost, so this step ties "scan42" with
                    // "scan0042".
                    number = Integer.parseInt(stem.substring(stem.length() - digits, stem.length()));
                    stem = prefix;
                } else {
                    // Parsed numbers are never negative, so -1 puts a stem with no digits before
                    // numbered stems that share its prefix.
                    number = -1;
                }
            }
            String extension2;
            if (TextUtils.isEmpty(path2)) {
                extension2 = "";
            } else {
                // The second path goes through the same steps as the first, so any change to one
                // block must be made to the other as well.
                extension2 = FileUtils2.getFileExtension(path2);
                String fullStem2;
                if (path2 == null) {
                    fullStem2 = null;
                } else {
                    String dir2;
                    if (TextUtils.isEmpty(path2)) {
                        dir2 = path2;
                    } else {
                        int lastIndexOf = path2.lastIndexOf(File.separator);
                        dir2 = lastIndexOf < 0 ? "" : path2.substring(0, lastIndexOf + 1);
                    }
                    StringBuilder builder = StringUtil.newBuilder(dir2);
                    String name2 = FileUtils2.getFileName(path2);
                    if (!TextUtils.isEmpty(name2)) {
                        int lastIndexOf = name2.lastIndexOf(46);
                        if (lastIndexOf >= 0) {
                            name2 = name2.substring(0, lastIndexOf);
                        }
                    }
                    fullStem2 = builder.append(name2).append("").toString();
                }
                if (fullStem2.length() > 0) {
                    char charAt = fullStem2.charAt(fullStem2.length() - 1);
                    if (charAt == ')' || charAt == ']' || charAt == '}') {
                        extension2 = charAt + extension2;
                        fullStem2 = fullStem2.substring(0, fullStem2.length() - 1);
                    }
                }
                int digits;
                for (digits = 0; digits < 9 && digits < fullStem2.length() && Character.isDigit(fullStem2.charAt(fullStem2.length() - digits - 1)); digits++) {}
                if (digits > 0) {
                    stem2 = fullStem2.substring(0, fullStem2.length() - digits);
                    number2 = Integer.parseInt(fullStem2.substring(fullStem2.length() - digits, fullStem2.length()));
                } else {
                    stem2 = fullStem2;
                    number2 = -1;
                }
            }
            // The stem includes the directory, so paths group by directory before their numbers
            // are compared.
            int stemOrder = stem.compareToIgnoreCase(stem2);
            if (stemOrder != 0) {
                return stemOrder;
            }
            if (number > number2) {
                return 1;
            }
            if (number < number2) {
                return -1;
            }
            int extensionOrder = extension.compareToIgnoreCase(extension2);
            if (extensionOrder != 0) {
                return extensionOrder;
            }
            // This is the final tie-break; paths that differ only in case still compare as 0.
            result = path.compareToIgnoreCase(path2);
        }
        return result;
    }
}
