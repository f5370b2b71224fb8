/*
 * Contract for fetching the detection menu as a list of MedicalBean.
 */
package me.zcy.smartcamera.medical.repository;

import io.reactivex.Observable;

import java.util.List;

import me.domain.smartcamera.domain.response.MedicalBean;

public interface MedicalRepository {
    Observable<List<MedicalBean>> getMedicalList();
}
