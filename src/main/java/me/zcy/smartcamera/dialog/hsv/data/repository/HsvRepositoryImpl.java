package me.zcy.smartcamera.dialog.hsv.data.repository;

import android.util.Log;

import com.welleno.sdk.HsvMaskModel;

import f.a.b0;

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
    public b0<List<HsvMaskModel>> fetchHsvMasks(int detectionCode) {
        // Every result is converted with c.a.b.a_2.L0 and written to hsv_type with no empty check,
        // so the latest fetch replaces the stored value.
        return remote.fetchHsvMasks(detectionCode).V1(data->{
            String hsv = c.a.b.a_2.L0(data);
            Log.e("HsvMaskModel",hsv+" ---------------------------aaaa");
        q.j().D("hsv_type",hsv);
        });
    }
}
