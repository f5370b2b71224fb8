package me.domain.smartcamera.domain.router;

import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.c_2;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.a_2;

import java.util.ArrayList;
import java.util.List;

import me.domain.smartcamera.domain.event.InterceptJumpEvent;
import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.JPushData;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.domain.response.RecordItem;
import me.domain.smartcamera.domain.response.ThirdPartyLoginInfo;
import me.domain.smartcamera.domain.response.UserInfo;

/**
 * Description:  路由导航到指定的页面
 */
public class Navigation {

    public static void navigateToWeb(String url,String title){
        navigateToWeb(url,title,null);
    }
    public static void navigateToWeb(String url, String title, c_2 options) {
        if (TextUtils.isEmpty(url)){
            return ;
        }
    }

    /**
     * 指定的url跳转
     */
    public static void urlNavigation(String url,String title){
        // Passes null options.
        urlNavigation(url,title,null);
    }
    /**
     * A null or empty url returns at once, so nothing happens and the web fallback is never tried.
     */
    public static void urlNavigation(String url,String title,c_2 options){
        if (TextUtils.isEmpty(url)){
            return ;
        }
        try{
            c.a.a.a.g.a_2.i().b(Uri.parse(url))
                    .l0(options)
                    .K(a_2.I());
        }catch (Exception e){
            // Any exception thrown while routing the parsed url falls back to navigateToWeb with
            // the same url, title and options.
            navigateToWeb(url,title,options);
        }
    }


