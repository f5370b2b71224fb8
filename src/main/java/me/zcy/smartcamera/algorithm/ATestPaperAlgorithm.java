/*
 * Finds a coloured test strip in a photo and identifies which registered strip type it matches.
 * FindTestPaperImage edge-detects the saturation channel and pools long contours. It fits a
 * rotated rectangle, masks the strip out of the photo and rotates it level. It then keeps a
 * horizontal band, whitens black pixels and trims unsaturated columns. RecognieTestPaper sends an
 * image to SplitImage, which checks two end regions for width ratio and hue, matches their average
 * colour against z_AlreadyPaperInfoList and crops the caller's Mat in place.
 * InitAlreadyPaperInfoList must run first, or the registry lookup in RecognieTestPaper indexes an
 * empty list.
 */
package me.zcy.smartcamera.algorithm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.algorithm.ARGB;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Holds the registry of known strip types and a debug flag; the geometry and colour helpers are
 * static and need no instance state.
 */
public class ATestPaperAlgorithm {
	
	/**
	 * SplitImage's "paperIndex" is a position in this list. It stays empty until
	 * InitAlreadyPaperInfoList runs, and each call appends one more entry.
	 */
	public List<APaper> z_AlreadyPaperInfoList = new ArrayList<APaper>();
	

	/**
	 * When true, FindTestPaperImage also writes its final image to a file before returning.
	 */
	public boolean z_Debug = false; 
	
	//完成所有的子图定义
	public void InitAlreadyPaperInfoList()
	{
		APaper paper = new APaper();
		paper.z_TestPaperType = TestPaper.TestPaper1;
		paper.z_TypeColor = new Scalar(68,109,0);
		// Ascending values from 0 to 1, read in consecutive pairs as the start and end of each
		// sub-region; 34 values give 17 sub-regions.
		double splitPosList[]={0,0.095759234,0.109097127,
				0.150478796,0.169630643,0.208618331,
				0.226402189,0.266415869,0.284883721,
				0.323871409,0.343365253,0.382352941,
				0.400478796,0.439808482,0.457934337,
				0.497948016,0.51504788,0.556087551,
				0.573187415,0.613543092,0.632010944,
				0.672708618,0.689466484,0.729138167,
				0.747606019,0.786935705,0.804377565,
				0.846101231,0.8625171,0.903556772,
				0.920314637,0.961012312,0.973324213,
				1};

		int splitPosListCount = splitPosList.length;

		// The i + 1 bound drops an unpaired trailing value instead of reading past the array. With
		// 34 values, i runs 0, 2, …, 32.
		for (int i = 0; i + 1 < splitPosListCount; i += 2)
		{
			AImageSubRgn subRgn = new AImageSubRgn();
			subRgn.z_StartPos = splitPosList[i];
			subRgn.z_EndPos = splitPosList[i + 1];
			paper.z_ImageSubRgnList.add(subRgn);
		}
		z_AlreadyPaperInfoList.add(paper);
	}
	
	
	/// <summary>
	/// 识别某幅图像是否为检测卡
	/// </summary>
	/// <param name="img"></param>
	/// <param name="rp"></param>
	/// <returns></returns>
	public boolean RecognieTestPaper (Mat img, APaper rp)
	{
		//分割图像
		Map<String, String> rlt = SplitImage(img);
		// SplitImage sets "return" on every path, but sets "paperIndex" only when "return" is
		// true. That is why the index is parsed only after this check.
		boolean rltBool = Boolean.valueOf(rlt.get("return"));
	      
		if (!rltBool)
		{
			return false;
		}
	
		//提取图像
		int paperIndex = Integer.valueOf(rlt.get("paperIndex"));
	
		//查找出这个Index对应的试纸信息
		APaper findPaper = z_AlreadyPaperInfoList.get(paperIndex);
		//赋值
		rp.z_ImageSubRgnList = findPaper.z_ImageSubRgnList;
		// These are reference assignments, so rp shares the registry entry's sub-region list and
		// colour objects instead of holding copies.
		rp.z_TestPaperType = findPaper.z_TestPaperType;
		rp.z_TypeColor = findPaper.z_TypeColor;
		// img now holds SplitImage's crop, possibly mirrored, because SplitImage writes its result
		// back into this same Mat.
		rp.z_Img = img;
	
		return true;
	}
	
