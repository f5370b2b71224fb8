/*
 * Drives the check-record screen: it loads family members, pages through a family's records with
 * or without a detection-code filter, and opens a chosen record's result as a web page. Each
 * request goes through RxRetroHttp.composeRequest with the view, and list results reach the view
 * cast as CheckRecordActivity. The record loaders share pageNum and pageSize. loadRecordsByFamily
 * and loadRecordsByCode reset them to 1 and 10, each success advances pageNum by one, and
 * loadNextPage or loadRecordsByFamilyAndCode fetch whatever page pageNum then points to. Without a
 * prior reset, a paging call continues from wherever the last success left pageNum.
 */
package me.zcy.smartcamera.feature.record.presenter;

import android.text.TextUtils;

import java.util.List;

import me.domain.smartcamera.domain.request.RecordCheckRequest;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.RecordResponse;
import me.domain.smartcamera.domain.response.ScanResultResponse;
import me.domain.smartcamera.domain.router.Navigation;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.detection.service.DetectionService;
import me.zcy.smartcamera.detection.service.DetectionServiceImpl;
import me.zcy.smartcamera.family.repository.FamilyRepository;
import me.zcy.smartcamera.family.repository.FamilyRepositoryImpl;
import me.zcy.smartcamera.g.b.BaseApiObserver;
import me.zcy.smartcamera.feature.record.data.repository.RecordRepository;
import me.zcy.smartcamera.feature.record.data.repository.RecordRepositoryImpl;
import me.zcy.smartcamera.model.record.presentation.CheckRecordActivity;
import stubs.server.ServerAddress;

import zuo.biao.library.e.q;

public class CheckRecordPresenterImpl  extends CheckRecordContract.CheckRecordPresenter {
    private RecordRepository recordRepository;
    private DetectionService scanRepository;
    private FamilyRepository familyRepository;
    /**
     * Next page to request, starting at 1. It moves forward only inside success callbacks, so
     * after a failed request the next call asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Records per page; the loaders reset it to 10 and nothing else changes it.
     */
    private int pageSize = 10;
    public CheckRecordPresenterImpl(CheckRecordContract.CheckRecordView view) {
        super(view);
        recordRepository = new RecordRepositoryImpl();
        scanRepository = new DetectionServiceImpl();
        familyRepository = new FamilyRepositoryImpl();
    }

