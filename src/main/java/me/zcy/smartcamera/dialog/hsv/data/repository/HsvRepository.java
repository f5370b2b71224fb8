package me.zcy.smartcamera.dialog.hsv.data.repository;

import com.welleno.sdk.HsvMaskModel;

import f.a.b0;

import java.util.List;

public interface HsvRepository {
    /**
     * The implementation also stores each fetched list under hsv_type.
     */
    b0<List<HsvMaskModel>> fetchHsvMasks(int detectionCode);
}
