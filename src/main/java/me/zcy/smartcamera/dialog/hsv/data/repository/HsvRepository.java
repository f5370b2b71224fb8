/*
 * The HSV presenter depends on this abstraction for mask lists keyed by detection code.
 */
package me.zcy.smartcamera.dialog.hsv.data.repository;

import com.welleno.sdk.HsvMaskModel;

import io.reactivex.Observable;

import java.util.List;

public interface HsvRepository {
    Observable<List<HsvMaskModel>> fetchHsvMasks(int detectionCode);
}
