/*
 * Static file and path helpers: path splitting, existence checks, stream copying and recursive
 * deletion. Each operation catches its own exceptions and reports failure as false instead of
 * throwing. The two path helpers hand null or empty input back unchanged. deleteFile builds on
 * deleteRecursively, and writeStreamToFile builds on copyStream.
 */
package com.melbebex.www.jcprintersdk;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

public final class FileUtils2 {

	public static final Comparator<String> NAME_ORDER = new FileNameComparator();
	public static Logger LOG = Logger.getLogger("DzCommon");

	/**
	 * The path with a trailing separator; a null or empty path is returned as is.
	 */
	public static String toDirectoryPath(String path) {
		if (TextUtils.isEmpty(path) || path.endsWith(File.separator))
			return path;
		return path + File.separator;
	}

	/**
	 * Returns the text after the last File.separator, e.g. "a/b/c.txt" gives "c.txt" where the
	 * separator is '/'; a path with no separator comes back whole.
	 */
	public static String getFileName(String path) {
		if (TextUtils.isEmpty(path))
			return path;
		int idx = path.lastIndexOf(File.separator);
		if (idx < 0)
			return path;
		return path.substring(idx + 1);
	}

	public static String getFileExtension(String path) {
		// Stripping the directory first keeps a dot in a folder name from counting: "x.d/readme"
		// gives "" and "c.tar.gz" gives ".gz", dot included.
		path = getFileName(path);
		if (TextUtils.isEmpty(path))
			return path;
		int idx = path.lastIndexOf('.');
		if (idx < 0)
			return "";
		else
			return path.substring(idx);
	}

	public static boolean deleteFile(String path) {
		try {
			File file = new File(path);
			boolean result = false;
			try {
				// root = true lets non-empty directories be removed along with their contents.
				result = deleteRecursively(file, true);
			} catch (Exception e) {
				Object[] args = {file.getName(), e.toString()};
				if (LOG.isDebugEnabled())
					String.format("DzFile.delete(%s) failed for %s", args);
			}
			return result;
		} catch (Exception e) {
			Object[] args = {path, e.toString()};
			if (LOG.isDebugEnabled())
				String.format("DzFile.delete(%s) failed for %s", args);
			return false;
		}
	}

	public static boolean fileExists(String path) {
		if (TextUtils.isEmpty(path))
			return false;
		File file = new File(path);
		boolean result = false;
		try {
			// A directory at the path gives false.
			if (file.exists() && file.isFile())
				result = true;
		} catch (Exception e) {
			Object[] args = {file.getName(), e.toString()};
			if (LOG.isDebugEnabled())
				String.format("DzFile.exists(%s) failed for %s", args);
		}
		return result;
	}

	public static boolean copyStream(InputStream inFile,
									 OutputStream outFile) {
		if (inFile == null || outFile == null)
			return false;

		int bytesRead;
		byte[] buffer = new byte[4096];

		try {
			// Copies in 4 KB chunks until read signals end of stream; neither stream is closed
			// here, so the caller owns both.
			while ((bytesRead = inFile.read(buffer)) > 0) {
				outFile.write(buffer, 0, bytesRead);
			}
			outFile.flush();
		} catch (IOException e) {
			Object[] args = {e.toString()};
			if (LOG.isDebugEnabled())
				String.format("DzFile.copy(.., ..) failed for %s", args);
			return false;
		}
		return true;
	}

	public static boolean writeStreamToFile(InputStream inFile,
											String outPath, boolean append) {
		if (inFile == null)
			return false;
		if (TextUtils.isEmpty(outPath))
			return false;

		boolean ret;
		FileOutputStream fos = null;

		try {
			// Opening this way truncates an existing file unless append is true. Only fos is closed
			// here, and inFile stays open.
			fos = new FileOutputStream(outPath, append);
			ret = copyStream(inFile, fos);
		} catch (FileNotFoundException e) {
			Object[] args = {outPath, e.toString()};
			if (LOG.isDebugEnabled())
				String.format("DzFile.copy(.., %s) failed for %s", args);
			ret = false;
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return ret;
	}

	public static boolean deleteRecursively(File dir, boolean root) {
		try {
			if (!dir.exists())
				return false;
			if (dir.isFile())
				return dir.delete();
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files == null || files.length == 0)
					return dir.delete();
				// With root false, a non-empty directory is left alone and false is returned. root
				// is passed down unchanged, so true clears the whole tree bottom-up. Deletion
				// stops at the first child that fails, leaving the rest in place.
				if (files.length > 0 && !root)
					return false;

				for (File file : files) {
					if (!deleteRecursively(file, root))
						return false;
				}
				return dir.delete();
			}
		} catch (Exception e) {
			Object[] args = {dir.getPath(), e.toString()};
			if (LOG.isDebugEnabled())
				String.format("DzFile.delete(%s) failed for %s", args);
		}
		return false;
	}

}