	/**
	 * Converts a BGR scalar (val[0] is blue) with ARGB.ToHSV, treats hsv[0] as a hue on a 0–360
	 * wheel and tests it against thr ± 30 with wrap-around. For thr = 0 the first branch accepts
	 * [330, 360] or [0, 30], so a hue of 345 passes. For thr = 120 the third branch accepts [90,
	 * 150].
	 */
	public boolean CompareHChannel(Scalar clr, double thr) 
    { 
        ARGB rgb = new ARGB();
        rgb.b = (int)clr.val[0];
        rgb.g = (int)clr.val[1];
        rgb.r = (int)clr.val[2];
        float[] hsv = rgb.ToHSV();
        //color check
        double tolerance = 30; 
        boolean ret = false; 
        if (thr - tolerance <= 0 && thr + tolerance <= 360) 
        { 
            if (hsv[0] >= 360 + thr - tolerance && hsv[0] <= 360) 
                ret = true; 
            else if (hsv[0] >= 0 && hsv[0] <= thr + tolerance) 
                ret = true; 
        } 
        else if (thr - tolerance <= 0 && thr + tolerance >= 360) { 
                ret = true; 
        } 
        else if (thr - tolerance >= 0 && thr + tolerance <= 360) 
        { 
                if (hsv[0] >= thr - tolerance && hsv[0] <= thr + tolerance) 
                    ret = true; 
        } 
        else if (thr - tolerance >= 0 && thr + tolerance >= 360) 
        { 
            // Handles a band that crosses 360: thr = 350 accepts [320, 360] or [0, 20].
            if (hsv[0] >= thr - tolerance && hsv[0] <= 360) 
                ret = true; 
            else if (hsv[0] >= 0 && hsv[0] <= thr + tolerance - 360) 
                ret = true; 
        } 
        return ret; 
   

    } 
	
