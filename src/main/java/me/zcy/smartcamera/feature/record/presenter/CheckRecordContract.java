/*
 * Pairs the record screen's view and presenter. The view shows a first page or appends later ones,
 * shows family members, and toggles or ends its refresh and load-more controls. The presenter adds
 * one abstract operation that opens a record's result page.
 */
package me.zcy.smartcamera.feature.record.presenter;

import java.util.List;

import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.RecordResponse;

public interface CheckRecordContract {

    interface CheckRecordView extends BaseView{

        void showRecords(RecordResponse records);

        void appendRecords(RecordResponse records);

        void enableRefreshAndLoadMore();

        void disableRefreshAndLoadMore();

        void finishRefreshAndLoadMore();

        void showFamilyMembers(List<FamliyBean.DataBean> familyMembers);
    }

    abstract class CheckRecordPresenter extends BasePresenter<CheckRecordView> {
        public CheckRecordPresenter(CheckRecordView view) {
            super(view);
        }
        public abstract void openCheckResult(String id, int goodCode);
    }
}
