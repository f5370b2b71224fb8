/*
 * Contract for fetching paged record lists, either from a request object that carries a detection
 * code or from a family id with an explicit page number and size.
 */
package me.zcy.smartcamera.feature.record.data.repository;

import io.reactivex.Observable;

import me.domain.smartcamera.domain.request.RecordCheckRequest;
import me.domain.smartcamera.domain.response.RecordResponse;

public interface RecordRepository {
    Observable<RecordResponse> findRecordList(RecordCheckRequest recordCheckRequest);

    Observable<RecordResponse> findRecordPage(String familyId, int pageNum, int pageSize);
}