    public static void navigateToLogin(c_2 options,c.a.a.a.f.c.c_2 callback){
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_LOGIN_LOGIN)
                .l0(options)
                .L(a_2.I(),callback);
    }

    /**
     * 跳转到指导页面
     * @param options
     * @param callback
     */
    public static void navigateToGui(c_2 options, c.a.a.a.f.c.c_2 callback){
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_WEL_GUI)
                .l0(options)
                .L(a_2.I(),callback);
    }

    /**
     * 跳转到主页面
     * @param options
     * @param callback
     */
    public static void navigateToHome(c_2 options, c.a.a.a.f.c.c_2 callback){
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_MAIN_HOME)
                .l0(options)
                .L(a_2.I(),callback);

    }

    /**
     * 跳转到指定的页面
     * @param options
     * @param preIndex
     * @param callback
     */
    public static void navigateToHome(c_2 options, int preIndex, c.a.a.a.f.c.c_2 callback){
        // Same target as the other navigateToHome overloads; this one adds only "preIndex".
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_MAIN_HOME)
                .h0("preIndex",preIndex)
                .l0(options)
                .L(a_2.I(),callback);

    }
    /**
     * 跳转到主页面
     * @param options
     * @param preIndex
     * @param typeLeixing
     * @param callback
     */
    public static void navigateToHome(c_2 options, int preIndex, FamliyBean.DataBean dataBean,String typeLeixing,int checkId, c.a.a.a.f.c.c_2 callback){
        // The "type_id" key carries the whole dataBean, not an id; "checkId" and "type_leixing"
        // carry the other values.
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_MAIN_HOME)
                .h0("preIndex",preIndex)
                .h0("checkId",checkId)
                .p0("type_id",dataBean)
                .t0("type_leixing",typeLeixing)
                .l0(options)
                .L(a_2.I(),callback);

    }


    /**
     * Carries the push payload under "jPushData" and no "preIndex".
     */
    public static void navigateToHome(c_2 options, JPushData jPushData, c.a.a.a.f.c.c_2 callback){
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_MAIN_HOME)
                .l0(options)
                .m0("jPushData",jPushData)
                .L(a_2.I(),callback);

    }


    /**
     * 跳转到web界面
     * @param tittle
     * @param mUrl
     * @param mParams
     */
    public static void getH5Activity(String tittle, String mUrl, String mParams){
        // The key is spelled "tittle" in every web route here. Keep it spelled the same in each
        // overload so all of them use one key.
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_WEB_H5)
                .t0("tittle",tittle)
                .t0("mUrl",mUrl)
                .t0("mParams",mParams)
                .K(a_2.I());
    }
    public static void getH5Activity(String tittle, String mUrl, String mParams, String mBatchId){
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_WEB_H5)
                .t0("tittle",tittle)
                .t0("mUrl",mUrl)
                .t0("mParams",mParams)
                .t0("batchid",mBatchId)
                .K(a_2.I());
    }
    /**
     * This overload sends "familyBean" in place of "mParams"; the int overload below sends "type"
     * in its place.
     */
    public static void getH5Activity(String tittle, String mUrl, String mParams, FamliyBean.DataBean dataBean){
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_WEB_H5)
                .t0("tittle",tittle)
                .t0("mUrl",mUrl)
                .p0("familyBean",dataBean)
                .K(a_2.I());
    }
    public static void getH5Activity(String tittle, String mUrl, int type){
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_WEB_H5)
                .t0("tittle",tittle)
                .t0("mUrl",mUrl)
                .h0("type",type)
                .K(a_2.I());
    }



    /**
     * 跳转到web界面
     * @param tittle
     * @param mUrl
     * @param mParams
     */
    public static void getCustomH5Activity(String tittle, String mUrl, String mParams){
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_WEB_CUSTOMH5)
                .t0("tittle",tittle)
                .t0("mUrl",mUrl)
                .t0("mParams",mParams)
                .K(a_2.I());
    }

    /**
     * 跳转到web界面
     * @param tittle
     * @param mUrl
     * @param mParams
     */
    public static Fragment getH5Fragment(String tittle, String mUrl, String mParams){
        // A null result passes through the cast as null. A non-null result that is not a Fragment
        // throws ClassCastException.
        return (Fragment) c.a.a.a.g.a_2.i().c(PathConstants.PATH_WEB_FRAGMENT)
                .t0("tittle",tittle)
                .t0("mUrl",mUrl)
                .t0("mParams",mParams)
                .K(a_2.I());
    }

    /**
     * 跳转到web指导界面
     * @param tittle
     * @param mUrl
     * @param type
     */
    public static void navigateToWebGuide(String tittle, String mUrl, int type){
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_WEB_GUIDE)
               .t0("tittle",tittle)
               .t0("mUrl",mUrl)
               .h0("type",type)
               .K(a_2.I());
    }

    /**
     * 跳转到web指导界面
     * @param tittle
     * @param mUrl
     * @param type
     */
    public static void navigateToWebGuide(String tittle, String mUrl, int type, FamliyBean.DataBean dataBean , MedicalBean medicalBean){
        // Uses "item" for the MedicalBean and "familyBean" for the DataBean, the same keys the
        // medical scan routes use.
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_WEB_GUIDE)
               .t0("tittle",tittle)
               .t0("mUrl",mUrl)
               .h0("type",type)
               .m0("item",medicalBean)
               .p0("familyBean",dataBean)
               .K(a_2.I());
    }


    /**
     *  跳转更新界面
     */
    public static void navigateUpdateUser(UserInfo info) {
        // UserInfo travels under "user" as a Parcelable, so it relies on UserInfo keeping its
        // write and read order in step.
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_MAIN_USER)
                .m0("user",info)
                .K(a_2.I());
    }

    public static void navigateSet(UserInfo info) {
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_MAIN_SET)
                .m0("user",info)
                .K(a_2.I());
    }


    /**
     *  跳转到我的页面
     */
    public static Fragment getMyFragment() {
       return (Fragment) c.a.a.a.g.a_2.i().c(PathConstants.PATH_MAIN_MY)
                .K(a_2.I());
    }
    /**
     *  跳转到首页页面
     */
    public static Fragment getHomeFragment() {
        return (Fragment) c.a.a.a.g.a_2.i().c(PathConstants.PATH_MAIN_INDEX)
                .K(a_2.I());
    }



    /**
     *  跳转登录界面
     */
    public static Fragment getWxLoginFragment() {
       return (Fragment) c.a.a.a.g.a_2.i().c(PathConstants.PATH_LOGIN_WX)
                .K(a_2.I());
    }
    /**
     *  跳转用户登录界面
     */
    public static Fragment getPwLoginFragment() {
       return (Fragment) c.a.a.a.g.a_2.i().c(PathConstants.PATH_LOGIN_PW)
                .K(a_2.I());
    }
    /**
     *  跳转手机号登录界面
     */
    public static Fragment getPhoneLoginFragment() {
       return (Fragment) c.a.a.a.g.a_2.i().c(PathConstants.PATH_LOGIN_PHONE)
                .K(a_2.I());
    }

    public static void navigateBindPhone(ThirdPartyLoginInfo thirdPartyLoginInfo,int type,String unionId) {
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_LOGIN_BINDPHONE)
                .m0("info",thirdPartyLoginInfo)
                .h0("type",type)
                .t0("unionId",unionId)
                .K(a_2.I());
    }

    public static void navigateToRecordCheck() {
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_RECORD_CHECK)
                .K(a_2.I());
    }


    public static void navigateMedicalMenu(int mRequestCode,FamliyBean.DataBean dataBean) {
        // The request code goes both into the "requestCode" key and to the final call. Change both
        // together.
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_MEDICAL_MENU)
                .h0("requestCode",mRequestCode)
                .p0("dataBean",dataBean)
                .M(a_2.I(),mRequestCode);
    }

    public static void navigateMedicalScan(MedicalBean medicalBean,FamliyBean.DataBean dataBean) {
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_MEDICAL_SCAN)
                .m0("item",medicalBean)
                .p0("familyBean",dataBean)
                .K(a_2.I());
    }


    public static void navigateMedicalScanDetection(MedicalBean medicalBean,FamliyBean.DataBean dataBean) {
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_MEDICAL_SCANDETECTOPM)
                .m0("item",medicalBean)
                .p0("familyBean",dataBean)
                .K(a_2.I());
    }

    public static void navigateMedicalWZScanDetection(MedicalBean medicalBean,FamliyBean.DataBean dataBean) {
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_MEDICAL_SCANDETECWIZ)
                .m0("item",medicalBean)
                .p0("familyBean",dataBean)
                .K(a_2.I());
    }


    /**
     * Both scan result overloads share "familyBean" and "batchid". They differ only in the key for
     * the first argument: "RecordItem" here and "item" below.
     */
    public static void navigateMedicalScanResult(RecordItem recordItem,FamliyBean.DataBean dataBean,String batchidstr) {
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_MEDICAL_SCANRESULT)
                .m0("RecordItem",recordItem)
                .p0("familyBean",dataBean)
                .t0("batchid",batchidstr)
                .K(a_2.I());
    }



    public static void navigateMedicalScanResult(MedicalBean medicalBean,FamliyBean.DataBean dataBean,String batchidstr) {
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_MEDICAL_SCANRESULT)
                .m0("item",medicalBean)
                .p0("familyBean",dataBean)
                .t0("batchid",batchidstr)
                .K(a_2.I());
    }


    public static void navigateToFamily() {
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_FAMILY_LIST)
                .K(a_2.I());
    }

    public static void navigateToPatient() {
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_PATIENT_LIST)
                .K(a_2.I());
    }

    public static void navigateToAddFamily(String type,FamliyBean.DataBean dataBean,List<FamilyGroup> group) {
        // A null or empty group leaves out the "familyGroups" key entirely, so only "type" and
        // "familyBean" are sent.
        if (group != null && group.size() > 0) {
            // Copies only the references into a new ArrayList; the FamilyGroup objects themselves
            // are shared.
            ArrayList<FamilyGroup> groups = new ArrayList<>();
            for (FamilyGroup gru : group) {
                groups.add(gru);
            }
            c.a.a.a.g.a_2.i().c(PathConstants.PATH_FAMILY_ADD)
                    .t0("type", type)
                    .o0("familyGroups", groups)
                    .p0("familyBean", dataBean)
                    .K(a_2.I());

        }else {
            c.a.a.a.g.a_2.i().c(PathConstants.PATH_FAMILY_ADD)
                    .t0("type", type)
                    .p0("familyBean", dataBean)
                    .K(a_2.I());
        }
    }

    public static void navigateToAddPatient(String type,FamliyBean.DataBean dataBean,List<FamilyGroup> group) {
        ArrayList<FamilyGroup> groups = null;
        // Unlike navigateToAddFamily, this always sends "familyGroups". The value is null when
        // group is null or empty.
        if (group != null && group.size() > 0) {
            groups = new ArrayList<>();
            for (FamilyGroup gru : group) {
                groups.add(gru);
            }
        }
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_PATIENT_ADD)
                .t0("type", type)
                .o0("familyGroups",groups)
                .p0("familyBean",dataBean)
                .K(a_2.I());
    }

    public static void navigateToEvent(InterceptJumpEvent interceptJumpEvent) {
       // The path comes from the event at run time, not from PathConstants. The event's extras go
       // under "JUMP_BUNDLE".
       c.a.a.a.g.a_2.i().c(interceptJumpEvent.getJumpUrl())
               .V("JUMP_BUNDLE",interceptJumpEvent.getExtras())
               .K(a_2.I());
    }

    public static void navigateToColorectalCancer(MedicalBean medicalBean, FamliyBean.DataBean dataBean) {
        // Despite the method name, this targets PATH_MEDICAL_TIME ("/medical/time").
        c.a.a.a.g.a_2.i().c(PathConstants.PATH_MEDICAL_TIME)
                .m0("item",medicalBean)
                .p0("familyBean",dataBean)
                .K(a_2.I());
    }
}