	/**
	 * Returns its outcome as strings: "return" holds a bool, and "paperIndex" is added only on
	 * success. It can mirror img and always replaces img with the crop when it succeeds.
	 */
	public Map<String, String> SplitImage(Mat img)
	{
		Map<String, String> retVal = new HashMap<String, String>();
		 //return - 字符串格式的bool值、paperIndex - 检测卡类型的索引
		Mat imgGray = new Mat();
		//转换为灰度图
		if (img.channels() == 3)
		{
			Imgproc.cvtColor(img, imgGray,Imgproc.COLOR_BGR2GRAY);
		}
		else if (img.channels() == 4)
		{
			Imgproc.cvtColor(img, imgGray,Imgproc.COLOR_RGBA2GRAY);
		}
		else
		{
			imgGray = img.clone();
		}
	
		Mat imgBit = new Mat();
		// With THRESH_OTSU the 128 is ignored and Otsu's method picks the level. INV makes dark
		// areas 255, so findContours traces them as outer blobs.
		Imgproc.threshold(imgGray, imgBit, 128, 255, Imgproc.THRESH_BINARY_INV | Imgproc.THRESH_OTSU);
	
		
		List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
		Mat hierarchy = new Mat();
		Imgproc.findContours(imgBit,
			contours, 
			hierarchy, 
			Imgproc.RETR_EXTERNAL, 
			Imgproc.CHAIN_APPROX_NONE);
	    //2、找出左右两边的分界轮廓
	
		int maxLeftIndex = (int) (imgBit.cols() - 1);
		int maxRightIndex = 0;
		// Both indices default to 0. If no contour qualifies, or only one does, they stay equal
		// and the leftIndex != rightIndex test rejects the image.
		int leftIndex = 0;
		int rightIndex = 0;

		int contoursSize = contours.size();
		for (int i = 0; i < contoursSize; i++)
		{
			int ctLen = contours.get(i).toArray().length;
			// Contours of 50 points or fewer are ignored. Because the comparisons below are
			// strict, a tie on x keeps the earlier contour.
			if (ctLen > 50)
			{
				Rect rt = Imgproc.boundingRect(contours.get(i));
				if (rt.x < maxLeftIndex)
				{
					maxLeftIndex = rt.x;
					leftIndex = i;
				}
				if (rt.x > maxRightIndex)
				{
					maxRightIndex = rt.x;
					rightIndex = i;
				}
			}
		}
	
		Mat imgBitDst = Mat.zeros(imgBit.size(), CvType.CV_8UC3);
		//在结果图像中绘制出轮廓
		Scalar color = new Scalar(255, 255, 255);
		Imgproc.drawContours(imgBitDst,
			contours,
			leftIndex,
			color,
			1,
			8,
			hierarchy,0,new Point(0,0));
		Imgproc.drawContours(imgBitDst,
			contours,
			rightIndex,
			color,
			1,
			8,
			hierarchy,0,new Point(0,0));;

		//将分割后的两张图像取出来

		Scalar leftMedian = new Scalar(0, 0, 0);
		Scalar rightMedian = new Scalar(0, 0, 0);

		if (leftIndex != rightIndex)
		{
			Rect leftRect = Imgproc.boundingRect(contours.get(leftIndex));
			Rect rightRect = Imgproc.boundingRect(contours.get(rightIndex));
			// The wider region must end up on the left. Otherwise img is flipped horizontally in
			// place (the caller sees this), and both rects are mirrored and swapped.
			if (leftRect.width < rightRect.width)
			{
				//做水平镜像翻转
				Core.flip(img, img, 1);
				
				// Mirroring maps column c to cols-1-c. With cols 1000 and a rect at x 100 of width
				// 50, the rect's new x is 850, covering 850–899.
				leftRect.x = img.cols() - leftRect.width - leftRect.x;
				rightRect.x = img.cols() - rightRect.width - rightRect.x;
	
				Rect rt = leftRect;
				leftRect = rightRect;
				rightRect = rt;
			}
	
			//宽度比不对，不是想要的那种试纸
			float lrSc = (float)leftRect.width / rightRect.width;
			// Accepts a left/right width ratio from 2 to 5 inclusive: 300/100 = 3 passes, while
			// 150/100 = 1.5 is rejected.
			if (lrSc < 2.0f || lrSc > 5.0f)
			{
				retVal.put("return", String.valueOf(false));
				return retVal;
			}
	
			//5、裁剪出试纸数据
			int leftX = leftRect.x;
			// Exclusive right edge of the right region, so the later crop spans from the left
			// region's start to the right region's end.
			int rightX = rightRect.x + rightRect.width;
	
	
			//计算左右两边的颜色中值
			Mat leftMat = new Mat(img,leftRect).clone();
			// The crops are cloned so the medians are computed on standalone copies of each
			// region.
			Mat rightMat = new Mat(img,rightRect).clone();
		
			leftMedian = ComputeMatMedianColor(leftMat);
			rightMedian = ComputeMatMedianColor(rightMat);
	
			//检查下左侧和右侧颜色， 一个是红色的、 一个是绿色的
			boolean redThr = CompareHChannel(leftMedian, 0.0);
			// The left median must lie within 30° of red (hue 0), and the right within 30° of
			// green (hue 120).
			boolean greenThr = CompareHChannel(rightMedian, 120.0);
	
			// Both sides must be in their hue bands.
			if (!(redThr && greenThr))
			{
				retVal.put("return", String.valueOf(false));
				return retVal;
			}
	
			//检测左右两边的颜色是否相同
			if (Math.abs(rightMedian.val[0] - leftMedian.val[0]) > 30)
			{
				//左侧和有右侧的颜色差太远，那肯定不是想要的卡
				retVal.put("return", String.valueOf(false));
				// Only val[0], the blue median, is compared here; a gap above 30 between the sides
				// rejects the card.
				return retVal;
			}
	
	
			//6、放入识别器中，查找出是那种试纸
			//左右两侧的颜色， 拿平均值
			Scalar regColor = new Scalar(0, 0, 0);
			// The per-channel mean of the two medians is the colour matched against the registry.
			regColor.val[0] = (leftMedian.val[0] + rightMedian.val[0]) / 2.0;
			regColor.val[1] = (leftMedian.val[1] + rightMedian.val[1]) / 2.0;
			regColor.val[2] = (leftMedian.val[2] + rightMedian.val[2]) / 2.0;

			double d;
			int alreadyPaperInfoListCount = z_AlreadyPaperInfoList.size();
			int alreadyPaperInfoListRltIndex = 0;
			double minVal = 255*3; //R,G,B通道之差
			for (int i = 0; i < alreadyPaperInfoListCount; i++)
			{
				d = DistanceOfColor(z_AlreadyPaperInfoList.get(i).z_TypeColor, regColor);
				// Only types closer than 50 can win, and the nearest among them wins. If none
				// qualify, the index stays 0 and the first registered type is still returned.
				// Example: distances 40 and 30 pick index 1.
				if (d < 50 && d < minVal)//颜色超差50的认为是不合适的
				{
					minVal = d;
					alreadyPaperInfoListRltIndex = i;
				}
			}
			int paperIndex = alreadyPaperInfoListRltIndex;
	
			// Full image height, from the left region's x to the right region's far edge.
			Rect rect = new Rect(leftX, 0, rightX - leftX, img.rows());
			Mat imgRlt = new Mat(img,rect).clone();
	
			// copyTo reallocates img to the crop's size, so the caller's Mat is replaced by the
			// cropped strip.
			imgRlt.copyTo(img);
	
			retVal.put("return", String.valueOf(true));
			retVal.put("paperIndex", String.valueOf(paperIndex));
			return retVal;
	
		}
		else
		{
			//不是两个轮廓， 所以肯定不是想要的试纸类型
			retVal.put("return", String.valueOf(false));
			return retVal;
		}
	 
}
	
