/*
 * Decodes a barcode from an image file: OpenCV loads it as grayscale, its pixels are copied into a
 * byte array, and zxing's MultiFormatReader reads that as a luminance source with TRY_HARDER set.
 * A file that fails to load and an image with nothing decodable both give null.
 */
package org.opencv.algorithm.qrcorrect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * 从图片文件解码二维码（zxing），未识别到时返回 null
 */
public class QrDecoder {

    public static Result decode(String path) {
        Mat gray = Imgcodecs.imread(path, Imgcodecs.IMREAD_GRAYSCALE);
        if (gray.empty()) {
            return null;
        }
        // One byte per pixel holds because the image was loaded as 8-bit single-channel; get from
        // (0,0) fills the array row by row.
        byte[] data = new byte[gray.cols() * gray.rows()];
        gray.get(0, 0, data);
        // The source takes the first width*height bytes as its luminance plane, so the plain
        // grayscale buffer fits; the crop is the whole image and it is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, gray.cols(), gray.rows(),
                0, 0, gray.cols(), gray.rows(), false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
