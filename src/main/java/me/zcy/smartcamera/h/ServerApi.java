/*
 * Static server API helpers: each one puts its arguments into a fresh map under the field names
 * the server expects and passes them, with BASE_URL plus an endpoint path, a request code and a
 * listener, to the shared f_2.i() client. Most calls go through method e; the user menu uses f and
 * uploads use n with a different listener type. BASE_URL is computed once when the class loads.
 * Because the field is not final, assigning it changes the address used by every later call.
 */
package me.zcy.smartcamera.h;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zcy.smartcamera.MyApplication;
import stubs.server.ServerAddress;

import zuo.biao.library.c.i_2;
import zuo.biao.library.d.f_2;
import zuo.biao.library.e.r;
import zuo.biao.library.model.Parameter;

/**服务器接口
 * @use 访问服务器
 */
public class ServerApi {

    /**默认url
     */
    public static  String BASE_URL=ServerAddress.of("https://server.example")+ MyApplication.apiPath;

    /**封装参数
     */
    @Deprecated
    public static void addParameter(List<Parameter> parameterList, String name, Object value) {
        if (parameterList == null) {
            parameterList = new ArrayList<>();
        }
        if (r.X(name, true) && r.W(value, true)) {
            parameterList.add(new Parameter(name, value));
        }
    }

    public static final String KEY_PHONE = "phone";
    public static final String KEY_PASSWORD = "password";

    public static final String FAMILY_LIST_PATH = "/mobile/family/list";
    public static final String FAMILY_SAVE_PATH = "/mobile/family/save";
    public static final String FAMILY_DELETE_PATH = "/mobile/family/delete";
    /**获取分页数据的页码
     */
    public static final String KEY_PAGE_NUM = "pageNum";


    /**取消请求
     */
    public static void cancelRequests(Activity context) {
        // The activity is passed through so the client can match the requests that belong to that
        // screen.
        f_2.i().c(context);
    }

    /**绑定手机
     */
    public static void bindPhone(String phone,String smsCode,String unionid, int requestCode, i_2 onHttpResponseListener) {

        Map<String, Object> params = new HashMap<>();

        // unionid is sent only when it is non-empty, so a plain phone bind leaves the key out
        // instead of sending an empty value.
        if (!TextUtils.isEmpty(unionid)){
            params.put("unionid",unionid);
        }
        params.put("phone",phone);
        params.put("smsCode",smsCode);

        f_2.i().e(params, BASE_URL+"/mobile/user/bindPhone", requestCode, onHttpResponseListener);
    }

    /**查询检测次数
     */
    public static void queryDetectionCount(String familyId, int requestCode, i_2 onHttpResponseListener) {

        Map<String, Object> params = new HashMap<>();
        // familyId is put even when null, since HashMap accepts null values; how that is encoded
        // depends on the client.
        params.put("familyId", familyId);

        f_2.i().e(params, BASE_URL+"/mobile/detection/count", requestCode, onHttpResponseListener);
    }

    /**查看二维码
     */
    public static void queryQrCode(i_2 onHttpResponseListener) {

        Map<String, Object> params = new HashMap<>();

        // The QR code query sends an empty map and always uses request code 0, so a listener
        // shared across requests cannot tell it apart by code.
        f_2.i().e(params, BASE_URL+"/mobile/detection/queryQRCode", 0, onHttpResponseListener);
    }

    /**完善用户信息
     * @param age
     * @param sex
     */
    public static void perfectUserInfo(String age,int sex, int requestCode, i_2 onHttpResponseListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("age",age);
        // age goes in as a String and sex as an Integer, so the two values reach the client as
        // different types.
        params.put("sex",sex);
        f_2.i().e(params, BASE_URL+"/mobile/user/perfectUserInfo", requestCode, onHttpResponseListener);
    }

    /**
     * 修改密码
     * @param newPassword
     * @param phone
     * @param smsCode
     */
    public static void changePassword(String newPassword,String phone,String smsCode, int requestCode, i_2 onHttpResponseListener) {

        Map<String, Object> params = new HashMap<>();
        // The new password is sent under the same key as KEY_PASSWORD, but as a literal, so
        // renaming the constant will not change this request.
        params.put("password",newPassword);
        params.put("phone",phone);
        params.put("smsCode",smsCode);
        f_2.i().e(params, BASE_URL+"/mobile/user/changePassword", requestCode, onHttpResponseListener);
    }

