/*
 * Opens screens and creates fragments through ARouter. Each method builds a Postcard for a route
 * from PathConstants, attaches extras under fixed keys and calls navigation with the current top
 * activity from ActivityUtils as the context. All methods are static and share no state, so the
 * only contract with each target is the key names and value types used here, such as "tittle",
 * "mUrl", "item" and "familyBean". Methods that return Fragment rely on ARouter creating an
 * instance for a fragment route instead of starting an activity. urlNavigation routes any URL
 * string and passes its arguments on to navigateToWeb when ARouter throws.
 */
package me.domain.smartcamera.domain.router;

import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;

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

    /**
     * Delegates to the three-argument form with no transition options.
     */
    public static void navigateToWeb(String url,String title){
        navigateToWeb(url,title,null);
    }
    public static void navigateToWeb(String url, String title, ActivityOptionsCompat options) {
        if (TextUtils.isEmpty(url)){
            return ;
        }
    }

    /**
     * 指定的url跳转
     */
    public static void urlNavigation(String url,String title){
        urlNavigation(url,title,null);
    }
    /**
     * An empty or null url returns before any routing. Otherwise the string is parsed into a Uri,
     * and ARouter matches its path against the registered routes, so a url whose path is
     * "/main/home" reaches PATH_MAIN_HOME.
     */
    public static void urlNavigation(String url,String title,ActivityOptionsCompat options){
        if (TextUtils.isEmpty(url)){
            return ;
        }
        try{
            ARouter.getInstance().build(Uri.parse(url))
                    .withOptionsCompat(options)
                    .navigation(ActivityUtils.getTopActivity());
        }catch (Exception e){
            // Any exception from parsing, building or navigating sends the same url, title and
            // options to navigateToWeb.
            navigateToWeb(url,title,options);
        }
    }


    /**
     * These routes take a NavigationCallback, which ARouter notifies when the route is found,
     * lost, arrives or is interrupted by an interceptor. options may be null, in which case no
     * transition bundle is attached.
     */
    public static void navigateToLogin(ActivityOptionsCompat options,NavigationCallback callback){
        ARouter.getInstance().build(PathConstants.PATH_LOGIN_LOGIN)
                .withOptionsCompat(options)
                .navigation(ActivityUtils.getTopActivity(),callback);
    }

    /**
     * 跳转到指导页面
     * @param options
     * @param callback
     */
    public static void navigateToGui(ActivityOptionsCompat options, NavigationCallback callback){
        ARouter.getInstance().build(PathConstants.PATH_WEL_GUI)
                .withOptionsCompat(options)
                .navigation(ActivityUtils.getTopActivity(),callback);
    }

    /**
     * 跳转到主页面
     * @param options
     * @param callback
     */
    public static void navigateToHome(ActivityOptionsCompat options, NavigationCallback callback){
        ARouter.getInstance().build(PathConstants.PATH_MAIN_HOME)
                .withOptionsCompat(options)
                .navigation(ActivityUtils.getTopActivity(),callback);

    }

    /**
     * 跳转到指定的页面
     * @param options
     * @param preIndex
     * @param callback
     */
    public static void navigateToHome(ActivityOptionsCompat options, int preIndex, NavigationCallback callback){
        // The navigateToHome overloads all target PATH_MAIN_HOME and differ only in the extras
        // they attach. Here preIndex is stored as an int under "preIndex".
        ARouter.getInstance().build(PathConstants.PATH_MAIN_HOME)
                .withInt("preIndex",preIndex)
                .withOptionsCompat(options)
                .navigation(ActivityUtils.getTopActivity(),callback);

    }
    /**
     * 跳转到主页面
     * @param options
     * @param preIndex
     * @param typeLeixing
     * @param callback
     */
    public static void navigateToHome(ActivityOptionsCompat options, int preIndex, FamliyBean.DataBean dataBean,String typeLeixing,int checkId, NavigationCallback callback){
        // The key names differ from the parameter names: dataBean goes as a Serializable under
        // "type_id" and typeLeixing under "type_leixing". preIndex and checkId go in as ints, so
        // the home screen must read these exact keys.
        ARouter.getInstance().build(PathConstants.PATH_MAIN_HOME)
                .withInt("preIndex",preIndex)
                .withInt("checkId",checkId)
                .withSerializable("type_id",dataBean)
                .withString("type_leixing",typeLeixing)
                .withOptionsCompat(options)
                .navigation(ActivityUtils.getTopActivity(),callback);

    }


    public static void navigateToHome(ActivityOptionsCompat options, JPushData jPushData, NavigationCallback callback){
        // The push payload is attached as a Parcelable under "jPushData". The other home overloads
        // leave that key absent.
        ARouter.getInstance().build(PathConstants.PATH_MAIN_HOME)
                .withOptionsCompat(options)
                .withParcelable("jPushData",jPushData)
                .navigation(ActivityUtils.getTopActivity(),callback);

    }


    /**
     * 跳转到web界面
     * @param tittle
     * @param mUrl
     * @param mParams
     */
    public static void getH5Activity(String tittle, String mUrl, String mParams){
        // Every getH5Activity overload opens PATH_WEB_H5 and puts "tittle" and "mUrl". They differ
        // in what else they send: mParams, mParams plus "batchid", a Serializable "familyBean", or
        // an int "type". Despite the get prefix, each starts a screen and returns nothing.
        ARouter.getInstance().build(PathConstants.PATH_WEB_H5)
                .withString("tittle",tittle)
                .withString("mUrl",mUrl)
                .withString("mParams",mParams)
                .navigation(ActivityUtils.getTopActivity());
    }
    public static void getH5Activity(String tittle, String mUrl, String mParams, String mBatchId){
        ARouter.getInstance().build(PathConstants.PATH_WEB_H5)
                .withString("tittle",tittle)
                .withString("mUrl",mUrl)
                .withString("mParams",mParams)
                .withString("batchid",mBatchId)
                .navigation(ActivityUtils.getTopActivity());
    }
    /**
     * This overload sends no "mParams" extra, only the title, url and family bean.
     */
    public static void getH5Activity(String tittle, String mUrl, String mParams, FamliyBean.DataBean dataBean){
        ARouter.getInstance().build(PathConstants.PATH_WEB_H5)
                .withString("tittle",tittle)
                .withString("mUrl",mUrl)
                .withSerializable("familyBean",dataBean)
                .navigation(ActivityUtils.getTopActivity());
    }
    public static void getH5Activity(String tittle, String mUrl, int type){
        ARouter.getInstance().build(PathConstants.PATH_WEB_H5)
                .withString("tittle",tittle)
                .withString("mUrl",mUrl)
                .withInt("type",type)
                .navigation(ActivityUtils.getTopActivity());
    }



    /**
     * 跳转到web界面
     * @param tittle
     * @param mUrl
     * @param mParams
     */
    public static void getCustomH5Activity(String tittle, String mUrl, String mParams){
        // Same extras as the three-argument getH5Activity, but routed to the separate
        // PATH_WEB_CUSTOMH5 target.
        ARouter.getInstance().build(PathConstants.PATH_WEB_CUSTOMH5)
                .withString("tittle",tittle)
                .withString("mUrl",mUrl)
                .withString("mParams",mParams)
                .navigation(ActivityUtils.getTopActivity());
    }

    /**
     * 跳转到web界面
     * @param tittle
     * @param mUrl
     * @param mParams
     */
    public static Fragment getH5Fragment(String tittle, String mUrl, String mParams){
        // For a fragment route, ARouter instantiates the fragment and sets the extras as its
        // arguments rather than showing anything. The caller must add the returned Fragment to a
        // container itself.
        return (Fragment) ARouter.getInstance().build(PathConstants.PATH_WEB_FRAGMENT)
                .withString("tittle",tittle)
                .withString("mUrl",mUrl)
                .withString("mParams",mParams)
                .navigation(ActivityUtils.getTopActivity());
    }

    /**
     * 跳转到web指导界面
     * @param tittle
     * @param mUrl
     * @param type
     */
    public static void navigateToWebGuide(String tittle, String mUrl, int type){
        // type is sent as an int under "type". This overload carries no medical or family data.
        ARouter.getInstance().build(PathConstants.PATH_WEB_GUIDE)
               .withString("tittle",tittle)
               .withString("mUrl",mUrl)
               .withInt("type",type)
               .navigation(ActivityUtils.getTopActivity());
    }

    /**
     * 跳转到web指导界面
     * @param tittle
     * @param mUrl
     * @param type
     */
    public static void navigateToWebGuide(String tittle, String mUrl, int type, FamliyBean.DataBean dataBean , MedicalBean medicalBean){
        // Adds the MedicalBean under "item" and the family DataBean under "familyBean", the same
        // keys the medical scan routes use.
        ARouter.getInstance().build(PathConstants.PATH_WEB_GUIDE)
               .withString("tittle",tittle)
               .withString("mUrl",mUrl)
               .withInt("type",type)
               .withParcelable("item",medicalBean)
               .withSerializable("familyBean",dataBean)
               .navigation(ActivityUtils.getTopActivity());
    }


    /**
     *  跳转更新界面
     */
    public static void navigateUpdateUser(UserInfo info) {
        // navigateUpdateUser and navigateSet both pass the UserInfo as a Parcelable under "user",
        // so it is written through UserInfo.writeToParcel. The two differ only in their target
        // route.
        ARouter.getInstance().build(PathConstants.PATH_MAIN_USER)
                .withParcelable("user",info)
                .navigation(ActivityUtils.getTopActivity());
    }

    public static void navigateSet(UserInfo info) {
        ARouter.getInstance().build(PathConstants.PATH_MAIN_SET)
                .withParcelable("user",info)
                .navigation(ActivityUtils.getTopActivity());
    }


    /**
     *  跳转到我的页面
     */
    public static Fragment getMyFragment() {
       // The fragment getters below attach no extras. Each call returns a new instance for the
       // caller to place.
       return (Fragment) ARouter.getInstance().build(PathConstants.PATH_MAIN_MY)
                .navigation(ActivityUtils.getTopActivity());
    }
    /**
     *  跳转到首页页面
     */
    public static Fragment getHomeFragment() {
        return (Fragment) ARouter.getInstance().build(PathConstants.PATH_MAIN_INDEX)
                .navigation(ActivityUtils.getTopActivity());
    }



    /**
     *  跳转登录界面
     */
    public static Fragment getWxLoginFragment() {
       // The three login fragment getters follow the same pattern. Nothing is shown until the
       // caller adds the returned fragment.
       return (Fragment) ARouter.getInstance().build(PathConstants.PATH_LOGIN_WX)
                .navigation(ActivityUtils.getTopActivity());
    }
    /**
     *  跳转用户登录界面
     */
    public static Fragment getPwLoginFragment() {
       return (Fragment) ARouter.getInstance().build(PathConstants.PATH_LOGIN_PW)
                .navigation(ActivityUtils.getTopActivity());
    }
    /**
     *  跳转手机号登录界面
     */
    public static Fragment getPhoneLoginFragment() {
       return (Fragment) ARouter.getInstance().build(PathConstants.PATH_LOGIN_PHONE)
                .navigation(ActivityUtils.getTopActivity());
    }

    public static void navigateBindPhone(ThirdPartyLoginInfo thirdPartyLoginInfo,int type,String unionId) {
        // Sends the third-party login info as a Parcelable under "info", the login type as an int
        // under "type" and unionId as a string under "unionId".
        ARouter.getInstance().build(PathConstants.PATH_LOGIN_BINDPHONE)
                .withParcelable("info",thirdPartyLoginInfo)
                .withInt("type",type)
                .withString("unionId",unionId)
                .navigation(ActivityUtils.getTopActivity());
    }

    public static void navigateToRecordCheck() {
        ARouter.getInstance().build(PathConstants.PATH_RECORD_CHECK)
                .navigation(ActivityUtils.getTopActivity());
    }


    /**
     * The request code is stored as the "requestCode" extra and also passed to navigation, which
     * starts the menu for a result. The result comes back to the top activity's onActivityResult
     * with the same code.
     */
    public static void navigateMedicalMenu(int mRequestCode,FamliyBean.DataBean dataBean) {
        ARouter.getInstance().build(PathConstants.PATH_MEDICAL_MENU)
                .withInt("requestCode",mRequestCode)
                .withSerializable("dataBean",dataBean)
                .navigation(ActivityUtils.getTopActivity(),mRequestCode);
    }

    /**
     * The three scan routes (scan, scandet, scanwiz) all send the same pair: the MedicalBean under
     * "item" and the family DataBean under "familyBean".
     */
    public static void navigateMedicalScan(MedicalBean medicalBean,FamliyBean.DataBean dataBean) {
        ARouter.getInstance().build(PathConstants.PATH_MEDICAL_SCAN)
                .withParcelable("item",medicalBean)
                .withSerializable("familyBean",dataBean)
                .navigation(ActivityUtils.getTopActivity());
    }


    public static void navigateMedicalScanDetection(MedicalBean medicalBean,FamliyBean.DataBean dataBean) {
        ARouter.getInstance().build(PathConstants.PATH_MEDICAL_SCANDETECTOPM)
                .withParcelable("item",medicalBean)
                .withSerializable("familyBean",dataBean)
                .navigation(ActivityUtils.getTopActivity());
    }

    public static void navigateMedicalWZScanDetection(MedicalBean medicalBean,FamliyBean.DataBean dataBean) {
        ARouter.getInstance().build(PathConstants.PATH_MEDICAL_SCANDETECWIZ)
                .withParcelable("item",medicalBean)
                .withSerializable("familyBean",dataBean)
                .navigation(ActivityUtils.getTopActivity());
    }


    /**
     * Two overloads reach PATH_MEDICAL_SCANRESULT: this one puts a RecordItem under "RecordItem",
     * the other a MedicalBean under "item". Both add "familyBean" and the batch id under
     * "batchid", so each launch carries only one of the two record keys.
     */
    public static void navigateMedicalScanResult(RecordItem recordItem,FamliyBean.DataBean dataBean,String batchidstr) {
        ARouter.getInstance().build(PathConstants.PATH_MEDICAL_SCANRESULT)
                .withParcelable("RecordItem",recordItem)
                .withSerializable("familyBean",dataBean)
                .withString("batchid",batchidstr)
                .navigation(ActivityUtils.getTopActivity());
    }



    public static void navigateMedicalScanResult(MedicalBean medicalBean,FamliyBean.DataBean dataBean,String batchidstr) {
        ARouter.getInstance().build(PathConstants.PATH_MEDICAL_SCANRESULT)
                .withParcelable("item",medicalBean)
                .withSerializable("familyBean",dataBean)
                .withString("batchid",batchidstr)
                .navigation(ActivityUtils.getTopActivity());
    }


    public static void navigateToFamily() {
        ARouter.getInstance().build(PathConstants.PATH_FAMILY_LIST)
                .navigation(ActivityUtils.getTopActivity());
    }

    public static void navigateToPatient() {
        ARouter.getInstance().build(PathConstants.PATH_PATIENT_LIST)
                .navigation(ActivityUtils.getTopActivity());
    }

    /**
     * The list is copied into an ArrayList because withParcelableArrayList accepts only that type.
     * When group is null or empty, the "familyGroups" extra is left out entirely.
     */
    public static void navigateToAddFamily(String type,FamliyBean.DataBean dataBean,List<FamilyGroup> group) {
        if (group != null && group.size() > 0) {
            ArrayList<FamilyGroup> groups = new ArrayList<>();
            for (FamilyGroup gru : group) {
                groups.add(gru);
            }
            ARouter.getInstance().build(PathConstants.PATH_FAMILY_ADD)
                    .withString("type", type)
                    .withParcelableArrayList("familyGroups", groups)
                    .withSerializable("familyBean", dataBean)
                    .navigation(ActivityUtils.getTopActivity());

        }else {
            ARouter.getInstance().build(PathConstants.PATH_FAMILY_ADD)
                    .withString("type", type)
                    .withSerializable("familyBean", dataBean)
                    .navigation(ActivityUtils.getTopActivity());
        }
    }

    /**
     * Unlike navigateToAddFamily, this always calls withParcelableArrayList. For a null or empty
     * group it puts "familyGroups" with a null value instead of omitting it. Either way, a reader
     * calling getParcelableArrayList gets null.
     */
    public static void navigateToAddPatient(String type,FamliyBean.DataBean dataBean,List<FamilyGroup> group) {
        ArrayList<FamilyGroup> groups = null;
        if (group != null && group.size() > 0) {
            groups = new ArrayList<>();
            for (FamilyGroup gru : group) {
                groups.add(gru);
            }
        }
        ARouter.getInstance().build(PathConstants.PATH_PATIENT_ADD)
                .withString("type", type)
                .withParcelableArrayList("familyGroups",groups)
                .withSerializable("familyBean",dataBean)
                .navigation(ActivityUtils.getTopActivity());
    }

    public static void navigateToEvent(InterceptJumpEvent interceptJumpEvent) {
       // Replays a jump carried by an InterceptJumpEvent. Its url string is used as the route
       // path, and its extras travel as one nested Bundle under "JUMP_BUNDLE" rather than as
       // top-level extras.
       ARouter.getInstance().build(interceptJumpEvent.getJumpUrl())
               .withBundle("JUMP_BUNDLE",interceptJumpEvent.getExtras())
               .navigation(ActivityUtils.getTopActivity());
    }

    public static void navigateToColorectalCancer(MedicalBean medicalBean, FamliyBean.DataBean dataBean) {
        // Sends the same "item" and "familyBean" pair as the scan routes, but to
        // PATH_MEDICAL_TIME.
        ARouter.getInstance().build(PathConstants.PATH_MEDICAL_TIME)
                .withParcelable("item",medicalBean)
                .withSerializable("familyBean",dataBean)
                .navigation(ActivityUtils.getTopActivity());
    }
}
