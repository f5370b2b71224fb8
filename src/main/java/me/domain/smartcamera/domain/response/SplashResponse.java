/*
 * Holds an image string and a url string, both null until set. The type is Serializable, so it can
 * be stored or passed whole.
 */
package me.domain.smartcamera.domain.response;

/**
 * 启动页图片
 */
public class SplashResponse implements java.io.Serializable {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
