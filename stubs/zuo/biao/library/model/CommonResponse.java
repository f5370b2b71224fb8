// Stand-in for ZBLibrary's model.CommonResponse: a server answer whose data is read as text.
package zuo.biao.library.model;

public class CommonResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
