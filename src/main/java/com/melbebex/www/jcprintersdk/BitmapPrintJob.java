/*
 * Holds the pages as a list of bitmaps, with flags for a layered job and for whether the job was
 * submitted.
 */
package com.melbebex.www.jcprintersdk;

import android.graphics.Bitmap;

import core.print.job.PrintJob;

import java.util.LinkedList;

/**
 * 由若干页位图组成的打印任务；layered 的任务不能按位图逐页打印
 */
public class BitmapPrintJob extends PrintJob {
    public boolean layered;
    public boolean submitted;
    public LinkedList<Bitmap> bitmaps = new LinkedList<>();
}
