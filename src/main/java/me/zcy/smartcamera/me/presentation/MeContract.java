package me.zcy.smartcamera.me.presentation;

import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;
import me.domain.smartcamera.domain.response.UserInfo;

public interface MeContract {

    /**
     * MePresenter checks for SetActivity before calling back; the user info goes to the Me page.
     */
    public interface MeView extends BaseView {

        default void onUserInfoLoaded(UserInfo userInfo) {
        }
    }

    abstract class MePresenterBase extends BasePresenter<MeView> {

        public MePresenterBase(MeView view) {
            super(view);
        }
    }
}
