/*
 * Downloads an image with an HTTP GET on its own thread and decodes it into slot 0 of an array the
 * caller supplies, then calls notifyAll on that array so a caller waiting on it can pick up the
 * bitmap.
 */
package com.melbebex.www.jcprintersdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageDownloader extends Thread {
    public String url;
    public Bitmap[] result;

    public ImageDownloader(String url, Bitmap[] result) {
        this.url = url;
        this.result = result;
    }

    @Override
    public final void run() {
        InputStream in = null;

        try {
            URL url = new URL(this.url);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(30000);
            // Only a 200 reply is decoded; any other status or an exception leaves slot 0 as it
            // was, yet the notify below still runs, so waiters are woken either way.
            if (conn.getResponseCode() == 200) {
                in = conn.getInputStream();
                this.result[0] = BitmapFactory.decodeStream(in);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Wake up whoever waits on the result array for the decoded bitmap.
        synchronized(this.result) {
            this.result.notifyAll();
        }
    }
}