	//RETR_EXTERNAL只检测最外层轮廓
	/// <summary>
	/// 在一幅复杂的图像中，找出试纸条并提取出来
	/// </summary>
	/// <param name="imgSrc"></param>
	/// <returns>正常则返回试纸图像，失败则返回空Mat</returns>
	public Mat FindTestPaperImage(String imgFilename)
	{
      // imread yields an empty Mat when the file cannot be read, and that Mat is passed on
      // unchanged.
      Mat imgSrc = Imgcodecs.imread(imgFilename);
      return FindTestPaperImage(imgSrc);
      
	}
	/**
	 * Converts BGR to HSV and returns a copy of channel 1 (saturation). FindTestPaperImage and
	 * RemoveWhiteRegion use it in place of a grey image.
	 */
	Mat GetSChannel(Mat rgb) {
		Mat hsv = new Mat();
		Imgproc.cvtColor(rgb,hsv,Imgproc.COLOR_BGR2HSV);
		List<Mat> hsvs= new ArrayList<Mat>();
		Core.split(hsv,hsvs);
		Mat h = hsvs.get(1).clone();
		return h;
	}
	
	/**
	 * Returns an empty Mat on each rejection: no long contour, a shape that is not elongated, or
	 * not exactly one region after rotation. Otherwise it returns the cleaned, levelled strip
	 * band.
	 */
	public Mat FindTestPaperImage(Mat imgSrc)
	{
		
	
		Mat imgDst = new Mat();
		Mat imgGray;
		if (imgSrc.channels()==3) {
			imgGray= GetSChannel(imgSrc);
		}else {
			imgGray = imgSrc.clone();
		}
		
		Mat imgBit = new Mat();
		Imgproc.Canny(imgGray, imgBit, 20, 80, 3,false);
		 
		//膨胀边缘
		int extendRadius = 10;
		//注意长宽，否则矩形没有效果
		int type = Imgproc.MORPH_RECT;//MORPH_CROSS十字结构元素; MORPH_ELLIPSE椭圆结构元素; MORPH_RECT矩形结构元素
		Mat eleSt= Imgproc.getStructuringElement(type, new Size(extendRadius, extendRadius));
		// A 10×10 rectangular dilation joins nearby Canny edge fragments, so the strip's outline
		// forms long contours.
		Imgproc.dilate(imgBit, imgBit, eleSt);
	
		List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
		List<Point> contourDst = new ArrayList<Point>();
		Mat hierarchy = new Mat();
		Imgproc.findContours(imgBit,
				contours, 
				hierarchy, 
				Imgproc.RETR_EXTERNAL, 
				Imgproc.CHAIN_APPROX_NONE);
		    //2、合并所有足够长的轮廓点
	
		Mat imgBitDst = Mat.zeros(imgBit.size(), CvType.CV_8UC3);
	
		int contoursSize = contours.size();
		int minContourThr = 200;
		for (int i = 0; i < contoursSize; i++)
		{
			int ctLen = contours.get(i).toArray().length;
			// Points from every contour longer than 200 are pooled into one set, so a single
			// rotated rectangle and bounding box cover all of them.
			if (ctLen > minContourThr)
			{
				List<Point> ptList = contours.get(i).toList();
				contourDst.addAll(ptList);
			}
		}
		
		if (contourDst.size() == 0)
		{
			return new Mat();
		}
	
		//在结果图像中绘制出轮廓
		Scalar color = new Scalar(255,255,255);
		
		MatOfPoint contourMp = new MatOfPoint();
		contourMp.fromList(contourDst);
		List<MatOfPoint> contoursTemp= new ArrayList<MatOfPoint>();
		contoursTemp.add(contourMp);
		Imgproc.drawContours(imgBitDst,
			contoursTemp,
			0,
			color);
	
	
		
		MatOfPoint2f maxMatOfPoint2f = new MatOfPoint2f();
		maxMatOfPoint2f.fromList(contourDst);
		
		//最小包围矩形
		RotatedRect minRect = Imgproc.minAreaRect(maxMatOfPoint2f);
		// This axis-aligned box of the pooled points is what gets cropped later; the rotated
		// rectangle supplies the mask and the angle.
		Rect boundRect = Imgproc.boundingRect(contourMp);
	
		Point[] minRectPts = new Point[4];
		// The four corners come back in order, so each consecutive pair (wrapping from 3 to 0) is
		// one side.
		minRect.points(minRectPts);
		
		for (int  j = 0; j < 4; j++)
		{
			Imgproc.line(imgBitDst,
				minRectPts[j],
				minRectPts[(j + 1) % 4],
				new Scalar(0, 0, 255),
				1);
		}

	
		if (this.z_Debug) {
		}
	
		//如果宽度和高度的比例相差不大，那么就没有办法进行
		//如果不是一条线的话，可能很难确认旋转方向之类的。
		//进行膨胀之后，只有笔直的线才符合要求。
		double len1 = DistanceOfTwoPts(minRectPts[0], minRectPts[1]);
		double len2 = DistanceOfTwoPts(minRectPts[1], minRectPts[2]);
		double w = Math.max(len1, len2);
		double h = Math.min(len1, len2);
	
		double whRatio = 10.0; //宽/高比例大于一定数值，则认为符合要求
		// The long side must be at least 10 times the short one: 500×40 gives 12.5 and passes,
		// while 300×40 gives 7.5 and is rejected.
		if ((w / h) < whRatio)
		{
			return new Mat();
		}
	
		   imgDst = new Mat();
	
			List<Point> minRectPoly = new ArrayList<Point>();
			minRectPoly.add(minRectPts[0]);
			minRectPoly.add(minRectPts[1]);
			minRectPoly.add(minRectPts[2]);
			minRectPoly.add(minRectPts[3]);
			
			MatOfPoint mp = new MatOfPoint();
	        mp.fromList(minRectPoly);
	        List<MatOfPoint> mps = new ArrayList<MatOfPoint>();
	        mps.add(mp);
			Mat imgSrcPoly = imgSrc.clone();	
	
	
			// The rectangle is filled black in a copy. Subtracting that copy from the source
			// leaves only the pixels inside the rectangle; everything outside becomes 0.
			Imgproc.fillPoly(imgSrcPoly, mps, new Scalar(0, 0, 0));
			
	
			if (this.z_Debug) {
			}
	
			Core.subtract(imgSrc, imgSrcPoly, imgDst);
	
			//将结果图剪切出来
	
			boundRect.x +=extendRadius;
			// This removes the 10-pixel dilation margin from each side. The box must therefore be
			// larger than 20 pixels in both dimensions for the crop to be valid.
			boundRect.y +=extendRadius;
			boundRect.width -=20;
			boundRect.height -=20;
			Mat dstImg = new Mat(imgDst,boundRect).clone();
			
			Mat hierarchy2 = new Mat();
	
			len1 = DistanceOfTwoPts(minRectPts[0], minRectPts[1]);
			len2 = DistanceOfTwoPts(minRectPts[1], minRectPts[2]);
	
			Point rotatePt1; 
			Point rotatePt2;
			// The angle is taken along the rectangle's longer side, so rotating by its negative
			// lays the strip horizontal.
			if (len1 > len2)
			{
				rotatePt1 = minRectPts[0];
				rotatePt2 = minRectPts[1];
			}
			else
			{
				rotatePt1 = minRectPts[1];
				rotatePt2 = minRectPts[2];
			}
	
			//旋转图像至水平位置
			double angle = AngleOfTwoPts(rotatePt1, rotatePt2);
	
			//角度转换为度
			angle = 180.0 * angle / Math.PI;
			// AngleOfTwoPts returns radians with y pointing up. The value is converted to degrees
			// here, and its negative is used because ImgRotate turns counter-clockwise for
			// positive degrees.
			List<Mat> rlts = ImgRotate(dstImg, -angle);
	
			dstImg = rlts.get(0);
			Mat mat = rlts.get(1);
	
			
			Mat dstImgBit = new Mat();
			Mat dstImgGray = new Mat();
			if (dstImg.channels() == 3)
			{
				Imgproc.cvtColor(dstImg, dstImgGray,Imgproc.COLOR_BGR2GRAY);
			}
			else
			{
				dstImgGray = dstImg.clone();
			}
			// A threshold of 0 makes every non-black pixel 255, separating the strip from the zero
			// fill left by masking and rotation.
			Imgproc.threshold(dstImgGray, dstImgBit, 0, 255, Imgproc.THRESH_BINARY);
	
			//只选择最外面的轮廓
			List<MatOfPoint> contoursOutLine = new ArrayList<MatOfPoint>();
			Mat hierarchyOutLine = new Mat();
			Imgproc.findContours(dstImgBit,
				contoursOutLine, 
				hierarchyOutLine, 
				Imgproc.RETR_EXTERNAL, 
				Imgproc.CHAIN_APPROX_NONE);
			
	
			if (this.z_Debug) {
		   }
	
			//只能有一个轮廓
			if (contoursOutLine.size() != 1)
			{
				return new Mat();
			}
			
	
			//剪切图像
			Rect boundRectOutLine = Imgproc.boundingRect(contoursOutLine.get(0));
	
			//折叠图会影响到特征的提取，只要靠中间的那一部分数据就可以实现特征的提取
			//所以只取中间百分之三十到百分之六十的数据
			int extendRadiusYStart = (int)(boundRectOutLine.height * 0.3);
			// Keeps rows from 30% up to 60% of the outline's height. For a height of 100, the band
			// starts 30 rows down and is 30 rows tall.
			int extendRadiusYEnd = (int)(boundRectOutLine.height * 0.6);
	
			boundRectOutLine.x +=0;
			boundRectOutLine.y +=extendRadiusYStart;
			boundRectOutLine.width -=0;
			boundRectOutLine.height = extendRadiusYEnd - extendRadiusYStart;
			dstImg = new Mat(dstImg,boundRectOutLine).clone();
			

			// Turns the remaining pure-black fill white, so it is not mistaken for strip content.
			dstImg =Black2White(dstImg);
	
			//将无用的白色边框去除
			dstImg = RemoveWhiteRegion(dstImg);
	
			if (this.z_Debug) {
				 Imgcodecs.imwrite("C:/Users/demo/Desktop/dstImgJava.bmp", dstImg);
			}
	
		    return dstImg;
	
	}
	  //横向，即东西方向，是目标物体所占的像素行在其两侧存在有多个空列，列的像素在东西方向是相近的
	  
