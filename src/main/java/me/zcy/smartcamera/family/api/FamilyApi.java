/*
 * Declares the Retrofit endpoints for family members, member deletion and saving, owner lookup by
 * phone and clinic groups. Each method takes the path prefix as its first argument, and the
 * response comes back as an RxJava Observable of the parsed body.
 */
package me.zcy.smartcamera.family.api;

import io.reactivex.Observable;

import java.util.List;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.response.AddRequestBean;
import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.FamliyBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FamilyApi {

    /**
     * Both member-list calls use the same familyManager path. This one sends no patient parameter.
     */
    @GET("{postfix}/mobile/family/familyManager")
    Observable<List<FamliyBean.DataBean>> getFamilyMembers(
            @Path("postfix") String postfix,
            @Query("userId") String userId,
            @Query("isEditor") int isEditor
    );

    /**
     * This is the same endpoint as getFamilyMembers with the added patient query.
     * FamilyPresenter.searchMember fills that query with its search text.
     */
    @GET("{postfix}/mobile/family/familyManager")
    Observable<List<FamliyBean.DataBean>> getPatientFamilyMembers(
            @Path("postfix") String postfix,
            @Query("userId") String userId,
            @Query("patient") String memberNicknameAndCustomerId,
            @Query("isEditor") int isEditor
    );


    /**
     * The remarkOwerName argument goes out under the key owerId. FamilyPresenter.deleteMember
     * passes its owerId value straight through to it.
     */
    @GET("{postfix}/mobile/family/delete")
    Observable<TApiResult> deleteFamilyMember(
            @Path("postfix") String postfix,
            @Query("familyId") String id,
            @Query("owerId") String remarkOwerName,
            @Query("userId") String userId,
            @Query("groupId") String groupId
    );


    /**
     * 保存成员
     */
    @POST("{postfix}/mobile/family/save")
    Observable<TApiResult> saveFamily(
            @Path("postfix") String postfix,
            @Body AddRequestBean addRequestBean
    );

    /**
     * 查找/搜索成员信息
     */
    @POST("{postfix}/mobile/family/findOwerByPhone")
    Observable<FamliyBean.DataBean> findOwnerByPhone(
            @Path("postfix") String postfix,
            @Query("phone") String phone
    );

    /**
     * Supplies the group lists that loadGroups shows, and the group half of the merged
     * member-and-group requests.
     */
    @GET("{postfix}/mobile/clinic/getClinicGroup")
    Observable<List<FamilyGroup>> getClinicGroups(
            @Path("postfix") String postfix,
            @Query("userId") String userId
    );
}
