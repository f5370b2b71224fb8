/*
 * Pairs the HSV view with an abstract presenter that adds nothing beyond handing its view to
 * BasePresenter.
 */
package me.zcy.smartcamera.dialog.hsv.presenter;

import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;

public interface HsvContract {
    interface HsvView extends BaseView {
    }

    abstract class HsvPresenter extends BasePresenter<HsvView>{

        public HsvPresenter(HsvView view) {
            super(view);
        }
    }
}
