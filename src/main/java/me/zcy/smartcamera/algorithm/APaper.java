/*
 * Holds a test-paper image with its type, a marker color and a list of vertical sub-regions, and
 * measures a color for each region. ImageInfoAbstract turns each region's fractional start and end
 * into pixel columns and takes that full-height slice. It stores the slice's median color from
 * ATestPaperAlgorithm in the region and paints that color onto a black canvas the same size as the
 * image. It then writes the canvas to a fixed file.
 */
package me.zcy.smartcamera.algorithm;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;

public class APaper {

    public Mat z_Img; //图像

    public TestPaper z_TestPaperType; //卷子类型

    public Scalar z_TypeColor; //标记颜色

    public List<AImageSubRgn> z_ImageSubRgnList; //图像子区域

    public APaper() {
        z_Img = new Mat();
        z_TestPaperType = TestPaper.TestPaper1;
        z_TypeColor = new Scalar(0.0, 0.0, 0.0);
        z_ImageSubRgnList = new ArrayList<AImageSubRgn>();
    }

    public void ImageInfoAbstract() {

        int imageSubRgnListCount = z_ImageSubRgnList.size();

        // With no regions or no image there is nothing to sample, and no file is written.
        if (imageSubRgnListCount == 0 || z_Img.empty()) {
            return ;
        }

        Mat canvas = Mat.zeros(z_Img.size(), CvType.CV_8UC3);

        for(int i = 0; i < imageSubRgnListCount; i++) {

            AImageSubRgn subRgn = z_ImageSubRgnList.get(i);

            // Positions are fractions of the width: with 1000 columns, 0.2 to 0.35 gives x = 200
            // and width = 150.
            int xStart = (int)(subRgn.z_StartPos * z_Img.cols());
            int xEnd = (int)(subRgn.z_EndPos * z_Img.cols());

            Rect rect = new Rect();
            rect.x = xStart;
            rect.width = xEnd - xStart;

            rect.y = 0;
            rect.height = z_Img.rows();

            // The clone gives the median computation its own pixels instead of a view that shares
            // data with z_Img.
            Mat subMat = new Mat(z_Img,rect).clone();

            z_ImageSubRgnList.get(i).z_RgnColor = ATestPaperAlgorithm.ComputeMatMedianColor(subMat);

            ATestPaperAlgorithm.FillRectangle(canvas, rect, z_ImageSubRgnList.get(i).z_RgnColor);
        }

        String outputPath = new String("C:/Users/user/Desktop/rlt.bmp");
        Imgcodecs.imwrite(outputPath, canvas);

    }

}
