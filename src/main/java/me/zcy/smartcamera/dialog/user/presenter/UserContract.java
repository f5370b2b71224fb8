/*
 * Pairs a user view that adds no callbacks to BaseView with a presenter that must implement avatar
 * upload and profile update, both taking a UserRequest.
 */
package me.zcy.smartcamera.dialog.user.presenter;

import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;
import me.domain.smartcamera.domain.request.UserRequest;

public interface UserContract {
    interface UserView extends BaseView {

    }

    abstract class UserPresenter extends BasePresenter<UserView> {

        public UserPresenter(UserView view) {
            super(view);
        }

        public abstract void uploadAvatar(UserRequest userRequest);

        public abstract void updateUser(UserRequest userRequest);
    }
}
