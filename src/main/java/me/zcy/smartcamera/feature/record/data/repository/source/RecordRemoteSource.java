/*
 * Turns repository calls into calls on a Retrofit record API, created once in the constructor, and
 * adds the application-wide path prefix to each request.
 */
package me.zcy.smartcamera.feature.record.data.repository.source;

import io.reactivex.Observable;

import me.domain.smartcamera.domain.request.RecordCheckRequest;
import me.domain.smartcamera.domain.response.RecordResponse;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.feature.record.data.api.RecordApi;

public class RecordRemoteSource {
    private RecordApi api;

    public RecordRemoteSource() {
        api = RxRetroHttp.create(RecordApi.class);
    }

    public Observable<RecordResponse> requestRecordPage(String familyId, int pageNum, int pageSize) {
        // The API takes page size before page number, so the two are swapped here relative to this
        // method's own parameter order.
        return api.findRecordList(MyApplication.apiPath, familyId, pageSize, pageNum);
    }

    public Observable<RecordResponse> requestRecordList(RecordCheckRequest recordCheckRequest) {
        // Unpacks the request's family id, detection code, size and number into the separate form
        // fields of the code-filtered query.
        return api.findRecordListByCode(MyApplication.apiPath, recordCheckRequest.getFamilyid(), recordCheckRequest.getDetection_code(), recordCheckRequest.getPage_size(), recordCheckRequest.getPage_num());
    }

}
