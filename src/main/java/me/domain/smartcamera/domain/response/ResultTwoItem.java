/*
 * Child row under an expandable DetectionBean in a com.chad.library multi-type adapter list; it
 * holds a text and a list of the same ValueListBean type its parent uses.
 */
package me.domain.smartcamera.domain.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 联级显示内的二级布局
 */
public class ResultTwoItem implements MultiItemEntity {

    private String content;
    private List<ScanResultResponse.DetectionBean.ValueListBean> valueList;

    public String getContent() {
        return content;
    }

    public List<ScanResultResponse.DetectionBean.ValueListBean> getValueList() {
        return valueList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setValueList(List<ScanResultResponse.DetectionBean.ValueListBean> valueList) {
        this.valueList = valueList;
    }

    /**
     * Item type 1 separates this child row from DetectionBean, whose type is 0, so the adapter can
     * bind each type to its own layout.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
