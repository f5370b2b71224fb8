package me.zcy.smartcamera.family.repository;

import f.a.b0;

import java.util.List;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.response.AddRequestBean;
import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.FamliyBean;

/**
 * Data access for the family screens. The WithClinic methods return Object because members and
 * groups come back on one stream, to be told apart by type.
 */
public interface FamilyRepository {


    b0<List<FamliyBean.DataBean>> getPatientFamilyMembers(String userId, String patient, int editMode);

    b0<List<FamliyBean.DataBean>> getFamilyMembers(String userId, int editMode);

    /**
     * A null or empty patient gives the full member list with groups instead.
     */
    b0<Object> getPatientMembersWithClinic(String userId, String patient, int editMode);

    b0<TApiResult> deleteFamilyMember(String familyId, String owerId, String userId, String groupId);

    b0<Object> getFamilyMembersWithClinic(String userId, int editMode);

    b0<List<FamilyGroup>> getClinicGroups(String userId);

    b0<TApiResult> saveFamily(AddRequestBean addRequestBean);

    b0<FamliyBean.DataBean> findOwnerByPhone(String phone);
}
