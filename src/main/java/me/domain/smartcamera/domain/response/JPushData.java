package me.domain.smartcamera.domain.response;

/**
 * 推送消息的跳转数据
 */
public class JPushData implements java.io.Serializable {
    private String jumpType;
    private String url;

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
