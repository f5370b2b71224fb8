/*
 * Pairs up to two ZXing decode Results with a Bitmap, held in plain fields with getters and
 * setters.
 */
package me.domain.smartcamera.domain.response;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public class MyResult {

    private Result result;
    private Result result2;

    private Bitmap bitmap;

    public MyResult() {
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public Result getResult() {
        return result;
    }

    public Result getResult2() {
        return result2;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setResult2(Result result2) {
        this.result2 = result2;
    }

    /**
     * Sets only the first result and the bitmap; result2 stays null until setResult2 is called.
     */
    public MyResult(Result result, Bitmap bitmap) {
        this.result=result;

        this.bitmap=bitmap;
    }


}
