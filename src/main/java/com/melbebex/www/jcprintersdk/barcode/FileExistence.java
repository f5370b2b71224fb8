/*
 * Reports whether a path names an existing file or directory, returning false for null or empty
 * paths.
 */
package com.melbebex.www.jcprintersdk.barcode;

import android.text.TextUtils;

import java.io.File;

public class FileExistence {

    public static boolean fileExists(String path){
        //判断文件是否存在
        if(TextUtils.isEmpty(path) || path == null)
            return false;

        File file = new File(path);
        boolean exists = file.exists();
        return exists;
    }

}
