package me.zcy.smartcamera.feature.record.data.repository;

import f.a.b0;

import me.domain.smartcamera.domain.request.RecordCheckRequest;
import me.domain.smartcamera.domain.response.RecordResponse;

public interface RecordRepository {
    b0<RecordResponse> findRecordList(RecordCheckRequest recordCheckRequest);

    /**
     * Page number comes before page size here. The remote source reorders them for the API.
     */
    b0<RecordResponse> findRecordPage(String familyId, int pageNum, int pageSize);
}
