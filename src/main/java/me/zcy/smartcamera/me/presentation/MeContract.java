package me.zcy.smartcamera.me.presentation;

import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;

public interface MeContract {

    /**
     * Empty; MePresenter checks for MeFragment or SetActivity before calling back.
     */
    public interface MeView extends BaseView {

    }

    abstract class MePresenterBase extends BasePresenter<MeView> {

        public MePresenterBase(MeView view) {
            super(view);
        }
    }
}
