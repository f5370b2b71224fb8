/*
 * Measures the edge strength of a single-channel image and turns it into two thresholds kept in
 * static fields. applyGradientThreshold runs horizontal and vertical Sobel derivatives and passes
 * both to computeTh. computeTh builds a histogram of |dx|+|dy| and finds the level below which a
 * given fraction of pixels falls. The getters return that level and a copy scaled by 2.5 and
 * capped at 255. The fields are static, so all instances share one result, each call overwrites
 * it, and the getters return 0 until the first call.
 */
package org.opencv.algorithm.colorcard;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class GradientThresholder {
	private static double otsuTh;
	private static double scaleTh;

	private static void computeTh(Mat dx, Mat dy, double percent) {
		Size size = dx.size();
		Mat dis = Mat.zeros(size, CvType.CV_32FC1);
		double max = 0;
		for (int i = 0; i < size.height; ++i) {
			for (int j = 0; j < size.width; ++j) {
				double fx = Math.abs(dx.get(i, j)[0]);
				double fy = Math.abs(dy.get(i, j)[0]);
				double dd = fx + fy;
				dis.put(i, j, dd);
				if (max < dd)
					max = dd;
			}
		}
		if (0 == max) {
			otsuTh = 0;
			scaleTh = 0;
			return;
		}
		// Bins never outnumber the integer strength range, so with max 40 there are 40 bins of
		// width 1 instead of 256.
		int hist_bins_num = 256;
		if (hist_bins_num > (int) max)
			hist_bins_num = (int) max;

		MatOfInt channels = new MatOfInt(new int[] { 0 });
		MatOfInt histSize = new MatOfInt(new int[] { hist_bins_num });
		MatOfFloat ranges = new MatOfFloat(0, (float) max);
		Mat hist = new Mat();
		List<Mat> imgs = new ArrayList<Mat>();
		imgs.add(dis);
		Imgproc.calcHist(imgs.subList(0, 1), channels, new Mat(), hist,
				histSize, ranges, false);
		int nRows = hist.rows();
		double pixelNum = size.height * size.width * percent;
		double sum = 0;
		int index = 0;
		// Walks the cumulative histogram until it passes percent of all pixels; if it never does,
		// index ends at nRows.
		for (; index < nRows; index++) {
			sum += hist.get(index, 0)[0];
			if (sum > pixelNum)
				break;
		}
		// This is the upper edge of the stopping bin: max 512 over 256 bins gives width 2, so
		// stopping at index 9 yields 20 and a scaled value of 50.
		double th = (index + 1) * max / hist_bins_num;
		otsuTh = th;
		if (0 == th)
			scaleTh = 0;
		else{
			scaleTh = th * 2.5;
			if (scaleTh > 255)
				scaleTh = 255;
		}
	}

	/* use sobel to get the edge strength of the channel and derive the thresholds */
	public void applyGradientThreshold(Mat redChannel, int kSize, double percent) {
		Mat dx = new Mat(redChannel.rows(), redChannel.cols(),
				CvType.CV_16SC1);
		Mat dy = new Mat(redChannel.rows(), redChannel.cols(),
				CvType.CV_16SC1);
		Imgproc.Sobel(redChannel, dx, CvType.CV_16S, 1, 0, kSize, 1,
				0, Core.BORDER_DEFAULT);
		Imgproc.Sobel(redChannel, dy, CvType.CV_16S, 0, 1, kSize, 1,
				0, Core.BORDER_DEFAULT);
		computeTh(dx, dy, percent);
	}

	public double getScaledThreshold() {
		return scaleTh;
	}

	public double getOtsuThreshold() {
		return otsuTh;
	}

}
