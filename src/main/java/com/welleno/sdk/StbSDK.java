/*
 * Validates test-strip photos on disk and routes them by type to image checks, QR decoding,
 * color-card detection, asset-backed detection or upload, reporting outcomes through an
 * OnHttpResponseListener. initSDK must run first: it stores the shared static Context that
 * copyAssets, checkWizCTOb and both postFile methods read, and starts OpenCV loading. stbImgCheck
 * checks that the file exists and can be read, stamps the shared static time, and then dispatches
 * on type. The RESULT_OB_* constants serve as keys of result maps, as in checkNewObTest's lookup
 * of RESULT_OB_FILE.
 */
package com.welleno.sdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.welleno.sdk.http.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.opencv.algorithm.ARGB;
import org.opencv.algorithm.colorcard.ColorCardDetector;
import org.opencv.algorithm.qrcorrect.CtDetector2;
import org.opencv.algorithm.qrcorrect.CtPageDetector;
import org.opencv.algorithm.qrcorrect.QrDetector;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class StbSDK {
    public static final String SOLOADER_NAME="stb";
    /**
     * Static, so one value is shared by every caller; it is read and replaced only through
     * getBatchCode and setBatchCode.
     */
    protected static String batchCode="20";

    /**
     * Set on every initSDK call; postFile sends nothing while it is null, but checkWizCTOb and
     * copyAssets dereference it directly.
     */
    public static Context mContext;
    /**
     * Stamped by checkColorCard just before detection starts, while time is stamped by both
     * stbImgCheck overloads.
     */
    public static long timeMillis=0;
    public static long time;
    private static BaseLoaderCallback mLoaderCallback;
    public static final int RESULT_OB_QR=0;
    public static final int RESULT_OB_SRC=6;
    /**
     * Shares the value 6 with RESULT_OB_SRC, so a map can hold only one of the two under that key.
     */
    public static final int RESULT_OB_BG=6;
    public static final int RESULT_OB_C=1;
    public static final int RESULT_OB_T=2;
    public static final int RESULT_OB_R=3;
    public static final int RESULT_OB_S=4;
    public static final int RESULT_OB_FILE=5;
    public static final int RESULT_OB_QRX=9;
    public static final int RESULT_OB_QRY=10;
    public static final int RESULT_OB_QRW=11;
    public static final int RESULT_OB_QRH=12;
    public static final int RESULT_OB_SQUARE=7;
    public static final int FINDED_COLOR_CARD=13;
    public static final int FINDED_COLOR_FILE=14;
    /**
     * The loader callback is created once and reused on later calls, but the stored Context is
     * replaced each time.
     */
    public static void initSDK(Context context) {
        mContext = context;
        if (mLoaderCallback == null) {
            mLoaderCallback = new BaseLoaderCallback(context) {
                @Override
                public void onManagerConnected(int status) {
                    switch (status) {
                        case LoaderCallbackInterface.SUCCESS:
                            Log.i("OpenCV", "OpenCV loaded successfully");
                            break;
                        default:
                            super.onManagerConnected(status);
                            break;
                    }
                }
            };
        }
        // When the library is bundled, the callback is invoked synchronously with SUCCESS, so both
        // branches end in the same callback; other statuses fall through to the base class
        // handling.
        if (!OpenCVLoader.initDebug()) {
            Log.d("OpenCV", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, context.getApplicationContext(), mLoaderCallback);
        } else {
            Log.d("OpenCV", "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    /**
     * Builds rgblist from count identical JSON objects: index 1 gives 17 entries with striptype
     * "1", and any other index gives 6 with "0". Errors while building go to onFailed, but with a
     * null mContext nothing is sent and the listener is not called.
     */
    private static void postFile(File file,int index,List<ARGB> colorBean,OnHttpResponseListener listener) {
        try {
            org.json.JSONArray array=new JSONArray();
            int count=index==1?17:6;
            Map<String,Object> params=new HashMap<>();
            params.put("startTime",System.currentTimeMillis());
            for (int i=0;i<count;i++){
                org.json.JSONObject json=new org.json.JSONObject();
                json.put("familyid","191126141858792996");
                json.put("striptype",index==1?"1":"0");
                json.put("phonemodel","Honor 9");
                array.put(json);
            }
            params.put("rgblist",array.toString());
            if (mContext != null)
                HttpRequest.post_file("/mobile/detection/appFormForA",params,file,mContext,listener);
        }catch (Exception e){
             listener.onFailed(e);
        }



    }

    /**
     * Reads the image and passes it with the HSV mask list to an external check, whose boolean
     * picks onCheckSuccess with the same file or onFailed with an "image not acceptable" message.
     */
    private static void checkUrine(final File targetFile, int index, boolean debug, OnHttpResponseListener listener, List<HsvMaskModel> list) {
        try {
            boolean isValied = false;
            //判断图像是否合格
            Mat mImg = Imgcodecs.imread(targetFile.getAbsolutePath());
            isValied = org.opencv.algorithm.l.b_2.h(mImg, list);
            if (isValied) {
                listener.onCheckSuccess(targetFile, null);
            } else {
                listener.onFailed(new Exception("图像不合格"));
            }
        } catch (Exception e) {
            listener.onFailed(e);
        }

    }






    public static String getBatchCode() {
        return batchCode;
    }

    public static void setBatchCode(String batchCode) {
        StbSDK.batchCode=batchCode;
    }




    /**
     * Failures before dispatch reach the listener as DataNullException.
     */
    public static void stbImgCheck(File targetFile, int type, boolean isOut, List<HsvMaskModel> mask, OnHttpResponseListener listener) {
        if (!targetFile.exists()||!targetFile.isFile()){
            Log.i("ScanActivity","file is not exist");
            listener.onFailed(new DataNullException("file is not exist"));
            return;
        }

        //读取文件大小，-1 表示文件无法读取
        long fileSize= targetFile.canRead() ? targetFile.length() : -1;
        if (fileSize==-1){
            Log.i("ScanActivity","文件无法读取，请重新传入图片");
            listener.onFailed(new DataNullException("文件无法读取，请重新传入图片"));
            return;
        }
        Log.i("ScanActivity","fileSize:"+fileSize);
        time=System.currentTimeMillis();
        Log.d("STBTime","--------------------------Current:"+time+"-----------------------------------");
        // Type 0 uses the mask list, type 1 the single-image check, type 2 QR decoding; there is
        // no default, so any other type returns without calling the listener.
        switch (type){
            case 0:
                checkUrine(targetFile,type,isOut,listener,mask);
                break;
            case 1:
                checkVaginitis(targetFile,type,isOut,listener);
                break;
            case 2:
                checkOccultBlood(targetFile,isOut,listener);
                break;
        }
    }
    /**
     * Only originTarget is checked for existence and readability; finalTarget is used only by type
     * 1.
     */
    public static void stbImgCheck(File originTarget, File finalTarget, int type, boolean isOut, List<HsvMaskModel> mask,OnHttpResponseListener listener) {
        if (!originTarget.exists()||!originTarget.isFile()){
            Log.i("ScanActivity","file is not exist");
            listener.onFailed(new DataNullException("file is not exist"));
            return;
        }

        //读取文件大小，-1 表示文件无法读取
        long fileSize= originTarget.canRead() ? originTarget.length() : -1;
        if (fileSize==-1){
            Log.i("ScanActivity","文件无法读取，请重新传入图片");
            listener.onFailed(new DataNullException("文件无法读取，请重新传入图片"));
            return;
        }
        Log.i("ScanActivity","fileSize:"+fileSize);
        time=System.currentTimeMillis();
        Log.d("STBTime","--------------------------Current:"+time+"-----------------------------------");
        switch (type){
            case 0:
                checkUrine(originTarget,type,isOut,listener,mask);
                break;
            case 1:
                checkVaginitis(originTarget,finalTarget,type,isOut,listener);
                break;
            case 2:
                checkOccultBlood(originTarget,isOut,listener);
                break;
        }
    }
    /**
     * The listener is also passed to decodeFromFile; this method reports success only when key 0
     * holds a non-empty string. If that value is not a String, the cast throws and the exception
     * reaches onFailed.
     */
    private static void checkOccultBlood(File targetFile, boolean isOut, OnHttpResponseListener listener) {
        try {
            QrDetector detector = new QrDetector();
            Map<Integer, Object> map = detector.decodeFromFile(targetFile, listener);
            if (map != null && map.get(0) != null && !TextUtils.isEmpty((String) map.get(0))) {
                listener.onSuccessData(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed(e);
        }
    }

    /**
     * Only types 2 through 5 are handled; any other type returns without a callback.
     */
    public static void checkOccultBlood(int type, QrModel model, OnHttpResponseListener listener) {
        if (type == 2 || type == 3 || type == 4 || type == 5) {
            try {
                Map<Integer, Object> map = QrDetector.correctAndDecode(model, listener);
                if (map != null && map.get(0) != null && !TextUtils.isEmpty((String) map.get(0))) {
                    listener.onSuccessData(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFailed(e);
            }
        }
    }


    /**
     * A failed check produces onFailed, and a passing one produces onCheckSuccess with the
     * unchanged file.
     */
    private static void checkVaginitis(File targetFile, int index, boolean debug, OnHttpResponseListener listener) {
        try {
            Mat mat = Imgcodecs.imread(targetFile.getAbsolutePath());
            boolean valid = org.opencv.algorithm.h.a_2.a(mat);
            if (!valid) {
                listener.onFailed(new Exception("图像不合格"));
            }else{
                listener.onCheckSuccess(targetFile,null);
            }
        } catch (Exception e) {
            listener.onFailed(e);
        }
    }
    /**
     * Both images must pass the same check; if either fails, a single onFailed is issued and
     * nothing is uploaded.
     */
    private static void checkVaginitis(File originTarget, File finalTarget, int index, boolean debug, OnHttpResponseListener listener) {
        try {
            Mat mat = Imgcodecs.imread(originTarget.getAbsolutePath());
            Mat finalsMat=Imgcodecs.imread(finalTarget.getAbsolutePath());
            boolean originValid = org.opencv.algorithm.h.a_2.a(mat);
            boolean finalValid = org.opencv.algorithm.h.a_2.a(finalsMat);
            if (!originValid ||!finalValid){
                listener.onFailed(new Exception("图像不合格"));
            }else{
                // Both images are uploaded with index 0, so each request carries 6 entries with
                // striptype "0", and the listener receives the upload result.
                postFile(originTarget,0,null,listener);
                postFile(finalTarget,0,null,listener);
                // Called as soon as both postFile calls return, and it receives finalTarget rather
                // than originTarget.
                listener.onCheckSuccess(finalTarget,null);
            }
        } catch (Exception e) {
            listener.onFailed(e);
        }
    }

    /**
     * rgblist is always the string of an empty JSON array, and every image in the array goes to
     * the save endpoint in one request.
     */
    public static void postFile(File[] img,int type, final OnHttpResponseListener listener){
        try {
            org.json.JSONArray array = new JSONArray();
            Map<String, Object> params = new HashMap<>();
            params.put("rgblist", array.toString());
            if (mContext != null)
                HttpRequest.post_file("/mobile/detection/saveDetection", params, img, mContext, listener);
        }catch (Exception e){
            listener.onFailed(e);
        }



    }
    /**
     * Returns |dy|/|dx|; for (74,218) and (499,193) that is 25/425, about 0.0588. Equal x values
     * divide by zero, giving Infinity or NaN.
     */
    public static double tan_angle(Point p1,Point p2){
        double px = Math.abs(p1.x - p2.x);
        double py = Math.abs(p1.y - p2.y);
        double tan_angle = py / px;
        return tan_angle;
    }
    /**
     * The caller's src array is overwritten with fixed points, so its incoming values are ignored.
     */
    public Map<Integer, Object> checkOb(File mFile, Point[] src) {
        Mat mat = Imgcodecs.imread(mFile.getAbsolutePath());
        //仿射变换
        Point[] srcPoint = new Point[3];

        src[0] = new Point(0, 103);
        src[1] = new Point(74, 218);
        src[2] = new Point(499, 193);

        srcPoint[0] = new Point(0, 0);
        srcPoint[1] = new Point(0,mat.rows()-1);
        srcPoint[2] = new Point(mat.cols()-1,mat.rows()-1);
        // With the fixed points, 218 - 0.0588*226 is about 218 - 13.29 = 204.71.
        double height = 218-tan_angle(src[1],src[2])*226;

        // The third source point becomes (300, 204.71), and the triangle is mapped onto the
        // image's top-left, bottom-left and bottom-right corners.
        src[2]=new Point(300, Math.abs(height));

        Mat matrix =  Imgproc.getAffineTransform(new MatOfPoint2f(src),new MatOfPoint2f(srcPoint));
        Mat dst = new Mat();
        // The output keeps the input size, so parts mapped outside the frame are cut off.
        Imgproc.warpAffine(mat,dst,matrix,new Size(mat.cols(),mat.rows()));
        QrDetector.saveImage(dst,"warpAffineDst");
        Map<Integer, Object> map = new HashMap<>();
        // The returned map holds only the original file under key 5 (RESULT_OB_FILE); the warped
        // image is only written out by saveImage.
        map.put(5,mFile);
        return map;
    }
    /**
     * Results arrive through the listener given to the detector.
     */
    public static void checkColorCard(int index, File imgFile, OnHttpResponseListener listener) {
        timeMillis =System.currentTimeMillis();
        ColorCardDetector.detectColorCard(imgFile,index,listener);
    }
    /**
     * Copies the "check" assets into the app's external pictures folder on every call before
     * detecting. A null folder from getExternalFilesDir ends in an exception that reaches
     * onFailed.
     */
    public static void checkWizCTOb(File mFile, OnHttpResponseListener listener) {

        try {
            File outRoot = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String path=outRoot.getAbsolutePath()+"/check/";
            File dataFile=new File(path);
            copyAssets("check",dataFile.getAbsolutePath());
            if (!dataFile.exists()){
                listener.onFailed(new FileNotFoundException("数据文件缓存失败"));
                return;
            }

            Map<Integer, Object> map =null;
           map = CtDetector2.detectAndMark(mFile,dataFile);

            // A null map produces no callback at all.
            if (map != null) {
                listener.onSuccessData(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed(e);
        }
    }

    public static void checkNewObTest(File mFile, OnHttpResponseListener listener) {
        try {
            Map<Integer, Object> map =null;
            map = CtPageDetector.detectCt(mFile);

            // Success is reported only when the map has an entry under RESULT_OB_FILE.
            if (map != null && map.get(RESULT_OB_FILE)!=null) {
                listener.onSuccessData(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed(e);
        }
    }

    /**
     * Copies two levels: each entry under path is treated as a folder, and its entries are copied
     * as files. If listing the top level fails, the method returns silently. A top-level entry
     * that is a file lists as empty, leaving only an empty folder of that name.
     */
    public static void copyAssets(String path,String dstroot) {
        String str[] = null;
        try {
            str = mContext.getResources().getAssets().list(path);
        } catch (IOException e) {
            return;
        }
        File file = new File(dstroot);
        // 目录不存在则创建目录
        if (!file.exists()) {
            file.mkdirs();
        }
        // 遍历目录
        for (int i = 0; i < str.length; i++) {
            String filename = str[i];
            // 复制子目录中的文件
            try {
                File mfile = new File(file.getAbsolutePath() + "/" + filename);
                if (!mfile.exists()){
                    mfile.mkdirs();
                }
                String[] list = mContext.getResources().getAssets().list(path + "/" + filename);

                for (int z=0;z<list.length;z++){
                    copyAssetsDir(path+"/"+filename,list[z],mfile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any existing target file is deleted and rewritten, so each call refreshes the copy.
     */
    private static void copyAssetsDir(String path,String dirName,File toDrr) {
        InputStream input = null;
        OutputStream output = null;
        try {
            File mFile = new File(toDrr, dirName);
            if (mFile.exists()) {
                mFile.delete();
            }
            // An empty path opens the asset by its name alone, so the name is never prefixed with
            // a slash.
            if (path.length() != 0) {
                input = mContext.getAssets().open(path + "/" + dirName);
            } else {
                input = mContext.getAssets().open(dirName);
            }
            output = new FileOutputStream(mFile);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((len = input.read(buf)) > 0) {
                output.write(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here whether the copy succeeded or threw.
            try {
                if (input != null)
                    input.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

}
