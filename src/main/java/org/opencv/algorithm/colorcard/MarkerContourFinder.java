/*
 * Finds small, nearly square contours in a colour image and puts them in reading order.
 * findMarkers reduces the image to edges and keeps the external contours that pass size and shape
 * tests. It then sorts them with sortByPosition, which compares bounding rects through isBefore,
 * and passes the list to QrDetector.saveContours before returning it.
 */
package org.opencv.algorithm.colorcard;

import java.util.ArrayList;
import java.util.List;

import org.opencv.algorithm.qrcorrect.QrDetector;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class MarkerContourFinder {
	/**
	 * sort contours by their bounding rects: from top to bottom, then from left to right
	 */
	public static void sortByPosition(List<MatOfPoint> cnts) {
		// Bubble sort: each pass carries the earliest remaining contour forward to index i,
		// swapping neighbours whenever the later one is judged to come before.
		for (int i = 0; i < cnts.size(); i++) {
			for (int j = cnts.size() - 1; j > i; j--) {
				Rect dot1 = Imgproc.boundingRect(cnts.get(j));
				Rect dot2 = Imgproc.boundingRect(cnts.get(j - 1));
				if (isBefore(dot1, dot2)) {// from up to low,from left to right
					MatOfPoint temp = cnts.get(j);
					cnts.set(j, cnts.get(j - 1));
					cnts.set(j - 1, temp);
				}
			}
		}
	}

	public static boolean isBefore(Rect dot1, Rect dot2) {
		// Rows are told apart by a third of dot1's height in integer division: with height 30, y
		// values 100 and 108 count as one row and x decides.
		if (Math.abs(dot1.y - dot2.y) > dot1.height / 3)
			return dot1.y < dot2.y;
		return dot1.x < dot2.x;
	}

	public static List<MatOfPoint> findMarkers(Mat cardImg) {
		Mat outImg = new Mat();
		Imgproc.cvtColor(cardImg, outImg, 6);

		List<MatOfPoint> cnts = new ArrayList<MatOfPoint>();
		List<MatOfPoint> markers = new ArrayList<MatOfPoint>();
		Imgproc.GaussianBlur(outImg, outImg, new Size(3, 3), 0);
		Imgproc.Canny(outImg, outImg, 112, 255, 3, false);
		Mat hierarchy = new Mat();
		Imgproc.findContours(outImg, cnts, hierarchy, Imgproc.RETR_EXTERNAL,
				Imgproc.CHAIN_APPROX_NONE);

		for (int i = 0; i < cnts.size(); ++i) {
			MatOfPoint2f rectmin2f = new MatOfPoint2f(cnts.get(i).toArray());
			RotatedRect rect = Imgproc.minAreaRect(rectmin2f);
			Size rectWH = rect.size;
			double rate = Math.max(rectWH.width, rectWH.height)
					/ Math.min(rectWH.width, rectWH.height);
			int maxWidth = (int) (outImg.cols() / 4);
			int maxHeight = (int) (outImg.rows() / 4);
			double area = Imgproc.contourArea(cnts.get(i));
			// Keeps contours whose rotated box has sides within a ratio of 1.3 (20 by 25 gives
			// 1.25), each side below a quarter of the image, and a contour area above 50.
			if (rate < 1.3 && rectWH.width < maxWidth && rectWH.height < maxHeight
					&& area > 50) {
				markers.add(cnts.get(i));
			}
		}
		sortByPosition(markers);
		QrDetector.saveContours(cardImg, markers,"markContours000");
		if (markers.size() == 89) {
		}

		return markers;
	}
}
