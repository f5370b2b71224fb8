/*
 * Sends detection images and colour samples to the server through a detection service, then turns
 * each reply into view updates and navigation to a result page. Four methods wrap their files in a
 * SaveDetectionRequest stamped with the presenter's startTime. Each subscribes a BaseApiObserver
 * whose onStart, success, onError and onComplete callbacks drive the view and the shared uploading
 * flag, and each deletes its uploaded files once the stream completes. Only uploadDetection
 * refuses to start while uploading is set. A successful uploadDetection chains into
 * loadScanResult, which opens a web result page or shows or forwards the parsed detection list.
 */
package me.zcy.smartcamera.scan.detection;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.domain.smartcamera.domain.request.SaveDetectionRequest;
import me.domain.smartcamera.domain.response.ARGBBean;
import me.domain.smartcamera.domain.response.DetectionGrayImage;
import me.domain.smartcamera.domain.response.DetectionPhoto;
import me.domain.smartcamera.domain.response.DetectionResponse;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.response.QrRect;
import me.domain.smartcamera.domain.response.RGB;
import me.domain.smartcamera.domain.response.ResultTwoItem;
import me.domain.smartcamera.domain.response.ScanResultResponse;
import me.domain.smartcamera.domain.router.Navigation;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.domain.smartcamera.rxretrofit.exception.ApiException;
import me.zcy.smartcamera.h.ServerApi;
import me.zcy.smartcamera.model.scan.presentation.ScanPhotoActivity;
import me.zcy.smartcamera.model.scan.presentation.ScanReusltActivity;
import me.zcy.smartcamera.g.b.BaseApiObserver;
import me.zcy.smartcamera.detection.service.DetectionService;
import me.zcy.smartcamera.detection.service.DetectionServiceImpl;
import me.zcy.smartcamera.tools.SpeechUtil;

import org.greenrobot.eventbus.EventBus;
import org.opencv.algorithm.ARGB;

import zuo.biao.library.e.q;

/**
 * Holds state shared by every request: the service, the uploading flag, the construction time, and
 * the optional record pair used when navigating to a medical result.
 */
public class DetectionPresenter extends DetectionContract.DetectionPresenterBase {
    /**
     * Created in both constructors and never replaced, so every request from this presenter goes
     * through the same service instance.
     */
    private DetectionService model;
    /**
     * Public, so screens can read it; within this class only uploadDetection checks it, returning
     * early while an earlier upload is in flight.
     */
    public boolean uploading;
    /**
     * Seconds, not milliseconds: a presenter built 12,345 ms after the epoch stores 12. Every
     * SaveDetectionRequest from this presenter carries this same value.
     */
    private long startTime;
    /**
     * With family, set only by the three-argument constructor and otherwise left null; both are
     * passed unchanged to navigateMedicalScanResult.
     */
    private MedicalBean medical;
    FamliyBean.DataBean family;
    public DetectionPresenter(DetectionContract.DetectionView view) {
        super(view);
        model = new DetectionServiceImpl();
        startTime = System.currentTimeMillis() / 1000;
        uploading = false;
    }


    /**
     * Use this constructor when results may open the medical result screen, since
     * loadGrayImageResult and loadScanResult forward medical and family there.
     */
    public DetectionPresenter(DetectionContract.DetectionView view, MedicalBean medical, FamliyBean.DataBean family) {
        super(view);
        model = new DetectionServiceImpl();
        this.medical = medical;
        this.family = family;
        startTime = System.currentTimeMillis() / 1000;
        uploading = false;
        LogUtils.d("startTime:" + startTime);
    }

