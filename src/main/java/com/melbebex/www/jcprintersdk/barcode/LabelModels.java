/*
 * Holds one label template item as a mutable bean: ItemInfo keeps public fields that can be read
 * or written directly or through getters and setters, which add no checks or conversions.
 */
package com.melbebex.www.jcprintersdk.barcode;

public class LabelModels {
    //模板信息
    public static class ItemInfo {
        public String content;//字符串
        public int type;//类型
        public boolean enabled;//是否启用
        public String fontName;//字体
        /**
         * width and height default to 0 until set, and nothing here checks them against a canvas
         * size.
         */
        public int width;
        public int height;
        /**
         * Stored as given; null or empty values are kept without change.
         */
        public String fontPath;//字体路径

        public String getFontPath() {
            return fontPath;
        }

        public void setFontPath(String fontPath) {
            this.fontPath = fontPath;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getFontName() {
            return fontName;
        }

        public void setFontName(String fontName) {
            this.fontName = fontName;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
