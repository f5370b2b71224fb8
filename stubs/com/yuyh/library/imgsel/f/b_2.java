// Stand-in for ImageSelector's ISListConfig (obfuscated com.yuyh.library.imgsel.f.b_2) and its
// Builder (a_2), with the builder calls the app makes; the stand-in list reads maxNum and title.
package com.yuyh.library.imgsel.f;

import java.io.Serializable;

public class b_2 implements Serializable {

    public boolean multiSelect;
    public boolean rememberSelected;
    public int btnBgColor;
    public int btnTextColor;
    public int statusBarColor;
    public int backResId;
    public String title;
    public int titleColor;
    public int titleBgColor;
    public int aspectX, aspectY, outputX, outputY;
    public boolean needCrop;
    public boolean needCamera;
    public int maxNum = 9;

    public static class a_2 {
        /**
         * Fields left unset stay false or 0 here, while the library's builder starts with
         * multi-select, remember-selected and the camera switched on.
         */
        private final b_2 config = new b_2();

        public a_2 D(boolean multiSelect) { config.multiSelect = multiSelect; return this; }

        public a_2 H(boolean rememberSelected) { config.rememberSelected = rememberSelected; return this; }

        public a_2 v(int color) { config.btnBgColor = color; return this; }

        public a_2 x(int color) { config.btnTextColor = color; return this; }

        public a_2 I(int color) { config.statusBarColor = color; return this; }

        public a_2 t(int resId) { config.backResId = resId; return this; }

        public a_2 J(String title) { config.title = title; return this; }

        public a_2 L(int color) { config.titleColor = color; return this; }

        public a_2 K(int color) { config.titleBgColor = color; return this; }

        public a_2 A(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public a_2 F(boolean needCrop) { config.needCrop = needCrop; return this; }

        public a_2 E(boolean needCamera) { config.needCamera = needCamera; return this; }

        public a_2 C(int maxNum) { config.maxNum = maxNum; return this; }

        public b_2 y() { return config; }
    }
}
