// Stand-in for pqpo SmartCamera's BitmapUtil (me.pqpo.smartcameralib.utils, not served): the rotation a
// JPEG's EXIF orientation asks for.
package me.pqpo.smartcameralib.utils;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;

public class BitmapUtil {

    public static int getOrientation(byte[] jpeg) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
