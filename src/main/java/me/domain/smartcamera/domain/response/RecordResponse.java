/*
 * Holds one page of records: the list for this page, a separate result object, and a total count
 * that defaults to 0.
 */
package me.domain.smartcamera.domain.response;

import java.util.List;

/**
 * 检测记录分页
 */
public class RecordResponse implements java.io.Serializable {
    private List<RecordItem> list;
    private RecordResult result;
    /**
     * total is set independently of list, so it can exceed list.size(), e.g. a total of 45 with a
     * page of 10 items.
     */
    private int total;

    public List<RecordItem> getList() {
        return list;
    }

    public void setList(List<RecordItem> list) {
        this.list = list;
    }

    public RecordResult getResult() {
        return result;
    }

    public void setResult(RecordResult result) {
        this.result = result;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
