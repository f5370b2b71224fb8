/*
 * Reads colours out of OpenCV images into ARGB values, and reorders or adjusts pixels. The region
 * samplers cut out a bounds-checked rectangle and take either the per-channel middle value,
 * through centerColor and centerValue, or the mean. They store channel 2 as R and channel 0 as B
 * before calling ToHSV2. sortByHue and averageHsv build an ARGB for each pixel, and
 * subtractLuminance writes an adjusted three-channel copy into out.
 */
package org.opencv.algorithm.qrcorrect;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.opencv.algorithm.ARGB;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class ColorSampler {
	public static int centerValue(Mat src) {
		// Flattens the single channel into one row so that one sort covers every pixel.
		Mat center = src.clone().reshape(1, 1);
		Mat copy = new Mat();
		Core.sort(center, copy, 0);
		// Takes index cols/2 of the sorted row, which is the middle value for odd counts; with 4
		// pixels it is the third in sort order.
		return (int) copy.get(0,copy.cols() / 2)[0];
	}

	public static Scalar centerColor(Mat src) {
		int red;
		int green;
		int blue;
		if(src.channels()==3){
			List<Mat> channels = new ArrayList<Mat>();
			Core.split(src, channels);
			red = centerValue(channels.get(0));
			green = centerValue(channels.get(1));
			blue = centerValue(channels.get(2));
			// val keeps the image's channel order, so callers reading BGR data map val[2] to red.
			Scalar rgb=new Scalar(-1,-1,-1);
			rgb.val[0]=red;
			rgb.val[1]=green;
			rgb.val[2]=blue;
			return rgb;
		}else{
			Scalar rgb=new Scalar(-1,-1,-1);
			// A one-channel region repeats its middle value in all three slots.
			red = centerValue(src);
			rgb.val[0]=red;
			rgb.val[1]=red;
			rgb.val[2]=red;
			return rgb;
		}
	}

	public static ARGB sampleContourColor(Mat image,MatOfPoint contour){
		if(image.channels()!=3)
			return null;
		Rect rect=Imgproc.boundingRect(contour);
		// Takes the mean over the contour's bounding rectangle, not only over the pixels inside
		// the contour.
		return ColorSampler.sampleRegionMean(image.clone(),rect);
	}

	public static ARGB sampleRegionCenter(Mat image,Rect rect){
		// Null when x, y, width or height is negative, or when the rect reaches past the image.
		if(rect.x+rect.width>image.width()||rect.x<0||rect.width<0||rect.y<0||rect.height<0||rect.y+rect.height>image.height()){
			return null;
		}
		Mat roiMat=new Mat(image,rect);
		Scalar rgb=ColorSampler.centerColor(roiMat);
		ARGB color = new ARGB();
		color.setR((int) rgb.val[2]);
		color.setG((int) rgb.val[1]);
		color.setB((int) rgb.val[0]);
		color.setRect(rect);
		color.ToHSV2();
		return color;
	}
	public static ARGB sampleRegionMean(Mat image,Rect rect){
		// Same bounds rule as sampleRegionCenter; rectangles that leave the image give null.
		if(rect.x+rect.width>image.width()||rect.x<0||rect.width<0||rect.y<0||rect.height<0||rect.y+rect.height>image.height()){
			return null;
		}
		Mat roiMat=new Mat(image,rect);
		Scalar rgb=Core.mean(roiMat);
		ARGB color = new ARGB();
		color.setR((int) rgb.val[2]);
		color.setG((int) rgb.val[1]);
		color.setB((int) rgb.val[0]);
		color.setRect(rect);
		color.ToHSV2();
		return color;
	}
	public static List<ARGB> sortByHue(Mat hsvImage){
		List<ARGB> result=new ArrayList<ARGB>();
		for (int i = 0; i < hsvImage.rows(); i++) {
			for (int j = 0; j < hsvImage.cols(); j++) {
				double[] elements = hsvImage.get(i, j).clone();
				if(elements.length>2){
					ARGB color = new ARGB();
					color.setB((int) elements[0]);
					color.setG((int) elements[1]);
					color.setR((int) elements[2]);
					color.ToHSV();
					// centerx takes the row index and centery the column index.
					color.setCenterx(i);
					color.setCentery(j);
					result.add(color);
				}
			}
		}
		for (int i = 0; i < result.size(); i++) {
			for (int j = result.size() - 1; j > i; j--) {
				float h1=result.get(j).getH();
				float h2=result.get(j-1).getH();
				// Hues below 30 are shifted by 360 so that reds near 0 sort with the highest hues:
				// 10 becomes 370 and lands before 350. Each pass moves larger hues toward the
				// front, giving descending order.
				if(h1<30)
					h1+=360;
				if(h2<30)
					h2+=360;
				if (h1-h2> 0) {
					ARGB temp = result.get(j);
					result.set(j, result.get(j - 1));
					result.set(j - 1, temp);
				}
			}
		}
		Log.d("OccultBloodCheck", "H:"+result.get(0)+"-"+result.get(result.size()-1));
		return result;
	}

	public static void subtractLuminance(Mat inputImg,Mat out){
		for (int i = 0; i < inputImg.rows(); i++) {
			for (int j = 0; j < inputImg.cols(); j++) {
				double blue = inputImg.get(i, j)[0];
				double green = inputImg.get(i, j)[1];
				double red = inputImg.get(i, j)[2];
				double l = red + green + blue;
				// r, g and b are each channel's share of the pixel's channel sum.
				double r = red / l;
				double g = green / l;
				double b = blue / l;
				double max = Math.max(Math.max(r, g), b);
				double maxChannel = Math.max(Math.max(red, green), blue);
				double min = Math.min(Math.min(r, g), b);
				double maxScale = max*3-1;
				Math.max(Math.max(1-(max-r)/maxScale, 1-(max-g)/maxScale), 1-(max-b)/maxScale);
				double minScale = 1-min*3;
				double saturation = minScale > 0 ? Math.max(Math.max((r-min)/minScale, (g-min)/minScale), (b-min)/minScale) : 0;
				double[] trans = new double[3];
				// A grey pixel of 100,100,100 has all shares at 1/3, so minScale is 0, saturation
				// is 0 and offset is (0-100)/(-1)+0.5 = 100.5, leaving -0.5 in each channel.
				double offset = (saturation*l-maxChannel)/(saturation*3-1)+0.5;
				trans[0] = blue-offset;
				trans[1] = green-offset;
				trans[2] = red-offset;
				out.put(i, j, trans);
			}
		}
	}

	public static ARGB averageHsv(Mat image){
		double sumOfH=0,sumOfS=0,sumOfV=0;
		int rows=image.rows();
		int cols=image.cols();
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				double[] elements = image.get(i, j).clone();
				ARGB color = new ARGB();
				if(elements.length!=3)
					continue;
				color.setR((int) elements[2]);
				color.setG((int) elements[1]);
				color.setB((int) elements[0]);
				float[] hsv=color.ToHSV2();
				sumOfH+=hsv[0];
				sumOfS+=hsv[1];
				sumOfV+=hsv[2];
			}
		}
		// The divisor is rows times cols, so an empty image gives NaN averages.
		int count=rows*cols;
		sumOfH/=count;
		sumOfS/=count;
		sumOfV/=count;
		ARGB color = new ARGB();
		color.setH((float) sumOfH);
		color.setS((float) sumOfS);
		color.setV((float) sumOfV);
		return color;
	}
}
