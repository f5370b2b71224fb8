package me.zcy.smartcamera.feature.record.presenter;

import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;

public interface CheckRecordContract {

    interface CheckRecordView extends BaseView{

    }

    abstract class CheckRecordPresenter extends BasePresenter<CheckRecordView> {
        public CheckRecordPresenter(CheckRecordView view) {
            super(view);
        }
        /**
         * Opens the result page for record id. goodCode is appended to that page's address as
         * goodsCode.
         */
        public abstract void openCheckResult(String id, int goodCode);
    }
}