	public static Mat Black2White(Mat img)
	{
		// Reads and writes three bytes per pixel, so it expects an 8-bit three-channel image. It
		// changes img in place and returns the same object.
		byte[] white = { (byte) 255, (byte) 255, (byte) 255 };//取决于Mat img的类型  
		for (int i = 0; i < img.cols(); i++)
		{
			for (int j = 0; j < img.rows(); j++)
			{
				byte[] clr = new byte[3];
				img.get(j, i, clr);
				if (clr[0] == 0 && clr[1] == 0 && clr[2] == 0)
				{
					img.put(j, i, white);
				}
			}	
		}
		return img;
	}
	
	/**
	 * Scans saturation columns inward from each side until a column's mean exceeds 100 (sum > 100
	 * × rows; for 40 rows, 4000). If no column passes, the bounds stay at 0 and cols-1. The result
	 * is an ROI view that shares img's data.
	 */
	public Mat RemoveWhiteRegion(Mat img)
	{
		Mat imgs = GetSChannel(img);
		int colorThreshold = 100;
	
		int leftIndex = 0;
		for (int i = 0; i < imgs.cols(); i++)
		{
	
			Mat colMat = imgs.col(i);
			Scalar sumVal = Core.sumElems(colMat);//每个通道的所有像素之和
			if ((sumVal.val[0]) > colorThreshold * colMat.rows())
			{
				leftIndex = i;
				break;
		    }
		}

		int rightIndex = (int) (imgs.cols() - 1);
		for (int i = imgs.cols() - 1; i > 0; i--)
		{
			Mat colMat = imgs.col(i);
			Scalar sumVal = Core.sumElems(colMat);//每个通道的所有像素之和
	
			if (sumVal.val[0] > colMat.rows() * colorThreshold)
			{
				rightIndex = i;
				break;
			}
		}

		Rect rect = new Rect(leftIndex, 0, rightIndex - leftIndex + 1, img.rows());
		Mat imgRlt = new Mat(img,rect);
	
		return imgRlt;
	}

