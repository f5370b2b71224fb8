/*
 * Wraps a single url string inside a nested data object, read as getData().getUrl(). Both levels
 * are Serializable and start null.
 */
package me.domain.smartcamera.domain.response;

/**
 * 二维码地址
 */
public class UrlBean implements java.io.Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
