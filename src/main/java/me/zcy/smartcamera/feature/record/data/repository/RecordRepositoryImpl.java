/*
 * Implements the record repository by handing both lookups to a remote source built in the
 * constructor and returning that source's Observable unchanged. A cache object is created
 * alongside it.
 */
package me.zcy.smartcamera.feature.record.data.repository;

import io.reactivex.Observable;

import me.domain.smartcamera.domain.request.RecordCheckRequest;
import me.domain.smartcamera.domain.response.RecordResponse;
import me.zcy.smartcamera.feature.record.data.repository.source.RecordCache;
import me.zcy.smartcamera.feature.record.data.repository.source.RecordRemoteSource;

public class RecordRepositoryImpl implements RecordRepository {
    private RecordCache cache;
    private RecordRemoteSource remote;

    public RecordRepositoryImpl() {
        cache = new RecordCache();
        remote = new RecordRemoteSource();
    }

    @Override
    public Observable<RecordResponse> findRecordList(RecordCheckRequest recordCheckRequest) {
        return remote.requestRecordList(recordCheckRequest);
    }

    @Override
    public Observable<RecordResponse> findRecordPage(String familyId, int pageNum, int pageSize) {
        return remote.requestRecordPage(familyId, pageNum, pageSize);
    }
}
