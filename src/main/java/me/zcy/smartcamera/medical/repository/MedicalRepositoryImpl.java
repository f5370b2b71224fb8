/*
 * Implements the medical repository by returning the remote source's menu Observable unchanged;
 * the constructor builds that source and a cache object.
 */
package me.zcy.smartcamera.medical.repository;

import io.reactivex.Observable;

import java.util.List;

import me.domain.smartcamera.domain.response.MedicalBean;
import me.zcy.smartcamera.medical.repository.source.MedicalCache;
import me.zcy.smartcamera.medical.repository.source.MedicalRemoteSource;

public class MedicalRepositoryImpl implements MedicalRepository {
    private MedicalCache medicalCache;
    private MedicalRemoteSource medicalRemote;

    public MedicalRepositoryImpl() {
        medicalCache = new MedicalCache();
        medicalRemote = new MedicalRemoteSource();
    }
    @Override
    public Observable<List<MedicalBean>> getMedicalList() {
        return medicalRemote.requestMedicalList();
    }

}