    /**
     * 检测上传
     * @param files 用于检测的图片文件
     * @param phoneModel 手机型号
     * @param familyId 档案id
     * @param detectionCode 检测类型代码
     * @param phoneType 手机型号
     * @param qrCodes 二维码扫描结果
     */
    public void uploadDetection(List<File> files, String phoneModel, String familyId, final int detectionCode, String phoneType, List<String> qrCodes, List<QrRect> rects) {
        // Drops the call silently while an earlier upload is still running; no view callback
        // fires.
        if (uploading) {
            return;
        }
        LogUtils.d("检测参数： phonemodel:"+phoneModel+"  familyid:"+familyId+" detection_code:"+detectionCode+" phonetype:"+phoneType+" startTime:"+startTime);
        SaveDetectionRequest request = new SaveDetectionRequest(files, phoneModel, familyId, detectionCode, phoneType, startTime);
        request.setQrCodes(qrCodes);
        request.setRects(rects);
        // qrCodes must be non-null and hold at least one entry, because its first element is read
        // for this log line before the request is sent.
        LogUtils.d("qrCode111::" + qrCodes.get(0));
        RxRetroHttp.composeRequest(model.saveDetection(request), view).subscribe(new BaseApiObserver<DetectionResponse>(view) {

            @Override
            protected void success(DetectionResponse entity) {
                // An empty batch id skips the result lookup, hides the loading state and shows the
                // failure view.
                if (!TextUtils.isEmpty(entity.getBatchid())) {
                    ((DetectionContract.DetectionView) view).hideLoading();
                    // Chains into a result lookup by batch id, which decides whether a web page
                    // opens or the result list is shown.
                    loadScanResult(entity.getBatchid());

                    // The key joins a fixed prefix with the detection code, so code 5 gives
                    // check_success_time5, paired with the current time in milliseconds;
                    // saveColorDetection, saveArgbDetection and saveDetectionWithBatchCode make
                    // the same call on success.
                    q.j().B("check_success_time" + detectionCode, System.currentTimeMillis());
                    ((DetectionContract.DetectionView) view).refreshPage();

                } else {
                    ((DetectionContract.DetectionView) view).hideLoading();
                    ((DetectionContract.DetectionView) view).showFailure();
                }
                // Cleared on both branches, so an empty batch id does not block the next
                // uploadDetection call.
                uploading = false;
            }

            @Override
            protected void onStart() {
                super.onStart();
                // Set here rather than at the top of uploadDetection, so the guard takes effect
                // only once the subscription has started.
                uploading = true;
                ((DetectionContract.DetectionView) view).showUploading(files);

            }

            @Override
            public void onError(Throwable e) {
                // RxJava observers receive onError or onComplete, not both, so on error the files
                // stay on disk and only the failure view is shown.
                super.onError(e);
                ((DetectionContract.DetectionView) view).showFailure();
                uploading = false;

            }

            @Override
            public void onComplete() {
                super.onComplete();
                uploading = false;
                // Deletes the uploaded images after the request completes; null entries and paths
                // that are not regular files are skipped.
                for (File f : files) {
                    if (f != null && f.isFile()) {
                        f.delete();
                    }
                }
            }


        });
    }