	public static int ComputeMatMedian(Mat imgMat)
	{
		// Flattens to one single-channel row and sorts it; sorted.cols()/2 picks the upper middle
		// for even counts, so [10, 20, 30, 40] gives 30.
		Mat tmp = imgMat.reshape(1, 1);
		Mat sorted = new Mat();
		Core.sort(tmp, sorted, Core.SORT_ASCENDING);

		double[] meddata = sorted.get(0, sorted.cols() / 2);
		return (int) meddata[0];
	}
	
	/**
	 * Three-channel input gets a median per channel in B, G, R order; any other input gets one
	 * median copied into all three slots.
	 */
	public static Scalar ComputeMatMedianColor(Mat imgMat)
	{
		Scalar colorTemp;
	
		if (imgMat.channels() == 3)
		{
			List<Mat> rgbSubMats = new ArrayList<Mat>();
			Core.split(imgMat,rgbSubMats);
			int b = ComputeMatMedian(rgbSubMats.get(0));
			int g= ComputeMatMedian(rgbSubMats.get(1));
			int r = ComputeMatMedian(rgbSubMats.get(2));
	
			colorTemp = new Scalar(-1, -1, -1);
			colorTemp.val[0] = b;
			colorTemp.val[1] = g;
			colorTemp.val[2] = r;
		}
		else 
		{
			colorTemp = new Scalar(-1, -1, -1);
			int mdn = ComputeMatMedian(imgMat);;
			colorTemp.val[0] = mdn;
			colorTemp.val[1] = mdn;
			colorTemp.val[2] = mdn;
		}
		
		return colorTemp;
	}
	
