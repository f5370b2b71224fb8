/*
 * Copies a bundled asset out of the application package into a private app directory the first
 * time it is asked for, and returns the absolute path of that copy. It returns null when the name
 * is empty, no application context is available, the directory cannot be opened or the copy fails.
 * Later calls find the file already present and return its path without reading the asset again.
 * The copy is written to a sibling ".tmp" file and renamed to the final name only after the write
 * reports success, so a failed write does not leave a partial file under the final name.
 */
package com.melbebex.www.jcprintersdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class AssetCache {
    public static Logger LOG = Logger.getLogger("DzCommon");

    public static String getCachedAssetPath(Context context, String assetName, int mode) {
        if(TextUtils.isEmpty(assetName)) {
            return null;
        } else {
            // The directory comes from the application context; the context parameter is not
            // read.
            Context ctx = ResourceUtils.getContext();
            if(ctx == null) {
                return null;
            } else {
                String dirName = "assets";
                String assetsDir;
                // Mode 0 selects the "assets" directory, 5601 selects "fonts" and every other
                // value selects "assets_pub"; for those other values the caller's mode is passed
                // on to getDir unchanged.
                switch(mode) {
                case 0:
                    dirName = "assets";
                    break;
                case 5601:
                    // 5601 only picks the directory, so it is replaced by 0 before getDir sees it.
                    mode = 0;
                    dirName = "fonts";
                    break;
                default:
                    dirName = "assets_pub";
                }

                synchronized(AssetCache.class) {
                    try {
                        assetsDir = ctx.getDir(dirName, mode).getAbsolutePath();
                    } catch(Exception e) {
                        return null;
                    }
                }
                assetsDir = FileUtils2.toDirectoryPath(assetsDir) + assetName;

                // Only existence is tested, so a file already at this path is returned without
                // copying.
                if(!TextUtils.isEmpty(assetName) && !FileUtils2.fileExists(assetsDir)) {
                    String tmpFileName = StringUtil.concat(assetsDir, ".tmp");
                    InputStream is = null;

                    try {
                        is = ctx.getAssets().open(assetName);
                        if(FileUtils2.writeStreamToFile(is, tmpFileName, false)) {
                            (new File(tmpFileName)).renameTo(new File(assetsDir));
                        } else {
                            FileUtils2.deleteFile(tmpFileName);
                            assetsDir = null;
                        }
                    } catch(IOException e) {
                        if(LOG.isDebugEnabled()) {
                            String.format("DzAssets.getClonedFile(%s) failed for %s", new Object[]{assetName, e.toString()});
                        }
                        FileUtils2.deleteFile(tmpFileName);
                        assetsDir = null;
                    } finally {
                        if(is != null) {
                            try {
                                is.close();
                            } catch(IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }

                    }
                }

                return assetsDir;
            }
        }
    }
}
