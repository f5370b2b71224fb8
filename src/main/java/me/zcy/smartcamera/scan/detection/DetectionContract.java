/*
 * Declares the callbacks a detection screen must offer for the uploading, loading, failure and
 * refresh states, and an abstract presenter base bound to that view type.
 */
package me.zcy.smartcamera.scan.detection;

import java.io.File;
import java.util.List;

import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;

public interface DetectionContract {
    interface DetectionView extends BaseView{
        /**显示上传中状态*/
        void showUploading(List<File> files);
        void refreshPage();
        void hideLoading();
        void showFailure();
    }

    abstract class DetectionPresenterBase extends BasePresenter<DetectionView>{
        public DetectionPresenterBase(DetectionView view) {
            super(view);
        }
    }
}
