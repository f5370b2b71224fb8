/*
 * Creates, deletes and empties directories and measures files, using only java.io.File. Deletion
 * walks depth-first through deleteFile and removes children before their parent, because a
 * non-empty directory cannot be deleted.
 */
package me.zcy.smartcamera.tools;

import java.io.File;

/**
 * 文件夹的创建、删除、清空和文件大小
 */
public class FileUtil {

    /**
     * 创建文件夹（含上级目录），已存在时不做处理
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // Also returns true when the directory already exists. Returns false when the path is an
        // existing file or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 删除文件或整个文件夹
     */
    public static boolean deleteDirectory(String path) {
        return deleteFile(new File(path));
    }

    /**
     * 清空文件夹里的内容，保留文件夹本身
     */
    public static void clearDir(String path) {
        // listFiles returns null for a missing path or a plain file, so nothing happens in those
        // cases.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /**
     * 文件大小（字节），文件不存在或不可读时返回-1
     */
    public static long getFileSize(File file) {
        if (file == null || !file.isFile() || !file.canRead()) {
            return -1;
        }
        return file.length();
    }

    private static boolean deleteFile(File file) {
        // A plain file has no children (null), so recursion is skipped and the file is deleted
        // directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // A path that is already gone counts as deleted. Child failures are not reported on their
        // own, but the final delete fails if any child remains.
        return !file.exists() || file.delete();
    }
}