	/**
	 * Fills a four-corner polygon through (x, y) and (x+width, y+height), using the same corner
	 * points a Rect defines.
	 */
	public static void FillRectangle(Mat canvas, Rect rt, Scalar clr)
	{
		  List<Point> root_points = new ArrayList<Point>();
	        root_points.add(new Point(rt.x, rt.y));
	        root_points.add(new Point(rt.x+rt.width, rt.y));
	        root_points.add(new Point(rt.x+rt.width, rt.y+rt.height));
	        root_points.add(new Point(rt.x, rt.y+rt.height));
	        
	        MatOfPoint mp = new MatOfPoint();
	        mp.fromList(root_points);
	        List<MatOfPoint> mps = new ArrayList<MatOfPoint>();
	        mps.add(mp);
	        
			Imgproc.fillPoly(canvas,mps, clr);
	}
	
	/**
	 * Returns the angle between the vectors in radians, from 0 to π; if either vector has zero
	 * length it returns 0.
	 */
	public static double AcosAngle(Point v1, Point v2)
	{
		 double v1v2Denominator = Math.sqrt(v1.x * v1.x + v1.y * v1.y) * Math.sqrt(v2.x * v2.x + v2.y * v2.y);
	        double v1v2 = (v1.x * v2.x + v1.y * v2.y);
	
			double angleDegrees = 0.0;
			if (v1v2Denominator != 0)
			{
			    angleDegrees = Math.acos(v1v2 / v1v2Denominator);
			}
	
			return angleDegrees;
	}
	
