/*
 * Defines the splash view's two callbacks, showing an image or going to the main screen, and the
 * presenter operations that start loading and cancel the pending timeout.
 */
package me.zcy.smartcamera.dialog.splash.presenter;

import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;
import me.domain.smartcamera.domain.response.SplashResponse;

public interface SplashContract {
    interface SplashView extends BaseView {
        void showSplash(SplashResponse splashResponse);
        void navigateToMain();
    }

    abstract class SplashPresenter extends BasePresenter<SplashView> {

        public SplashPresenter(SplashView view) {
            super(view);
        }


        abstract public void loadSplash();

        abstract public void cancelTimer();


    }
}
