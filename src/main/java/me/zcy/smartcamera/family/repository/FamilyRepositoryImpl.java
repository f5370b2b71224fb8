/*
 * Implements the repository by passing each call to FamilyRemoteSource, which adds the API path
 * prefix. Only getPatientMembersWithClinic makes a choice: with search text it sends the
 * patient-filtered merged request, and without it the plain merged request.
 */
package me.zcy.smartcamera.family.repository;

import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.List;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.response.AddRequestBean;
import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.zcy.smartcamera.family.repository.source.FamilyLocalSource;
import me.zcy.smartcamera.family.repository.source.FamilyRemoteSource;

public class FamilyRepositoryImpl implements FamilyRepository {

    private FamilyLocalSource localSource;
    private FamilyRemoteSource remoteSource;

    public FamilyRepositoryImpl() {
        this.localSource = new FamilyLocalSource();
        this.remoteSource = new FamilyRemoteSource();
    }

    /**
     * 搜索/指定成员
     */
    @Override
    public Observable<List<FamliyBean.DataBean>> getPatientFamilyMembers(String userId, String memberNicknameAndCustomerId, int editMode) {
        // The search text is passed on unchanged, even when empty. getPatientMembersWithClinic
        // instead switches to the unfiltered call in that case.
        return this.remoteSource.getPatientFamilyMembers(userId, memberNicknameAndCustomerId, editMode);
    }

    @Override
    public Observable<List<FamliyBean.DataBean>> getFamilyMembers(String userId, int editMode) {
        return this.remoteSource.getFamilyMembers(userId, editMode);
    }

    @Override
    public Observable<Object> getPatientMembersWithClinic(String userId, String memberNicknameAndCustomerId, int editMode) {
        // TextUtils.isEmpty treats both null and "" as empty. For example, a null search text
        // returns the same stream as getFamilyMembersWithClinic(userId, editMode), so the members
        // are not filtered.
        if (!TextUtils.isEmpty(memberNicknameAndCustomerId)) {
            return this.remoteSource.getPatientMembersWithClinic(userId, memberNicknameAndCustomerId, editMode);
        } else {
            return this.remoteSource.getFamilyMembersWithClinic(userId, editMode);
        }
    }


    @Override
    public Observable<TApiResult> deleteFamilyMember(String familyId, String owerId, String userId, String groupId) {
        return remoteSource.deleteFamilyMember(familyId, owerId, userId, groupId);
    }

    @Override
    public Observable<Object> getFamilyMembersWithClinic(String userId, int editMode) {
        return this.remoteSource.getFamilyMembersWithClinic(userId, editMode);
    }

    @Override
    public Observable<List<FamilyGroup>> getClinicGroups(String userId) {
        return this.remoteSource.getClinicGroups(userId);
    }

    @Override
    public Observable<TApiResult> saveFamily(AddRequestBean addRequestBean) {
        return remoteSource.saveFamily(addRequestBean);
    }

    @Override
    public Observable<FamliyBean.DataBean> findOwnerByPhone(String phone) {
        return remoteSource.findOwnerByPhone(phone);
    }
}
