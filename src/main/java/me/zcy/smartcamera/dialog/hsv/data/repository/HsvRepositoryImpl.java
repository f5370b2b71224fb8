package me.zcy.smartcamera.dialog.hsv.data.repository;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import com.welleno.sdk.HsvMaskModel;

import io.reactivex.Observable;

import java.util.List;

import me.zcy.smartcamera.dialog.hsv.data.repository.source.HsvCache;
import me.zcy.smartcamera.dialog.hsv.data.repository.source.HsvRemoteDataSource;

import zuo.biao.library.e.q;

public class HsvRepositoryImpl  implements HsvRepository {
    private HsvCache cache;
    private HsvRemoteDataSource remote;

    public HsvRepositoryImpl() {
        cache = new HsvCache();
        remote = new HsvRemoteDataSource();
    }

    @Override
    public Observable<List<HsvMaskModel>> fetchHsvMasks(int detectionCode) {
        // Every result is converted with JSON.toJSONString and written to hsv_type with no empty
        // check, so the latest fetch replaces the stored value.
        return remote.fetchHsvMasks(detectionCode).doOnNext(data->{
            String hsv = JSON.toJSONString(data);
            Log.e("HsvMaskModel",hsv+" ---------------------------aaaa");
        q.j().D("hsv_type",hsv);
        });
    }
}
