/*
 * Finds rectangular regions in an image and rotates images to level them. Contours from
 * findContours drive two detectors. findLargestRotatedRect picks one contour's minimum-area
 * rotated box. detectMarkerRect keeps nested, near-square contours and merges their bounding boxes
 * through boundingRectOf. The rotate methods turn a copy of the image with getRotationMatrix2D and
 * warpAffine, each with its own angle adjustment, scale and border fill. labelRect derives a
 * rectangle beside a given one.
 */
package org.opencv.algorithm.qrcorrect;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ImageDetector {
	 
	//使用Canny算法进行边缘检测
	public static Mat cannyEdges(Mat image){
		Mat gray=image.clone();
		// Thresholds 30 and 200 feed Canny's hysteresis; the clone only supplies an output Mat
		// that Canny fills.
		Imgproc.Canny(image, gray, 30, 200);
		return gray;
	}
	
	public static Mat workingImage;
	
	
	public static Rect labelRect(String label,Rect rect){
		// All sizes are multiples of one eighteenth of the width: for rect (0,0,180,100) the side
		// is 10, giving x 230, y 20, width 200 and height 70.
		double sideLen=rect.width/18.0;
		double x=rect.x+rect.width+5*sideLen;
		double y=rect.y+(rect.height-6*sideLen)/2;
		x=Math.round(x);
		y=Math.round(y);
		int x1=(int) x;
		int y1 = (int) y;
		int width = (int) Math.round(20*sideLen);
		int height = (int) Math.round(sideLen*7);
		return new Rect(x1, y1, width, height);
	}

	/**
	 * 通过findcontour按外接矩形面积选出一个轮廓：首个候选面积大于2000时取之后面积大于2000的轮廓，否则取面积更大的轮廓，返回其最小外接旋转矩形
	 */
	public static RotatedRect findLargestRotatedRect(Mat preImage) {
		// 用contour来检测出矩形
		List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
		Imgproc.findContours(preImage, contours, new Mat(), Imgproc.RETR_EXTERNAL,
				Imgproc.CHAIN_APPROX_NONE, new Point(0, 0));
		// An image with no contours gives no result.
		if (contours.isEmpty())
			return null;
		double maxArea = Imgproc.boundingRect(contours.get(0)).area();// 默认取第一个
		int maxSeq = 0;
		for (int i = 0; i < contours.size(); i++) {
			double area = Imgproc.boundingRect(contours.get(i)).area();
			// Once the kept area exceeds 2000, any later contour above 2000 replaces it, so areas
			// 3000, 5000 and 2500 select index 2, the last one.
			if (maxArea > 2000) {
				if (area > 2000) {
					maxArea = area;
					maxSeq = i;
				} else
					continue;
			} else {
				if (area > maxArea) {
					maxArea = area;
					maxSeq = i;
				} else
					continue;
			}
		}
		MatOfPoint2f standardContour = new MatOfPoint2f(contours.get(maxSeq).toArray());
		// 找到一个最小的外接矩形，并且这个矩形是有旋转的。
		RotatedRect rect = Imgproc.minAreaRect(standardContour);
		return rect;
	}
	/**
	 * 计算所有轮廓外接矩形的并集（负坐标取绝对值）
	 */
	public static Rect boundingRectOf(List<MatOfPoint> contours) {
		if(contours==null)
			return null;
		// Because the bounds start at 10000 and 0, an empty list returns x and y of 10000 with
		// width and height of -10000.
		double maxPx=0;
		double minPx=10000;
		double minPy=10000;
		double maxPy=0;
		Rect xROI=null;
		for(MatOfPoint contour:contours){
			//把candidate做boundingrect
			Rect bound = Imgproc.boundingRect(contour);
			double x1 = bound.x;
			double y1 = bound.y;
			if(bound.x<0)
				 x1 = Math.abs(bound.x);
			if(bound.y<0)
				y1 = Math.abs(bound.y);
			
			if(minPx>x1)
				minPx=x1;
			if(minPy>y1)
				minPy=y1;
			
			if(maxPx<bound.width+x1)
				maxPx=bound.width+x1;
			if(maxPy<bound.height+y1)
				maxPy=bound.height+y1;
			Log.d("rectQR","px:"+x1+" py:"+y1+" width:"+bound.width+" height:"+bound.height);
		}
		xROI=new Rect((int) minPx, (int) minPy, (int) (maxPx-minPx), (int) (maxPy-minPy));
		return xROI;
	}
	

	public static Mat rotateImage(Mat src, double angle, Point center) {
		// Angles below -45 move by 90, so -60 becomes a 30-degree turn.
		if (angle < -45)
			angle += 90;
		Mat rotImage = new Mat(src.size(), src.type());
		src.copyTo(rotImage);
		// 计算绕center旋转angle角度后的图像
		Mat rotation = Imgproc.getRotationMatrix2D(
				// The center of the rotation for the source.旋转中心
				center,
				// The rotation angle in degrees. Positive values mean
				// counter-clockwise
				// rotation (the coordinate origin is assumed to be the top-left
				// corner).
				angle, 1);
		// Scale 1 keeps the content's size, and uncovered corners are filled white.
		Imgproc.warpAffine(rotImage, rotImage, rotation, rotImage.size(),
				Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, new Scalar(255, 255, 255));
		return rotImage;
	}
	
	public static Mat rotateByRectAngle(Mat src, RotatedRect rrect) {
		Point[] vertices=new Point[4];
		rrect.points(vertices);
		double angle=rrect.angle;
		// OpenCV 4.5.1+ gives minAreaRect angles in (0,90]; above 45 is the same tilt as angle-90.
		if (angle > 45)
			angle -= 90;
		Point center=rrect.center;
		Log.d("rotation", "angle:"+angle);
		Mat rotImage = new Mat(src.size(), src.type());
		src.copyTo(rotImage);
		// 计算绕矩形中心旋转angle角度后的图像
		Mat rotation = Imgproc.getRotationMatrix2D(
				// The center of the rotation for the source.旋转中心
				center,
				// The rotation angle in degrees. Positive values mean
				// counter-clockwise
				// rotation (the coordinate origin is assumed to be the top-left
				// corner).
				angle, 0.8);
		// Scale 0.8 shrinks the content about the rectangle's centre, and uncovered areas are
		// filled black.
		Imgproc.warpAffine(rotImage, rotImage, rotation, rotImage.size(),
				Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, new Scalar(0, 0, 0));
		return rotImage;
	}
	
	public static Mat rotateByIntAngle(Mat src, RotatedRect rrect,Point centerPoint) {
		// The cast truncates toward zero before the adjustment: 60.7 becomes 60, then -30.
		int angle=(int)rrect.angle;
		if (angle > 45)
			angle -= 90;
		Log.d("rotation", "angle:"+angle);
		Mat rotImage = new Mat(src.size(), src.type());
		src.copyTo(rotImage);
		// 计算绕centerPoint旋转angle角度后的图像
		Mat rotation = Imgproc.getRotationMatrix2D(
				// The center of the rotation for the source.旋转中心
				centerPoint,
				// The rotation angle in degrees. Positive values mean
				// counter-clockwise
				// rotation (the coordinate origin is assumed to be the top-left
				// corner).
				angle, 1);
		// Turns about the supplied point rather than the rectangle's centre, at scale 1 with black
		// fill.
		Imgproc.warpAffine(rotImage, rotImage, rotation, rotImage.size(),
				Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, new Scalar(0, 0, 0));
		return rotImage;
	}

	// 矩形没有经过旋转
	public static Rect detectMarkerRect(Mat image) {
		Mat grayImg = new Mat();
		Imgproc.cvtColor(image, grayImg, 6);

		List<MatOfPoint> cnts = new ArrayList<MatOfPoint>();
		List<MatOfPoint> markers = new ArrayList<MatOfPoint>();
		Imgproc.GaussianBlur(grayImg, grayImg, new Size(3, 3), 0);
		Imgproc.Canny(grayImg, grayImg, 112, 255);
		Mat hierarchy = new Mat();
		Imgproc.findContours(grayImg, cnts, hierarchy, Imgproc.RETR_TREE,
				Imgproc.CHAIN_APPROX_NONE);

		for (int i = 0; i < cnts.size(); ++i) {
			MatOfPoint2f rectmin2f = new MatOfPoint2f(cnts.get(i).toArray());
			RotatedRect rect = Imgproc.minAreaRect(rectmin2f);
			Size rectWH = rect.size;
			double rate = Math.max(rectWH.width, rectWH.height)
					/ Math.min(rectWH.width, rectWH.height);
			int maxWidth = (int) (grayImg.cols() / 4);
			int maxHeight = (int) (grayImg.rows() / 4);
			double area = Imgproc.contourArea(cnts.get(i));
			// Same shape test as MarkerContourFinder.findMarkers, but with area above 60 and
			// applied to the full contour tree.
			if (rate < 1.3 && rectWH.width < maxWidth && rectWH.height < maxHeight
					&& area > 60) {
				// Hierarchy entries hold the next, previous, first-child and parent indices; only
				// contours that have a parent go on.
				double[] hierarchyFlag = hierarchy.get(0, i);
				if (hierarchyFlag != null && hierarchyFlag.length > 3
						&& hierarchyFlag[3] != -1) {
					int sonsCount = 0;
					// Follows first children downward and counts the depth; at least 4 nested
					// levels make a marker.
					while ((int) hierarchyFlag[2] != -1) {
						hierarchyFlag = hierarchy.get(0,
								(int) hierarchyFlag[2]);
						sonsCount++;
					}
					if (sonsCount >= 4)
						markers.add(cnts.get(i));
				} else {
					continue;
				}
			}
		}
		// Three or more markers are needed before their union is taken.
		if (markers.size() < 3)
			return null;
		Rect rect = boundingRectOf(markers);
		// The union must start at non-negative coordinates and be close to square, with width and
		// height differing by less than 10.
		if(rect.x<0||rect.y<0||Math.abs(rect.width-rect.height)>=10){
			return null;
		}
		return rect;
	}
}