	/**
	 * Orders the points left to right, flips y so that up is positive, measures the angle from the
	 * +x axis, and negates it when the vector points down. The result lies in [-π/2, π/2]. The two
	 * Point objects passed in have their y negated in place. Example: (0,0) and (10,-10) give π/4.
	 */
	public static double AngleOfTwoPts(Point pt1, Point pt2)
	{
		Point ptL, ptR;
	
		//计算直线的倾斜角度
		//获取针对X轴负半轴坐标的点
		if (pt2.x < pt1.x)
		{
			ptL = pt2;
			ptR = pt1;
		}
		else
		{
			ptL = pt1;
			ptR = pt2;
		}
	
		//首先，y轴向下为 正轴，向上为负轴
		//然后，求出针对X轴的夹角
		ptL.y = -ptL.y;
		ptR.y = -ptR.y;
		
		Point v1 = new Point();
		v1.x = ptR.x - ptL.x;
		v1.y = ptR.y - ptL.y;
		Point v2 = new Point(1, 0);
		
		double angle = AcosAngle(v1, v2);
		if (v1.y < 0)
		{
			angle = -angle;
		}
	
		return angle;
	}
	
	public static double DistanceOfTwoPts(Point pt1, Point pt2)
	{
		double dis = Math.sqrt((pt1.x - pt2.x) * (pt1.x - pt2.x) + (pt1.y - pt2.y) * (pt1.y - pt2.y));
		return dis;
	}
	
	 //! 以逆时针角度旋转图像,旋转后的图像带坐标变化
	public static List<Mat> ImgRotate(Mat ucmatImg, double dDegree)
	{
		Mat ucImgRotate = new Mat(); //旋转后图像矩阵
	
	
	    double a = Math.sin(Math.PI * dDegree / 180.0);
	    double b = Math.cos(Math.PI * dDegree / 180.0);
	
	    int width = ucmatImg.cols();
	    int height = ucmatImg.rows();
	
	    // The canvas grows to the rotated image's bounding box. For 100×20 at 30° (sin 0.5, cos
	    // 0.866), the canvas is 96 wide and 67 tall.
	    int width_rotate = (int) (height * Math.abs(a) + width * Math.abs(b));
	    int height_rotate = (int) (width * Math.abs(a) + height * Math.abs(b));
	
	
		//需要考虑上下左右的本身的扩展
		// [m00 m01 m02] ~ [cos(q) -sin(q) (1-cos(q))*centerX+sin(q)*centerY] 
		// [m10 m11 m12] ~ [sin(q)  cos(q) (1-cos(q))*centerY-sin(q)*centerX]
		// [ 0 0 1 ]

	    Point center = new Point(ucmatImg.cols() / 2, ucmatImg.rows() / 2);
	
	    //! 获取仿射变换矩阵
	    Mat map_matrix = Imgproc.getRotationMatrix2D(center, dDegree, 1.0);
	    double[] val02 = map_matrix.get(0, 2);
	    // Shifts the translation by half of the growth (integer division) so the rotated image
	    // sits centred in the larger canvas.
	    val02[0] += (double)((width_rotate - width) / 2);
	    double[] val12 = map_matrix.get(1, 2);
	    val12[0] += (double)((height_rotate - height) / 2);
	    map_matrix.put(0, 2, val02);
	    map_matrix.put(1, 2, val12);
	    
		// Areas outside the source are filled with 0, the black that the later threshold and
		// Black2White steps depend on. The result list holds the image first and the matrix
		// second.
		Size dstSz = new Size(width_rotate, height_rotate);
	    // 对图像进行仿射变换
	    Imgproc.warpAffine(ucmatImg,ucImgRotate,map_matrix,dstSz,Imgproc.INTER_LINEAR | Imgproc.WARP_FILL_OUTLIERS,0,Scalar.all(0));
		
		List<Mat> matRet = new ArrayList<Mat>();
	    matRet.add(ucImgRotate);
	    matRet.add(map_matrix);
	    
	    return matRet;
	}
   //!颜色之间的欧几里德距离
	public static double DistanceOfColor(Scalar clr1, Scalar clr2)
	{
		// Euclidean distance over three channels; it is at most about 441.7, which is below
		// SplitImage's starting minVal of 765.
		double d =Math.sqrt((clr1.val[0] - clr2.val[0]) * (clr1.val[0] - clr2.val[0])
			+ (clr1.val[1] - clr2.val[1]) * (clr1.val[1] - clr2.val[1])
			+ (clr1.val[2] - clr2.val[2]) * (clr1.val[2] - clr2.val[2]));
		return d;
	}
}
