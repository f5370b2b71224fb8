// Stand-in for ImageSelector's ISCameraConfig (obfuscated com.yuyh.library.imgsel.f.a_2) and its
// Builder (a_3): j(needCrop), h(crop size), g() build.
package com.yuyh.library.imgsel.f;

import java.io.Serializable;

public class a_2 implements Serializable {

    public boolean needCrop;
    public int aspectX, aspectY, outputX, outputY;

    public static class a_3 {
        private final a_2 config = new a_2();

        public a_3 j(boolean needCrop) { config.needCrop = needCrop; return this; }

        public a_3 h(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public a_2 g() { return config; }
    }
}
