/*
 * Straightens an image around three or four detected marker points and crops a region from it. The
 * constructor orders the points. align then reads the image and rotates it about the first point
 * by the angle of the line from the second point to the third. It also maps the stored points by
 * the negated angle about that first point. cropAroundPoints cuts from rotatedImage, so align must
 * run first.
 */
package org.opencv.algorithm.qrcorrect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgcodecs.Imgcodecs;

public class CtImageAligner {

    private File imageFile;
    private Point[] points;
    /**
     * Null until align runs; cropAroundPoints replaces it with a sub-region.
     */
    private Mat rotatedImage;
    private Mat sourceImage;

    public CtImageAligner(File imageFile, Point... points) {
        this.imageFile = imageFile;
        this.points = orderPoints(points);
    }

    /**
     * Angle in degrees of the vector from one point to the other, in the range -180 to 180; from
     * (0,0) to (10,10) gives 45.
     */
    public static double angleBetween(Point from, Point to) {
        return Math.atan2(to.y - from.y, to.x - from.x) * 57.29577951308232d;
    }

    /**
     * Rotates a point about centre by angle degrees and truncates both coordinates to whole
     * numbers. For example, (10,0) about (0,0) by 90 gives (0,10).
     */
    public static Point rotatePoint(Point point, Point centre, double angle) {
        double rad = (3.141592653589793d * angle) / 180.0d;
        double cosa = Math.cos(rad);
        double sina = Math.sin(rad);
        double cx = centre.x;
        double cy = centre.y;
        return new Point((int) ((((point.x - cx) * cosa) - ((point.y - cy) * sina)) + cx), (int) (((point.x - cx) * sina) + ((point.y - cy) * cosa) + cy));
    }

    // Puts the point with the smallest coordinate sum first and the one with the largest sum third;
    // with three points the corners are widened by 2.5 grid steps.
    private Point[] orderPoints(Point[] input) {
        Point[] us = new Point[input.length];
        if (input == null) {
            return null;
        }
        double max = 100000.0d;
        double min = 0.0d;
        int min_id = -1;
        int max_id = -1;
        for (int i = 0; i < input.length; i++) {
            Point p = input[i];
            double diff = p.x + p.y;
            if (max > diff) {
                us[0] = new Point(p.x, p.y);
                max = diff;
                min_id = i;
            }
            if (min < diff) {
                us[2] = new Point(p.x, p.y);
                min = diff;
                max_id = i;
            }
        }
        List<Point> tmp = new ArrayList<>();
        for (int i2 = 0; i2 < input.length; i2++) {
            if (!(i2 == min_id || i2 == max_id)) {
                if (us.length == 3) {
                    us[1] = new Point(input[i2].x, input[i2].y);
                    // The step is one fourteenth of the x gap; with x values 100 and 240 it is 10,
                    // so each corner moves 25 pixels outward. Any result not above zero is set to
                    // 1.
                    double gridStep = (us[2].x - us[1].x) / 14.0d;
                    us[0].x = us[0].x - (2.5d * gridStep) > 0.0d ? us[0].x - (2.5d * gridStep) : 1.0d;
                    us[0].y = us[0].y - (2.5d * gridStep) > 0.0d ? us[0].y - (2.5d * gridStep) : 1.0d;
                    us[1].x = us[1].x - (2.5d * gridStep) > 0.0d ? us[1].x - (2.5d * gridStep) : 1.0d;
                    us[1].y = us[1].y + (2.5d * gridStep);
                    us[2].x += 2.5d * gridStep;
                    us[2].y += 2.5d * gridStep;
                    return us;
                }
                tmp.add(new Point(input[i2].x, input[i2].y));
            }
        }
        // With four points the two leftovers are placed by x, the smaller as second and the larger
        // as fourth.
        if (tmp.get(0).x < tmp.get(1).x) {
            us[1] = tmp.get(0);
            us[3] = tmp.get(1);
        } else {
            us[1] = tmp.get(1);
            us[3] = tmp.get(0);
        }
        return us;
    }

    /**
     * Grid step is one sixteenth of the p2 to p3 x gap. The crop starts 3.5 steps left of p2 and
     * above p1, and its width is 4.01 times the gap plus 7 steps. With p2.x 100 and p3.x 260 the
     * step is 10, x is 65 and the width is 922.3; on an 800-pixel-wide image the width is cut to
     * 734. The crop is a sub-matrix of rotatedImage.
     */
    public void cropAroundPoints(Point p1, Point p2, Point p3) {
        double l = p3.x - p2.x;
        double h = p2.y - p1.y;
        double gridStep = (p3.x - p2.x) / 16.0d;
        double x = p2.x - (gridStep * 2.0d) - (gridStep * 1.5d) > 0.0d ? p2.x - (gridStep * 2.0d) - (gridStep * 1.5d) : 1.0d;
        double y = p1.y - (gridStep * 2.0d) - (gridStep * 1.5d) > 0.0d ? p1.y - (gridStep * 2.0d) - (gridStep * 1.5d) : 1.0d;
        double l2 = l + (gridStep * 4.0d) + (gridStep * 3.0d);
        double h2 = h + (gridStep * 4.0d) + (gridStep * 3.0d);
        if (y + h2 > this.rotatedImage.height()) {
            h2 = (this.rotatedImage.height() - y) - 1.0d;
        }
        double w2 = l2 * 4.01d;
        if (x + w2 > this.rotatedImage.width()) {
            w2 = (this.rotatedImage.width() - x) - 1.0d;
        }
        this.rotatedImage = new Mat(this.rotatedImage, new Rect((int) x, (int) y, (int) w2, (int) h2));
    }

    public File getFile() {
        return this.imageFile;
    }

    public Point[] getPoints() {
        return this.points;
    }

    public Mat getRotatedImage() {
        return this.rotatedImage;
    }

    public Mat getSourceImage() {
        return this.sourceImage;
    }

    /**
     * Returns this so calls can be chained. Angles below -45 are negated, so -60 becomes 60. The
     * first point is its own centre and stays put, apart from truncation.
     */
    public CtImageAligner align() {
        this.sourceImage = Imgcodecs.imread(this.imageFile.getAbsolutePath());
        double rotAngle = angleBetween(this.points[1], this.points[2]);
        if (rotAngle < -45.0d) {
            rotAngle = -rotAngle;
        }
        this.rotatedImage = ImageDetector.rotateImage(this.sourceImage, rotAngle, this.points[0]);
        Point p1 = rotatePoint(this.points[0], this.points[0], -rotAngle);
        Point p2 = rotatePoint(this.points[1], this.points[0], -rotAngle);
        Point p3 = rotatePoint(this.points[2], this.points[0], -rotAngle);
        this.points[0] = p1;
        this.points[1] = p2;
        this.points[2] = p3;
        return this;
    }

    /**
     * Replaces the points without the ordering the constructor applies.
     */
    public void setPoints(Point[] points) {
        this.points = points;
    }
}