    /**
     * 保存RGB的采样信息
     *
     * @param phoneModel    手机型号
     * @param familyId      档案id
     * @param detectionCode 检测类型代码
     * @param phoneType     手机型号
     * @param batchCode     二维码标识
     * @param rgbCard       rgb色卡图片
     */
    public void saveColorDetection(File file, String phoneModel, String familyId, int detectionCode, String phoneType, List<RGB> list, String batchCode, String rgbCard) {
        // Wraps the single image in a one-element list because SaveDetectionRequest and the
        // cleanup in onComplete both work on lists.
        final List<File> files = new ArrayList<>();
        files.add(file);
        SaveDetectionRequest request = new SaveDetectionRequest(files, phoneModel, familyId, detectionCode, phoneType, startTime);
        request.setBatchCode(batchCode);
        request.setRgbCard(rgbCard);
        // The RGB samples are passed beside the request rather than inside it; the batch code and
        // colour card are set on the request above.
        RxRetroHttp.composeRequest(model.detectByCard(request, list), view).subscribe(new BaseApiObserver<ARGBBean>(view) {
            @Override
            protected void success(ARGBBean data) {
                // An empty url shows the failure view but leaves uploading set until onComplete
                // clears it.
                if (!TextUtils.isEmpty(data.getUrl())) {
                    uploading = false;
                    SpeechUtil.getInstance(((DetectionContract.DetectionView) view).getContext()).speak("扫描成功");
                    EventBus.getDefault().post(new MessageEvent("首页刷新"));
                    q.j().B("check_success_time" + detectionCode, System.currentTimeMillis());

                    ((DetectionContract.DetectionView) view).hideLoading();
                    ((DetectionContract.DetectionView) view).refreshPage();

                    // The reply url goes after BASE_URL and a slash and must already carry a query
                    // string, since the token is joined with &jwt=; for url report?id=7 the page
                    // is BASE_URL/report?id=7&jwt= followed by the value q.j().s returns for JWT.
                    // The batch id is passed as a fourth argument.
                    Navigation.getH5Activity("检测结果", ServerApi.BASE_URL + "/" + data.getUrl() + "&jwt=" + q.j().s("JWT"), "0", data.getBatchid());
                } else {
                    ((DetectionContract.DetectionView) view).showFailure();

                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                LogUtils.d("扫描中。。。");
                uploading = true;

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                uploading = false;
                // Only ApiException errors get extra feedback; other throwables get just the base
                // observer's handling.
                if (e instanceof ApiException) {
                    ApiException ex = (ApiException) e;
                    try {
                        // A non-numeric code throws NumberFormatException, which the empty catch
                        // swallows, so no toast or speech follows.
                        int code = Integer.parseInt(ex.getCode());
                        // Codes above 1000 are both shown as a toast and spoken: code 1002
                        // triggers both, code 500 neither.
                        if (code > 1000) {
                            ((DetectionContract.DetectionView) view).showToast(e.getMessage());
                            SpeechUtil.getInstance(((DetectionContract.DetectionView) view).getContext()).speak(e.getMessage());

                        }
                    } catch (Exception exception) {

                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                uploading = false;
                for (File f : files) {
                    if (f != null && f.isFile()) {
                        f.delete();
                    }
                }
            }

            @Override
            protected void dataNull() {
                super.dataNull();
            }
        });


    }

    /**
     * 保存argb采样信息
     */
    public void saveArgbDetection(File file, String phoneModel, String familyId, int detectionCode, String phoneType, List<ARGB> list) {
        final List<File> files = new ArrayList<>();
        files.add(file);
        SaveDetectionRequest request = new SaveDetectionRequest(files, phoneModel, familyId, detectionCode, phoneType, startTime);
        // Unlike saveColorDetection, this request carries no batch code or colour card; the ARGB
        // samples are passed beside it.
        RxRetroHttp.composeRequest(model.submitAppForm(request,list), view).subscribe(new BaseApiObserver<ARGBBean>(view) {
            @Override
            protected void success(ARGBBean data) {
                uploading = false;
                // A reply can reach success and still be a failure: a body code above 1000, such
                // as 1001, shows the failure view and the server's error message, while 1000 or
                // below takes the success path.
                if(data.getCode() > 1000){
                    ((DetectionContract.DetectionView) view).showFailure();
                    ((DetectionContract.DetectionView) view).showToast(data.getErrMsg());

                }else{

                    SpeechUtil.getInstance(((DetectionContract.DetectionView) view).getContext()).speak("扫描成功");
                    EventBus.getDefault().post(new MessageEvent("首页刷新"));
                    q.j().B("check_success_time" + detectionCode, System.currentTimeMillis());

                    ((DetectionContract.DetectionView) view).hideLoading();
                    ((DetectionContract.DetectionView) view).refreshPage();

                    // Builds the URL the same way as saveColorDetection, but passes no batch id to
                    // the page.
                    Navigation.getH5Activity("检测结果", ServerApi.BASE_URL + "/" + data.getUrl() + "&jwt=" + q.j().s("JWT"), "0");
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                uploading = true;

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                uploading = false;
                if (e instanceof ApiException) {
                    ApiException ex = (ApiException) e;
                    try {
                        int code = Integer.parseInt(ex.getCode());
                        if (code > 1000) {
                            ((DetectionContract.DetectionView) view).showToast(e.getMessage());
                            SpeechUtil.getInstance(((DetectionContract.DetectionView) view).getContext()).speak(e.getMessage());

                        }
                    } catch (Exception exception) {

                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                uploading = false;
                for (File f : files) {
                    if (f != null && f.isFile()) {
                        f.delete();
                    }
                }
            }

            @Override
            protected void dataNull() {
                super.dataNull();
            }
        });
    }

    /**
     * 上传灰度图并打开检测结果
     * @param file 需上传的文件
     * @param detectionCode 检测类型代码
     * @param extra 扩展字段
     */
    public void loadGrayImageResult(File file, int detectionCode,String extra) {
        // Unlike the other upload methods, this one neither deletes the file nor shows the
        // uploading state.
        RxRetroHttp.composeRequest(model.detectByHp(file,detectionCode,extra),view).subscribe(new BaseApiObserver<DetectionGrayImage>(view) {
            @Override
            protected void success(DetectionGrayImage data) {
                // Opens the medical result screen with the records from the three-argument
                // constructor and the returned batch id.
                Navigation.navigateMedicalScanResult(medical, family, data.getBatchid());
                ((DetectionContract.DetectionView) view).refreshPage();
                EventBus.getDefault().post(new MessageEvent("首页刷新"));
            }

            @Override
            protected void onStart() {
                super.onStart();
            }

            // An empty reply body is shown as a failure in addition to the base handling.
            @Override
            protected void dataNull() {
                super.dataNull();
                ((DetectionContract.DetectionView) view).showFailure();

            }

            @Override
            public void onComplete() {
                super.onComplete();

            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ((DetectionContract.DetectionView) view).showFailure();
                uploading = false;
                if (e instanceof ApiException) {
                    ApiException ex = (ApiException) e;
                    try {
                        int code = Integer.parseInt(ex.getCode());
                        // Same threshold as the other handlers, but the toast also shows the code:
                        // code 1005 with message busy gives 错误：1005,busy.
                        if (code > 1000) {
                            ((DetectionContract.DetectionView) view).showToast("错误："+ex.getCode()+","+e.getMessage());
                            SpeechUtil.getInstance(((DetectionContract.DetectionView) view).getContext()).speak(e.getMessage());
                        }
                    } catch (Exception exception) {

                    }
                }
            }
        });
    }

    /**
     * 保存检测图片信息
     *
     * @param phoneModel    手机型号
     * @param familyId      档案id
     * @param detectionCode 检测code
     * @param phoneType     手机型号
     * @param batchCode     二维码标识
     */
    public void saveDetectionWithBatchCode(File file, String phoneModel, String familyId, int detectionCode, String phoneType, String batchCode) {
        LogUtils.d("检测参数： phonemodel:"+phoneModel+"  familyid:"+familyId+" detection_code:"+detectionCode+" phonetype:"+phoneType);
        final List<File> files = new ArrayList<>();
        files.add(file);
        SaveDetectionRequest request = new SaveDetectionRequest(files, phoneModel, familyId, detectionCode, phoneType, startTime);
        // The batch code is the only extra field set; unlike uploadDetection, no QR codes or rects
        // are added.
        request.setBatchCode(batchCode);
        RxRetroHttp.composeRequest(model.detectWithPhoto(request), view).subscribe(new BaseApiObserver<DetectionPhoto>() {
            @Override
            protected void dataNull() {
                super.dataNull();
                ((DetectionContract.DetectionView) view).showFailure();
            }

            @Override
            protected void success(DetectionPhoto data) {
                uploading = false;
                ((DetectionContract.DetectionView) view).hideLoading();


                // Written before isSuccess is checked, so a reply that reports failure still
                // stores the time under the detection code's key.
                q.j().B("check_success_time" + detectionCode, System.currentTimeMillis());

                // isSuccess picks the page: the result page on success, or on failure the reply's
                // customer-service URL with two extra query parameters appended.
                if (data.isSuccess()) {
                    Navigation.getH5Activity("检测结果", ServerApi.BASE_URL + "/" + data.getUrl() + "&jwt=" + q.j().s("JWT"), "0");
                } else {
                    Navigation.getH5Activity("咨询客服（检测失败）", data.getCustomServeice() + "&c4=" + zuo.biao.library.b_2.a + "&c5=1.6.4", "");

                }
                ((DetectionContract.DetectionView) view).refreshPage();

            }

            @Override
            protected void onStart() {
                super.onStart();
                uploading = true;
                ((DetectionContract.DetectionView) view).showUploading(files);

            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                uploading = false;
                ((DetectionContract.DetectionView) view).showFailure();


            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Same cleanup as uploadDetection: the file is removed only on normal completion.
                uploading = false;
                for (File f : files) {
                    if (f != null && f.isFile()) {
                        f.delete();
                    }
                }
            }
        });
    }

    /**
     * Opens the result page for a batch id when the reply has a url and otherwise does nothing,
     * unlike loadScanResult, which falls back to the parsed detection list.
     */
    public void loadScanResultOnly(String batchId) {
        RxRetroHttp.composeRequest(model.findRgbImage(batchId), view).subscribe(new BaseApiObserver<ScanResultResponse>() {
            @Override
            protected void success(ScanResultResponse data) {
                if (!TextUtils.isEmpty(data.getUrl())) {
                    // The reply url must already contain a query string, because a fixed service
                    // address is joined to it with &url=.
                    Navigation.getH5Activity("", data.getUrl() +"&url=https://detect-service.example", "");

                    // Only a ScanPhotoActivity view has its loading state hidden and its page
                    // refreshed; other views are left as they are.
                    if (view instanceof ScanPhotoActivity) {
                        ((DetectionContract.DetectionView) view).hideLoading();
                        ((DetectionContract.DetectionView) view).refreshPage();
                    }
                }
            }
        });
    }

    /**
     * Called by uploadDetection after a batch id comes back, and public for direct use with a
     * known batch id.
     */
    public void loadScanResult(String batchId) {
        RxRetroHttp.composeRequest(model.findRgbImage(batchId), view).subscribe(new BaseApiObserver<ScanResultResponse>() {
            @Override
            protected void success(ScanResultResponse data) {
                if (!TextUtils.isEmpty(data.getUrl())) {
                    Navigation.getH5Activity("", data.getUrl() +"&url=https://detect-service.example", "");

                    if (view instanceof ScanPhotoActivity) {
                        ((DetectionContract.DetectionView) view).hideLoading();
                        ((DetectionContract.DetectionView) view).refreshPage();
                    }
                } else {

                    // With an empty url the structured detections are used: a ScanReusltActivity
                    // shows them as a two-level list, and any other view is sent to the medical
                    // result screen.
                    if (view instanceof ScanReusltActivity) {
                        List<MultiItemEntity> subItems = new ArrayList<>();
                        // Every entry must be a ScanResultResponse.DetectionBean, since each is
                        // cast without a check; any other MultiItemEntity type throws
                        // ClassCastException.
                        for (MultiItemEntity item : data.getDetection()) {
                            //每个一级目录添加一个二级目录
                            ScanResultResponse.DetectionBean one = (ScanResultResponse.DetectionBean) item;
                            String sortRemark = one.getSort_remark();
                            ResultTwoItem two = new ResultTwoItem();
                            two.setContent(sortRemark);
                            two.setValueList(one.getValueList());
                            // Each first-level bean gets exactly one child holding its sort remark
                            // and value list, attached through both setItems and addSubItem.
                            one.setItems(two);
                            one.addSubItem(two);
                            subItems.add(one);
                        }
                        ((ScanReusltActivity) view).showScanResult(data, subItems);
                    } else {
                        // medical and family are null here when the one-argument constructor was
                        // used.
                        Navigation.navigateMedicalScanResult(medical, family, data.getBatchid());
                    }

                }
            }
        });
    }
}
