package me.domain.smartcamera.domain.response;

import android.graphics.Bitmap;

import c.d.c.r;

public class MyResult {

    private r result;
    private r result2;

    private Bitmap bitmap;

    public MyResult() {
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public r getResult() {
        return result;
    }

    public r getResult2() {
        return result2;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setResult(r result) {
        this.result = result;
    }

    public void setResult2(r result2) {
        this.result2 = result2;
    }

    /**
     * Sets result and bitmap only. result2 stays null until setResult2 is called.
     */
    public MyResult(r result, Bitmap bitmap) {
        this.result=result;

        this.bitmap=bitmap;
    }


}
