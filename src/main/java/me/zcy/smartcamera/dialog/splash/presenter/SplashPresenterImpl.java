/*
 * Races a 3-second timer against the start-up image request. A non-empty response shows the first
 * image and cancels the timer. An empty, null or failed response leaves the timer to call
 * navigateToMain. The dataLoaded flag is what the timer callback checks, and cancelTimer lets the
 * view drop the pending timeout.
 */
package me.zcy.smartcamera.dialog.splash.presenter;

import android.os.Handler;

import com.blankj.utilcode.util.LogUtils;

import java.util.List;

import me.domain.smartcamera.domain.response.SplashResponse;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.dialog.splash.data.repository.SplashRepository;
import me.zcy.smartcamera.dialog.splash.data.repository.SplashRepositoryImpl;
import me.zcy.smartcamera.dialog.splash.presenter.SplashContract.SplashPresenter;
import me.zcy.smartcamera.dialog.splash.presenter.SplashContract.SplashView;
import me.zcy.smartcamera.g.b.BaseApiObserver;

import zuo.biao.library.e.q;

public class SplashPresenterImpl extends SplashPresenter {
    private SplashRepository repository;
    /**
     * Set only on a non-empty response; while it is false, the timeout navigates to the main
     * screen.
     */
    private boolean dataLoaded = false;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the presenter.
     */
    private Handler handler = new Handler();

    public SplashPresenterImpl(SplashView view) {
        super(view);
        repository = new SplashRepositoryImpl();
    }

    @Override
    public void loadSplash() {
        //3秒后自动跳转
        handler.postDelayed(this::onSplashTimeout, 3000);
        RxRetroHttp.composeRequest(repository.fetchSplash(), view)
                .subscribe(new BaseApiObserver<List<SplashResponse>>(view,false,false) {

                    @Override
                    protected void success(List<SplashResponse> splashResponses) {
                        // On an empty or null list, q.j().J receives null for "splash_image" and
                        // the timer stays armed, so navigateToMain runs after 3 seconds.
                        if (splashResponses != null && splashResponses.size() > 0) {
                            dataLoaded  = true;
                            view.showSplash(splashResponses.get(0));
                            // Clearing all pending callbacks keeps onSplashTimeout from running,
                            // so the view stays on the shown image.
                            handler.removeCallbacksAndMessages(null);
                        } else {
                            LogUtils.d("Splash1:dataNull2");
                            q.j().J("splash_image",null);
                        }
                    }

                    // Like the empty-list branch, this passes null under "splash_image" and leaves
                    // navigation to the timer.
                    @Override
                    protected void dataNull() {
                        super.dataNull();
                        LogUtils.d("Splash1:dataNull");
                        //加载失败 ,设置为空.
                        q.j().J("splash_image",null);
                    }

                    // Errors are only logged; the armed timer still handles navigation.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        LogUtils.d("Splash1:error:"+e.getMessage());
                    }
                });
    }


    @Override
    public void cancelTimer() {
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 超时回调
     */
    private void onSplashTimeout(){
        LogUtils.dTag("Handler", "跳转到了Handler");
        if (!dataLoaded){
            view.navigateToMain();
        }
    }
}
