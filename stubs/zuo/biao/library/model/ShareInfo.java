// Stand-in for ZBLibrary's model.ShareInfo: what a web page asks to share (parsed from its JSON).
package zuo.biao.library.model;

public class ShareInfo {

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
