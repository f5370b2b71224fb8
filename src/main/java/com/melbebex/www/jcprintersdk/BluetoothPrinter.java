package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

public class BluetoothPrinter implements PrinterDriver {
    static {
        new SdkInitializer();
    }

    public static BluetoothSocket socket;
    public static OutputStream outputStream;


    public static BluetoothAdapter bluetoothAdapter;
    public static BluetoothDevice bluetoothDevice;
    public static boolean connected = false;

    public UUID serviceUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static int bitmapHeight = 0;
    public static int bitmapWidth = 0;
    public static int maxWidth = 576;


    public static Bitmap mBmp = null;
    public static Canvas canvas = null;
    public static Paint paint = null;


    public BluetoothPrinter(Context context){
        new ArrayList<>();
    }

    public static boolean createCanvas(double w, double h) {
        int width = (int) (w > 600 ? 600 : w);
        int height = (int) h;
        bitmapHeight = height;
        bitmapWidth = width;
        mBmp = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);

        canvas = new Canvas(mBmp);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeWidth(1);
        canvas.drawColor(Color.WHITE);
        return true;
    }

    public static boolean writeBytes(byte[] b, int l){
        try {
            outputStream.write(b,0,l);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void disconnect(){
        connected = false;
        try {
            socket.close();
        } catch (IOException e) {
            return;
        }
    }

    @Override
    public void feed(int line){
        if (line == 1){
            byte[] data = {};
            writeBytes(data, data.length);
        }else if (line == 2){
            byte[] data = {};
            writeBytes(data, data.length);
        }else if(line == 3){
            byte[] data = {};
            writeBytes(data, data.length);
        }else if (line == 4){
            byte[] data = {};
            writeBytes(data, data.length);
        }else if(line == 5){
            byte[] data = {};
            writeBytes(data, data.length);
        }else if (line == 0){
            byte[] data = {};
            writeBytes(data, data.length);
        }

    }

    public boolean printBitmap(Bitmap _bitmap, int x, int y, int showWidth, int showHeight, int rotationDegree, int printMode) {
        //合成图片
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(_bitmap, showWidth, showHeight, true);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegree);
        Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap,0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

        if (rotationDegree == 90){
            createCanvas(showHeight + y,showWidth + x);
        }
        if (rotationDegree == 180){
            createCanvas(showWidth + x,showHeight + y);
        }
        if (rotationDegree == 270){
            createCanvas(showHeight + y,showWidth + x);
        }
        if (rotationDegree == 0){
            createCanvas(showWidth + x,showHeight + y);
        }
        canvas.drawBitmap(rotatedBitmap,x,y,paint);

        if (bitmapWidth > maxWidth){
            bitmapWidth = maxWidth;
        }
        int rowByteCount = (bitmapWidth + 7) / 8;
        int bitmapBytesSize = bitmapHeight * (rowByteCount + 4);

        byte[] bitmapBytes = new byte[bitmapBytesSize];
        int[] pixels = new int[bitmapWidth * bitmapHeight];

        mBmp.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        int bitValue = 0x80;
        int tempIndex = 0;
        int dataLen = 0;
        int index = 0;
        int rowIndex = 0;

        while (true) {
            index = 0;

            if (rowIndex >= bitmapHeight) {
                break;
            }
            bitmapBytes[tempIndex++] = 0x1f;
            bitmapBytes[tempIndex++] = 0x10;

            dataLen = tempIndex;

            bitmapBytes[tempIndex++] = (byte) (rowByteCount % 256);
            bitmapBytes[tempIndex++] = (byte) (rowByteCount / 256);

            for (int i = 0; i < rowByteCount; i++) {
                bitmapBytes[tempIndex++] = 0;
            }

            for (int columnIndex = 0; columnIndex < bitmapWidth; columnIndex++) {
                int pix = pixels[columnIndex + rowIndex * bitmapWidth];
                if (((((pix >> 16) & 0xff) + ((pix >> 8) & 0xff) + ((pix >> 0) & 0xff)) / 3) < 128) {
                    bitmapBytes[index / 8 + tempIndex - rowByteCount] |= bitValue >> (index % 8);
                }
                index = index + 1;
            }

            for (index = rowByteCount - 1; index >= 0; index--) {
                if (bitmapBytes[tempIndex - rowByteCount + index] != ((byte) 0)) {
                    break;
                }
            }

            bitmapBytes[dataLen++] = (byte) (rowByteCount % 256);
            bitmapBytes[dataLen++] = (byte) (rowByteCount / 256);
            rowIndex++;

        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(new BufferedOutputStream(bos));
            gzip.write(bitmapBytes);
            gzip.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
        byte[] gzipBitmapBytes = bos.toByteArray();
        long srcLen = gzipBitmapBytes.length;
        CRC32 crc            = new CRC32();
        crc.update(gzipBitmapBytes, 8, (int) (srcLen - 8 - 4));
        long oCRC = crc.getValue();
        gzipBitmapBytes[4] = (byte) ((srcLen >> 0) & 0xff);
        gzipBitmapBytes[5] = (byte) ((srcLen >> 8) & 0xff);
        gzipBitmapBytes[6] = (byte) ((srcLen >> 16) & 0xff);
        gzipBitmapBytes[7] = (byte) ((srcLen >> 24) & 0xff);
        gzipBitmapBytes[gzipBitmapBytes.length - 4] = (byte) ((oCRC >> 0) & 0xff);
        gzipBitmapBytes[gzipBitmapBytes.length - 3] = (byte) ((oCRC >> 8) & 0xff);
        gzipBitmapBytes[gzipBitmapBytes.length - 2] = (byte) ((oCRC >> 16) & 0xff);
        gzipBitmapBytes[gzipBitmapBytes.length - 1] = (byte) ((oCRC >> 24) & 0xff);
        writeBytes(gzipBitmapBytes,gzipBitmapBytes.length);

        if (printMode == 1){
            byte[] data = {};
            writeBytes(data, data.length);
        }
        if (printMode == 2){
            byte[] data = {};
            writeBytes(data, data.length);
        }
        if (printMode == 3){
            byte[] data = {};
            writeBytes(data, data.length);
        }
        if (printMode == 4){
            byte[] data = {};
            writeBytes(data, data.length);
        }
        if (printMode == 5){
            byte[] data = {};
            writeBytes(data, data.length);
        }

        mBmp.recycle();

        mBmp = null;
        canvas = null;
        paint = null;
        bitmapHeight = 0;
        bitmapWidth = 0;

        return true;
    }




    @Override
    public boolean connect(String mac) {
        if ("".equals(mac)){
            connected = false;
            return connected;
        }else {

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter == null){
                connected = false;
                return connected;
            }
            bluetoothDevice =  bluetoothAdapter.getRemoteDevice(mac);
            if (bluetoothDevice == null) {
                connected = false;
                return connected;
            }
            bluetoothAdapter = this.bluetoothAdapter;
            bluetoothDevice = bluetoothDevice;
            boolean flag = false;
            if (bluetoothAdapter.isEnabled()) {
                this.bluetoothAdapter.cancelDiscovery();
                flag = true;
                try {
                    socket = bluetoothDevice.createRfcommSocketToServiceRecord(serviceUuid);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    flag = false;
                }
                if (flag) {
                    try {
                        socket.connect();
                    } catch (IOException e) {
                        flag = false;
                    }
                }
                if (flag) {
                    try {
                        outputStream = socket.getOutputStream();
                    } catch (IOException ex1) {
                        flag = false;
                        try {
                            socket.close();
                        } catch (IOException ex2) {
                            ex2.printStackTrace();
                        }
                    }
                }
                if (flag) {
                    try {
                        socket.getInputStream();
                    } catch (IOException ex1) {
                        flag = false;
                        try {
                            socket.close();
                        } catch (IOException ex2) {
                            ex2.printStackTrace();
                        }
                    }
                }
                if (flag) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException exceptionInterrupted) {
                    }
                }
            } else {
                flag = false;
            }
            if (!flag) {
                connected = false;
                return connected;
            }
            connected = true;
            return connected;
        }

    }

    /* 打印浓度，B3 取 1..5 */
    public static int density = 3;

    @Override
    public void setDensity(int value) {
        density = value;
    }

    @Override
    public int getStatus() {//状态：1无连接，3空闲（待打印）
        if(!connected){
            return 1;
        }else {
            return 3;
        }
    }

}
