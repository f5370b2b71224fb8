/*
 * Samples colours along a strip image held in public fields that callers fill in before use:
 * image, leftMargin, rightMargin and segments. analyzeSegments gives the first and last segments
 * the average colour of the left and right margin blocks. Each inner segment gets a region mean
 * over its ratio span of the width between the margins. findPeaks reads the middle row of one
 * plane from extractPlane, smooths it with a sliding sum and returns the column positions of its
 * local maxima.
 */
package org.opencv.algorithm;

import java.util.ArrayList;
import java.util.List;

import org.opencv.algorithm.qrcorrect.ColorSampler;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * 试纸分析
 */
public class PaperAnalyzer {
    // 纸面图片
    public Mat image;

    // 纸面类型
    public PaperType paperType;

    // 背景色
    public Scalar background;

    // 左边距
    public int leftMargin;

    // 右边距
    public int rightMargin;

    // 纸面分段
    public List<ColorSample> segments;


    /**
     * Margins are left at 0, so image, leftMargin, rightMargin and segments must all be set before
     * analyzeSegments is called.
     */
    public PaperAnalyzer() {
        this.image = new Mat();
        this.paperType = PaperType.TestPaper1;
        this.background = new Scalar(0, 0, 0);
        this.segments = new ArrayList<ColorSample>();
    }

    // ====================辅助功能===============================================
    // 用指定颜色填充矩形区域
    public static void drawRegion(Mat image,
                           Rect region,
                           Scalar color) {
        // The four corners run clockwise from the top-left and are filled as a single polygon.
        Point point0 =
                new Point(region.x, region.y);
        Point point1 =
                new Point(region.x + region.width, region.y);
        Point point2 =
                new Point(region.x + region.width, region.y + region.height);
        Point point3 =
                new Point(region.x, region.y + region.height);

        MatOfPoint polygon =
                new MatOfPoint();
        List<Point> points = new ArrayList<Point>();
        points.add(point0);
        points.add(point1);
        points.add(point2);
        points.add(point3);
        polygon.fromList(points);

        List<MatOfPoint> polygons =
                new ArrayList<MatOfPoint>();
        polygons.add(polygon);
        Imgproc.fillPoly(image, polygons, color);
    }

    //获取中间行的峰值位置
    public List<Integer> findPeaks() {
        Mat strip =
                extractPlane(image);

        Mat line =
                strip.row(strip.rows() / 2);

        // The ratio is taken before line is rewritten to Size(500, 1), so peak indices map back to
        // the earlier scale. Example: cols() of 1000 gives ratio 2, and index 120 reports 240.
        float ratio =
                (float) (line.cols() / 500.0);

        Imgproc.resize(line, line,
                new Size(500, 1));

        Mat.ones(19, 1, CvType.CV_32FC1);
        // The radius of 9 matches the literal window width 19 used below, since 2*9+1 = 19.
        int kernelRadius = 9;

        int length = line.cols();
        double[] sums = new double[length];
        // Window centres run from 9 to 490, so sums at the first and last nine indices stay 0.
        for (int i = kernelRadius; i < length - kernelRadius; i++) {
            Rect region =
                    new Rect(i - kernelRadius, 0, 19, 1);
            Mat roi = new Mat(line, region);

            Scalar s =
                    Core.sumElems(roi);
            sums[i] = s.val[0];
        }
        List<Integer> peaks = new ArrayList<>();
        for (int i = 1; i < length - 1; i++) {
            // The test is strict on both sides, so a flat top of equal sums yields no peak.
            if (sums[i] > sums[i - 1] && sums[i] > sums[i + 1]) {
                // The int cast truncates the scaled position; a ratio of 1.3 with i=7 gives 9.1,
                // which is reported as 9.
                int rgb = (int) (i * ratio);
                peaks.add(rgb);
            }
        }
        return peaks;
    }


    //获取纸面分段颜色信息
    public void analyzeSegments() {
        int num = segments.size();

        // Returns early if there are no segments or image.empty() holds.
        if (num == 0 || image.empty()) {
            return;
        }

        Mat result = Mat.zeros(image.size(), CvType.CV_8UC3);

        findPeaks();

        // Covers the first leftMargin columns over the full image height.
        Rect leftRegion = new Rect();
        leftRegion.x = 0;
        leftRegion.width = leftMargin;
        leftRegion.y = 0;
        leftRegion.height = image.rows();

        Mat leftBlock = new Mat(image, leftRegion);
        // Segment 0 always takes the left margin colour, whatever its ratios are.
        segments.get(0).color = TestPaperDetector.averageColor(leftBlock);
        drawRegion(result, leftRegion, segments.get(0).color);

        Rect rightRegion =
                new Rect();
        // Covers the last rightMargin columns over the full height.
        rightRegion.x = image.cols() - rightMargin;
        rightRegion.width = rightMargin;
        rightRegion.y = 0;
        rightRegion.height = image.rows();

        Mat rightBlock = new Mat(image, rightRegion);
        // With a single segment, index num-1 is also 0, so the right margin colour replaces the
        // left one.
        segments
                .get(num - 1).color = TestPaperDetector.averageColor(rightBlock);
        drawRegion(result, rightRegion, segments
                .get(num - 1).color);

        // Only inner segments are placed by their ratioX and ratioY fractions of the width between
        // the margins.
        for (int i = 1; i < num - 1; i++) {
            ColorSample sample = segments.get(i);

            int usableWidth = image.cols() - leftMargin - rightMargin;
            // Example: cols()=1000 with margins of 100 gives a usable width of 800. Ratios 0.25 and
            // 0.5 then give left=300 and right=500.
            int left = (int) (leftMargin + usableWidth * sample.ratioX);
            int right =
                    (int) (leftMargin + usableWidth * sample.ratioY);

            // Starts one column past left and ends just before right, so left 300 and right 500
            // give columns 301 to 499, which is 199 wide.
            Rect region2 =
                    new Rect(left + 1, 0, right - left - 1, image
                            .height());

            ARGB pixelColor =
                    ColorSampler.sampleRegionMean(image, region2);
            // If no mean is returned, the sample keeps its previous colour, initially -1 in each
            // channel; otherwise the channels are stored in B, G, R order.
            if (pixelColor != null) {
                segments.get(i).color =
                        new Scalar(pixelColor.getB(), pixelColor.getG(), pixelColor.getR());
            }
        }
    }

    // 转换颜色空间（转换码40）后提取第二个通道
    public Mat extractPlane(Mat src) {
        // Applies conversion code 40 and then copies channel 1, so the returned Mat owns its data
        // apart from lab and the split list.
        Mat lab = new Mat();
        Imgproc.cvtColor(src, lab, 40);
        List<Mat> mv = new ArrayList<>();
        Core.split(lab, mv);
        return mv.get(1).clone();
    }
}
