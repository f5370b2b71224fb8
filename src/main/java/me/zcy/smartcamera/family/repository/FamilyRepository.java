/*
 * Declares the data operations the family presenter calls: member lists with or without a patient
 * filter, merged member-and-group streams typed as Object, group lists, save, delete and owner
 * lookup by phone.
 */
package me.zcy.smartcamera.family.repository;

import io.reactivex.Observable;

import java.util.List;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.response.AddRequestBean;
import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.FamliyBean;

public interface FamilyRepository {


    Observable<List<FamliyBean.DataBean>> getPatientFamilyMembers(String userId, String patient, int editMode);

    Observable<List<FamliyBean.DataBean>> getFamilyMembers(String userId, int editMode);

    /**
     * The return type is Object because the stream mixes member lists with group lists.
     */
    Observable<Object> getPatientMembersWithClinic(String userId, String patient, int editMode);

    Observable<TApiResult> deleteFamilyMember(String familyId, String owerId, String userId, String groupId);

    Observable<Object> getFamilyMembersWithClinic(String userId, int editMode);

    Observable<List<FamilyGroup>> getClinicGroups(String userId);

    Observable<TApiResult> saveFamily(AddRequestBean addRequestBean);

    Observable<FamliyBean.DataBean> findOwnerByPhone(String phone);
}
