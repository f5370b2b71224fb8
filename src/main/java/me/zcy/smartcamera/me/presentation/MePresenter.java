/*
 * Drives the profile and settings screens: fetching the user profile, sending a user update that
 * closes the settings screen, and choosing a detection option. Each method builds an Observable
 * from UserRepositoryImpl, runs it through composeRequest with the view and reacts in a
 * BaseApiObserver callback. loadUserInfo passes the profile to onUserInfoLoaded and stops the
 * given refresh layout's load-more state; logOut finishes a SetActivity after success;
 * selectGender restyles two radio buttons and records the chosen value. The view must be a Context
 * for selectGender and a SetActivity for logOut's success to have any effect.
 */
package me.zcy.smartcamera.me.presentation;

import android.content.Context;
import android.widget.RadioButton;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.request.UserRequest;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.g.b.BaseApiObserver;
import me.zcy.smartcamera.module.user.data.repository.UserRepository;
import me.zcy.smartcamera.module.user.data.repository.UserRepositoryImpl;
import me.zcy.smartcamera.model.me.presentation.SetActivity;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.e.q;

public class MePresenter extends MeContract.MePresenterBase {

    private UserRepository userRepository;

    public MePresenter(MeContract.MeView meView) {
        super(meView);
        userRepository = new UserRepositoryImpl();
    }

    /**
     * Fetches by the token argument rather than a stored id; success goes to onUserInfoLoaded,
     * which MeView gives an empty default body, so views that do not override it ignore the
     * profile.
     */
    public void loadUserInfo(String token, SmartRefreshLayout smartRefreshLayout) {
        RxRetroHttp.composeRequest(userRepository.getUserInfo(token), view)
                .subscribe(new BaseApiObserver<UserInfo>() {
                    @Override
                    protected void success(UserInfo userInfo) {
                        ((MeContract.MeView) view).onUserInfoLoaded(userInfo);
                    }

                    @Override
                    protected void dataNull() {
                        super.dataNull();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // finishLoadMore runs in both terminal callbacks, so the layout's
                        // load-more state ends whether the request completes or fails.
                        smartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * Goes through updateUser rather than logOff; the caller decides what the UserRequest carries.
     */
    public void logOut(UserRequest userRequest) {
        RxRetroHttp.composeRequest(userRepository.updateUser(userRequest), view)
                .subscribe(new BaseApiObserver<TApiResult>(view) {
                    @Override
                    protected void success(TApiResult tApiResult) {
                        // Only a SetActivity view reacts: it shows the toast, posts a MessageEvent
                        // on the default EventBus for subscribers elsewhere, then finishes.
                        if (view instanceof SetActivity) {
                            view.showToast("注销成功");
                            EventBus.getDefault().post(new MessageEvent("退出登录"));
                            ((SetActivity) view).finish();
                        }
                    }

                    @Override
                    protected void error(Throwable throwable) {
                        super.error(throwable);
                        // The error message is shown for any view type, after the base handling.
                        view.showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Requires the view to be a Context, since success casts it to read colours and drawables; any
     * other view makes that cast throw ClassCastException.
     */
    public void selectGender(int type, final String value, final RadioButton btn1, final RadioButton btn2) {
        RxRetroHttp.composeRequest(userRepository.updateDetectionType(type, value), view)
                .subscribe(new BaseApiObserver<TApiResult>() {
                    @Override
                    protected void success(TApiResult tApiResult) {
                        // Value 10021001 styles btn1 as selected (white text, shape_woman_sel) and
                        // btn2 as unselected; any other value styles the reverse.
                        if (value.equals("10021001")) {
                            btn1.setTextColor(((Context) view).getResources().getColor(R.color.white));
                            btn2.setTextColor(((Context) view).getResources().getColor(R.color.color_333333));
                            btn1.setBackground(((Context) view).getResources().getDrawable(R.drawable.shape_woman_sel));
                            btn2.setBackground(((Context) view).getResources().getDrawable(R.drawable.shape_woman_norml));

                            if(type == 0){
                                q.j().D("DECTION_U14_TYPE\u00a0","10021001");
                            }else{
                                q.j().D("DECTION_BV_TYPE\u00a0","10021001");
                            }
                        } else {
                            btn1.setTextColor(((Context) view).getResources().getColor(R.color.color_333333));
                            btn2.setTextColor(((Context) view).getResources().getColor(R.color.white));
                            btn1.setBackground(((Context) view).getResources().getDrawable(R.drawable.shape_woman_norml));
                            btn2.setBackground(((Context) view).getResources().getDrawable(R.drawable.shape_woman_sel));
                            // Every value other than 10021001 is recorded as 10021002, so value
                            // 10021003 with type 0 stores 10021002 under the U14 key.
                            if(type == 0){
                                q.j().D("DECTION_U14_TYPE\u00a0","10021002");
                            }else{
                                q.j().D("DECTION_BV_TYPE\u00a0","10021002");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed update leaves both buttons' styling and the stored values
                        // unchanged.
                        super.onError(e);
                        if (value.equals("10021001")) {

                        } else {

                        }
                    }
                });
    }
}
