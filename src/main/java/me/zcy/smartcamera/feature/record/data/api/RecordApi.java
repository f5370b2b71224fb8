/*
 * Declares two form-encoded Retrofit POSTs to the same record-list endpoint, each with the
 * caller's path prefix substituted for the postfix segment. Both send a family id plus page size
 * and page number fields, and the second also sends a detection code to narrow the results.
 */
package me.zcy.smartcamera.feature.record.data.api;

import io.reactivex.Observable;

import me.domain.smartcamera.domain.response.RecordResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RecordApi {
    @FormUrlEncoded
    @POST("{postfix}/mobile/detection/findRgbImageListMenu")
    Observable<RecordResponse> findRecordList(@Path("postfix") String apiPath, @Field("familyid") String familyId, @Field("page_size") int pageSize, @Field("page_num") int pageNum);

    @FormUrlEncoded
    @POST("{postfix}/mobile/detection/findRgbImageListMenu")
    Observable<RecordResponse> findRecordListByCode(@Path("postfix") String apiPath, @Field("familyid") String familyId, @Field("detection_code") int detectionCode, @Field("page_size") int pageSize, @Field("page_num") int pageNum);
}
