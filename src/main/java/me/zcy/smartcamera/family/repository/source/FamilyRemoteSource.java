/*
 * Creates the Retrofit FamilyApi through RxRetroHttp once per instance, and passes
 * MyApplication.apiPath as the path prefix on every request. The two WithClinic methods merge a
 * member request and a group request into one Observable<Object>. Subscribers therefore receive
 * both lists as separate items, in whichever order they arrive.
 */
package me.zcy.smartcamera.family.repository.source;

import io.reactivex.Observable;

import java.util.List;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.response.AddRequestBean;
import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.family.api.FamilyApi;

public class FamilyRemoteSource {

    private FamilyApi api;

    public FamilyRemoteSource() {
        this.api = RxRetroHttp.create(FamilyApi.class);
    }

    public Observable<TApiResult> saveFamily(AddRequestBean request) {
        return api.saveFamily(MyApplication.apiPath, request);
    }

    public Observable<TApiResult> deleteFamilyMember(String familyId, String owerId, String userId, String groupId) {
        return api.deleteFamilyMember(MyApplication.apiPath, familyId, owerId, userId, groupId);
    }

    public Observable<FamliyBean.DataBean> findOwnerByPhone(String phone) {
        return api.findOwnerByPhone(MyApplication.apiPath, phone);
    }

    public Observable<List<FamilyGroup>> getClinicGroups(String userId) {
        return api.getClinicGroups(MyApplication.apiPath, userId);
    }

    public Observable<Object> getFamilyMembersWithClinic(String userId, int mode) {
        // merge subscribes to both requests at once. An error from either one ends the merged
        // stream, and a list that has not been emitted yet is lost.
        return Observable.merge(api.getFamilyMembers(MyApplication.apiPath, userId, mode),
                api.getClinicGroups(MyApplication.apiPath, userId)
        );
    }

    /**
     * This is the same merge, but the patient filter is applied to the member half only; the group
     * half stays unfiltered.
     */
    public Observable<Object> getPatientMembersWithClinic(String userId, String memberNicknameAndCustomerId, int editMode) {
        return Observable.merge(
                api.getPatientFamilyMembers(MyApplication.apiPath, userId, memberNicknameAndCustomerId, editMode),
                api.getClinicGroups(MyApplication.apiPath, userId));
    }

    public Observable<List<FamliyBean.DataBean>> getFamilyMembers(String userId, int mode) {
        return api.getFamilyMembers(MyApplication.apiPath, userId, mode);
    }

    public Observable<List<FamliyBean.DataBean>> getPatientFamilyMembers(String userId, String memberNicknameAndCustomerId, int editMode) {
        return api.getPatientFamilyMembers(MyApplication.apiPath, userId, memberNicknameAndCustomerId, editMode);
    }
}
