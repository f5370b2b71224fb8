/*
 * Chains an avatar upload into a profile update. uploadAvatar sends the local image file, writes
 * the returned avatar value back into the same UserRequest, then calls updateUser. updateUser
 * posts the request and, when the view is an UpdateUserActivity, publishes two EventBus messages
 * and finishes that activity.
 */
package me.zcy.smartcamera.dialog.user.presenter;

import android.text.TextUtils;

import java.io.File;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.response.AvatarResponse;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.dialog.user.data.repository.UserRepository;
import me.zcy.smartcamera.dialog.user.data.repository.UserRepositoryImpl;
import me.zcy.smartcamera.dialog.user.presenter.UserContract.UserPresenter;
import me.zcy.smartcamera.dialog.user.presenter.UserContract.UserView;
import me.zcy.smartcamera.model.user.presentation.UpdateUserActivity;
import me.zcy.smartcamera.g.b.BaseApiObserver;

import org.greenrobot.eventbus.EventBus;

public class UserPresenterImpl extends UserPresenter {
    private UserRepository repository;

    public UserPresenterImpl(UserView view) {
        super(view);
        repository = new UserRepositoryImpl();
    }

    @Override
    public void uploadAvatar(UserRequest userRequest) {
        // On entry getAvatar holds a local file path. It is replaced by the server's value before
        // the update, so the request object changes across the chain.
        File avatar = new File(userRequest.getAvatar());
        // A missing path or a directory shows a toast, and no request is sent.
        if (!avatar.isFile()) {
            view.showToast("图片地址错误");
            return;
        }
        RxRetroHttp.composeRequest(repository.uploadAvatar(avatar), view)
                .subscribe(new BaseApiObserver<AvatarResponse>() {
                    @Override
                    protected void success(AvatarResponse avatarResponse) {
                        // A null or empty avatar in the response ends the chain with a toast, so
                        // updateUser is not called.
                        if (!TextUtils.isEmpty(avatarResponse.getAvatar())) {
                            userRequest.setAvatar(avatarResponse.getAvatar());
                            updateUser(userRequest);
                        } else {
                            view.showToast("头像上传失败");
                        }
                    }
                });
    }

    @Override
    public void updateUser(UserRequest userRequest) {
        RxRetroHttp.composeRequest(repository.updateUser(userRequest), view)
                .subscribe(new BaseApiObserver<TApiResult>(view) {
                    @Override
                    protected void success(TApiResult api) {
                        // For any other view, success is silent; for this view, both events are
                        // posted in order before the activity finishes.
                        if (view instanceof UpdateUserActivity) {
                            EventBus.getDefault().post(new MessageEvent("新增成功"));
                            EventBus.getDefault().post(new MessageEvent("刷新用户信息"));
                            ((UpdateUserActivity) view).finish();
                        }
                    }
                });
    }
}
