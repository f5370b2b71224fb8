/*
 * Starts an HSV mask request through its own HsvRepositoryImpl and subscribes to it. The
 * repository's doOnNext step runs on each emitted list, while the success callback here does
 * nothing with the result.
 */
package me.zcy.smartcamera.dialog.hsv.presenter;

import com.welleno.sdk.HsvMaskModel;

import java.util.List;

import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.dialog.hsv.data.repository.HsvRepository;
import me.zcy.smartcamera.dialog.hsv.data.repository.HsvRepositoryImpl;
import me.zcy.smartcamera.dialog.hsv.presenter.HsvContract.HsvPresenter;
import me.zcy.smartcamera.dialog.hsv.presenter.HsvContract.HsvView;
import me.zcy.smartcamera.g.b.BaseApiObserver;

public class HsvPresenterImpl extends HsvPresenter {
    private HsvRepository repository;

    public HsvPresenterImpl(HsvView view) {
        super(view);
        repository = new HsvRepositoryImpl();
    }

    /**
     * Each call builds and subscribes to a new request, and the subscription is not kept, so
     * nothing in this class cancels it.
     */
    public void loadHsvMasks(int detectionCode) {
        RxRetroHttp.composeRequest(repository.fetchHsvMasks(detectionCode), view)
                .subscribe(new BaseApiObserver<List<HsvMaskModel>>() {
                    @Override
                    protected void success(List<HsvMaskModel> hsvMaskModels) {
                    }
                });
    }
}