    /**
     * 注册
     * @param username
     * @param password
     * @param phone
     * @param code
     */
    public static void register(String username, String password, String phone, String code, int requestCode, i_2 onHttpResponseListener) {

        Map<String, Object> params = new HashMap<>();
        // username is sent as "nickName", while password and phone use the shared key constants.
        params.put("nickName", username);
        params.put(KEY_PASSWORD, password);
        params.put(KEY_PHONE, phone);
        params.put("smsCode", code);
        f_2.i().e(params, BASE_URL+"/mobile/user/register", requestCode, onHttpResponseListener);
    }

    /**上传文件
     * @param file
     * @param extraData
     * @param requestCode
     * @param context
     * @param onHttpResponseListener
     */
    public static void uploadFile(Activity context,int requestCode,String patch,Map<String,Object> extraData,File file, Context activity, zuo.biao.library.c.f_2 onHttpResponseListener) {

        // patch is appended straight to BASE_URL, so it needs its leading slash, as in the FAMILY_
        // path constants. Both the Activity and the Context are passed on, along with extraData
        // and the file.
        f_2.i().n(context,
                BASE_URL+ patch,
                extraData, file,
                activity, requestCode, onHttpResponseListener);
    }


    /**
     * 获取用户信息
     * @param userId
     */

    public static void getUser(String userId,int requestCode,i_2 onHttpResponseListener){

        Map<String, Object> params = new HashMap<>();
        params.put("userId",userId);
        f_2.i().e(params, BASE_URL+"/mobile/user/getUser", requestCode, onHttpResponseListener);
    }

    /**获取用户Menu列表
     */
    public static void getUserMenu(int requestCode, i_2 onHttpResponseListener) {
        Map<String, Object> params = new HashMap<>();
        // Unlike the /mobile endpoints, this path is under /mall, goes through method f, and sends
        // no parameters.
        f_2.i().f(params, BASE_URL + "/mall/wx/auth/getUserMenu", requestCode, onHttpResponseListener);
    }

    /**
     * 发送短信
     * @param ReceiveNumber
     * @param requestCode
     * @param onHttpResponseListener
     */
    public static void checkSendSmsCode(String  ReceiveNumber,int requestCode,i_2 onHttpResponseListener){

        Map<String, Object> params = new HashMap<>();
        // ReceiveNumber is sent under the key "phone".
        params.put("phone",ReceiveNumber);
        f_2.i().e(params, BASE_URL+"/mobile/user/checkSendSmsCode", requestCode, onHttpResponseListener);
    }

    /**
     * 微信登陆
     * @param token
     * @param requestCode
     * @param onHttpResponseListener
     */

    public static void weChatLogin(String token,String unionid,String openid,String phone,String smsCode,int requestCode,i_2 onHttpResponseListener){
        Map<String, Object> params = new HashMap<>();
        // Every key is put even when its value is null or empty, unlike bindPhone where unionid is
        // optional; the token goes out as "access_token".
        params.put("access_token",token);
        params.put("unionid",unionid);
        params.put("openid",openid);
        params.put("phone",phone);
        params.put("smsCode",smsCode);
        f_2.i().e(params, BASE_URL+"/mobile/user/weChatLogin", requestCode, onHttpResponseListener);
    }

    /**
     * 绑定微信
     * @param token
     * @param unionid
     * @param openid
     * @param userId
     * @param requestCode
     * @param onHttpResponseListener
     */

    public static void bindWeChat(String token,String unionid,String openid,String userId,int requestCode,i_2 onHttpResponseListener){
        Map<String, Object> params = new HashMap<>();
        // Same key naming as weChatLogin, with userId in place of the phone and SMS code.
        params.put("access_token",token);
        params.put("unionid",unionid);
        params.put("openid",openid);
        params.put("userId",userId);
        f_2.i().e(params, BASE_URL+"/mobile/user/bindWeChat", requestCode, onHttpResponseListener);
    }

}