    /**
     * Fetches the scan result for id, then builds a URL for the H5 screen from that result's
     * getPayStatus value.
     */
    @Override
    public void openCheckResult(final String id, final int goodCode) {
        RxRetroHttp.composeRequest(scanRepository.findRgbImage(id), view)
                .subscribe(new BaseApiObserver<ScanResultResponse>() {
                    @Override
                    protected void success(ScanResultResponse rs) {
                        boolean payStatus = rs.getPayStatus();


                        String baseUrl;
                        if (payStatus) {
                            baseUrl = ServerAddress.of("https://m.vendor.example/#/order/scanPayment?batchId=");
                        } else {
                            baseUrl = ServerAddress.of("https://slb.vendor.example")+ MyApplication.apiPath+"/mobile/detection/detail?id=";
                        }
                        baseUrl = baseUrl + id + "&userId=" +
                                q.j().s("USERINFO_USERID") + "&jwt=" + q.j().s("JWT")+"&goodsCode="+goodCode;

                        // When getPayStatus is false, the base is the detail endpoint under
                        // MyApplication.apiPath with an id parameter. When it is true, the base is
                        // the payment page with a batchId parameter. In both cases id, userId, jwt
                        // and goodsCode follow.
                        String url;
                        if (payStatus==false) {
                            url = ServerAddress.of("https://slb.vendor.example")+ MyApplication.apiPath + "/mobile/detection/detail?id=";
                        } else {
                            url = ServerAddress.of("https://m.vendor.example/#/order/scanPayment?batchId=");
                        }
                        url = url + id + "&userId=" +
                                q.j().s("USERINFO_USERID") + "&jwt=" + q.j().s("JWT")+"&goodsCode="+goodCode;


                        // The stamp has to land in the query before any fragment, or it would
                        // become part of the fragment. For "h/#/p?b=7" the split gives "h/" and
                        // "/p?b=7"; "h/" has no '?', so "?_=<millis>" is added, and the result is
                        // "h/?_=<millis>#/p?b=7".
                        String urlTail = "";
                        if (url.indexOf("#") > -1) {
                            //如果带有#号，就要用#号切割开url，在url尾部加上一段时间戳，再把#号加入url的尾部
                            urlTail = url.split("#")[1];
                            url = url.split("#")[0];
                        }

                        // For the detail URL the appended path already contains '?', so that case
                        // takes the '&_=' branch.
                        if (url.indexOf("?") == -1) {
                            url += "?_=" + System.currentTimeMillis();
                        } else {
                            url += "&_=" + System.currentTimeMillis();
                        }

                        // The fragment is reattached only when one was split off; otherwise
                        // urlTail stays empty.
                        url+= TextUtils.isEmpty(urlTail)?"" : ("#" +urlTail);
                        // Opens url, with its cache-busting stamp, in the H5 screen titled "检测结果" (detection result).
                        Navigation.getH5Activity("检测结果", url, "", "");
                    }
                });
    }
    /**
     * Starts a fresh family-only listing: it resets paging to page 1 of 10, re-enables refresh and
     * load-more, and requests the first page. The success handler then replaces the old list and
     * advances pageNum to 2.
     */
    public void loadRecordsByFamily(String familyId) {
        pageNum = 1;
        pageSize = 10;
        ((CheckRecordActivity)view).enableRefreshAndLoadMore();
        RecordCheckRequest recordCheckRequest = new RecordCheckRequest();
        recordCheckRequest.setFamilyid(familyId);
        recordCheckRequest.setPage_num(pageNum);
        recordCheckRequest.setPage_size(pageSize);
        RxRetroHttp.composeRequest(recordRepository.findRecordPage(familyId, pageNum, pageSize), view)
                .subscribe(new BaseApiObserver<RecordResponse>(view) {
                    @Override
                    protected void success(RecordResponse recordResponse) {
                        if (pageNum == 1) {
                            ((CheckRecordActivity)view).showRecords(recordResponse);
                        } else {
                            ((CheckRecordActivity)view).appendRecords(recordResponse);
                        }
                        // Load-more stops once pages fetched reach or exceed the total. With size 10,
                        // page 3 against a total of 25 gives 30 > 25. A total of exactly 20 gives 20
                        // at page 2, which reaches it, so load-more stops.
                        if (pageSize * pageNum >= recordResponse.getTotal()) {
                            ((CheckRecordActivity)view).disableRefreshAndLoadMore();
                        }
                        // pageNum advances only after the page is handled, so the next
                        // loadNextPage asks for the following page.
                        pageNum ++;
                    }

                    // Both completion and failure end the refresh and load-more indicators, so the
                    // controls do not stay busy after an error.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ((CheckRecordActivity)view).finishRefreshAndLoadMore();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ((CheckRecordActivity)view).finishRefreshAndLoadMore();
                    }
                });
    }

    /**
     * Starts a fresh listing filtered by detectionCode: it resets paging, re-enables refresh and
     * load-more, then fetches page 1 through loadRecordsByFamilyAndCode.
     */
    public void loadRecordsByCode(final String familyId, int detectionCode) {
        pageNum = 1;
        pageSize = 10;
        ((CheckRecordActivity)view).enableRefreshAndLoadMore();
        loadRecordsByFamilyAndCode(familyId, detectionCode);
    }

    /**
     * Fetches the page that pageNum currently points to, by family only and without a detection
     * code, and appends it unless pageNum is 1. For example, after a first page of 10 against a
     * total of 25, pageNum is 2. This call fetches records 11 to 20, appends them, and because 20
     * < 25 it leaves load-more on.
     */
    public void loadNextPage(final String familyId) {
        RxRetroHttp.composeRequest(recordRepository.findRecordPage(familyId, pageNum, pageSize), view)
                .subscribe(new BaseApiObserver<RecordResponse>(view) {
                    @Override
                    protected void success(RecordResponse recordResponse) {
                        if (pageNum == 1) {
                            ((CheckRecordActivity)view).showRecords(recordResponse);
                        } else {
                            ((CheckRecordActivity)view).appendRecords(recordResponse);
                        }
                        if (pageSize * pageNum >= recordResponse.getTotal()) {
                            ((CheckRecordActivity)view).disableRefreshAndLoadMore();
                        }
                        pageNum ++;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ((CheckRecordActivity)view).finishRefreshAndLoadMore();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ((CheckRecordActivity)view).finishRefreshAndLoadMore();
                    }
                });
    }

    /**
     * Requests family members for userId with 0 as the second argument. An empty list leaves the
     * view untouched, and members are shown only when the view is a CheckRecordActivity.
     */
    public void loadFamilyMembers() {
        final String userId = q.j().s("USERINFO_USERID");
        RxRetroHttp.composeRequest(familyRepository.getFamilyMembers(userId, 0), view)
                .subscribe(new BaseApiObserver<List<FamliyBean.DataBean>>(view) {
                    @Override
                    protected void success(List<FamliyBean.DataBean> familyBeans) {
                        if( familyBeans.size() > 0 ) {
                            if (view instanceof CheckRecordActivity) {
                                ((CheckRecordActivity)view).showFamilyMembers(familyBeans);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches the current pageNum of records for familyId filtered by detectionCode. It serves the
     * first page after loadRecordsByCode resets paging, and later pages when called again with the
     * same arguments. Show-or-append, the load-more cutoff and the pageNum advance follow the same
     * rules as the family-only loaders.
     */
    public void loadRecordsByFamilyAndCode(final String familyId, int detectionCode) {
        RecordCheckRequest recordCheckRequest = new RecordCheckRequest();
        recordCheckRequest.setFamilyid(familyId);
        recordCheckRequest.setDetection_code(detectionCode);
        recordCheckRequest.setPage_num(pageNum);
        recordCheckRequest.setPage_size(pageSize);
        RxRetroHttp.composeRequest(recordRepository.findRecordList(recordCheckRequest), view)
                .subscribe(new BaseApiObserver<RecordResponse>() {
                    @Override
                    protected void success(RecordResponse recordResponse) {
                        if (pageNum == 1) {
                            ((CheckRecordActivity)view).showRecords(recordResponse);
                        } else {
                            ((CheckRecordActivity)view).appendRecords(recordResponse);
                        }
                        if (pageSize * pageNum >= recordResponse.getTotal()) {
                            ((CheckRecordActivity)view).disableRefreshAndLoadMore();
                        }
                        pageNum ++;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ((CheckRecordActivity)view).finishRefreshAndLoadMore();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ((CheckRecordActivity)view).finishRefreshAndLoadMore();
                    }
                });
    }
}
