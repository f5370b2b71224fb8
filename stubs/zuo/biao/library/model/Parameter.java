// Stand-in for ZBLibrary's model.Parameter: one key and value of a request.
package zuo.biao.library.model;

public class Parameter {

    public String key;
    public Object value;

    public Parameter(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
