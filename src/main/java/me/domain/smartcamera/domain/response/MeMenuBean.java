/*
 * Holds a list of menu entries under a result field, each entry pairing a display title with a
 * url. Both types are Serializable.
 */
package me.domain.smartcamera.domain.response;

import java.util.List;

/**
 * “我的”页面菜单
 */
public class MeMenuBean implements java.io.Serializable {
    /**
     * The list lives under result rather than data and stays null until setResult is called.
     */
    private List<DataBean> result;

    public List<DataBean> getResult() {
        return result;
    }

    public void setResult(List<DataBean> result) {
        this.result = result;
    }

    public static class DataBean implements java.io.Serializable {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
