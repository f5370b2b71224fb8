/*
 * Reads a whole file into a byte array in one read call, with the buffer sized by available() on
 * the opened stream; returns null when the file does not exist or an IOException occurs.
 */
package com.melbebex.www.jcprintersdk.barcode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileBytes {

    public static byte[] readFileBytes(String filePath){

        try {
            File file = new File(filePath);
            if(file.exists()){

                byte[] buffer;
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    int size = 0;
                    if(size == 0){
                        size = fileInputStream.available();
                    }
                    buffer = new byte[size];
                    fileInputStream.read(buffer);
                }

                return buffer;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}
