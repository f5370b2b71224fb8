/*
 * Builds the requests for the app's server, each as a map of named parameters handed to
 * HttpManager with a caller-chosen request code and a listener that receives the response. Most
 * endpoints are URL_BASE plus a path, but the IP lookup goes straight to the public ip-api.com
 * service. Login, password change and registration are sent as POST, while the SMS code, detection
 * save, device list, count and family list calls go through get. Save reads its colour values from
 * the static MainActivity.strList, so that list must be filled before Save is called.
 */
package me.zcy.smartcamera.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zcy.smartcamera.MainActivity;
import me.zcy.smartcamera.activity.ActivityLoginAct;
import me.zcy.smartcamera.algorithm.ARGB;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.util.SettingUtil;
import zuo.biao.library.util.StringUtil;

/**封装网络请求方式
 */
public class HttpRequest {

	//网络请求基地址
	public static final String URL_BASE = SettingUtil.getCurrentServerAddress();

	/**
	 * URL_BASE is read once, when the class is first initialized, so every URL built from it keeps
	 * that server address even if the setting changes later.
	 */
	public static final String FamliyUrl = URL_BASE + "/mobile/family/list";
	public static final String FamilySave = URL_BASE + "/mobile/family/save";
	public static final String FamilyDelete = URL_BASE + "/mobile/family/delete";

	public static final String PAGE_NUM = "pageNum";
	/**
	 * The login user name is sent under the key "phone", not "username".
	 */
	public static final String USERNAME = "phone";
	public static final String PASSWORD = "password";

	/**
	 * Posts the user name and password to the login path; the response reaches the listener tagged
	 * with the given request code.
	 */
	public static void login(String username, String password, int request, OnHttpResponseListener listener) {
		Map<String, Object> req = new HashMap<>();
		req.put(USERNAME, username);
		req.put(PASSWORD, password);
		HttpManager.getInstance().post(req, URL_BASE + "/mobile/user/login", request, listener);
	}

	/**
	 * Posts the new password together with the phone number and the SMS code, which postPhone asks
	 * the server to send.
	 */
	public static void postXiuGai(String password, String phone,String smsCode,int request, OnHttpResponseListener listener) {
		Map<String, Object> req = new HashMap<>();
		req.put("password",password);
		req.put("phone",phone);
		req.put("smsCode",smsCode);
		HttpManager.getInstance().post(req,URL_BASE+ "/mobile/user/changePassword",request,listener);
	}
//注册
	public static void postZhuCe(String nickName, String password,String phone,String smsCode,int request, OnHttpResponseListener listener) {
		// Registration needs the same phone and SMS code pair as a password change, plus a
		// nickname.
		Map<String, Object> req = new HashMap<>();
		req.put("nickName",nickName);
		req.put("password",password);
		req.put("phone",phone);
		req.put("smsCode",smsCode);
		HttpManager.getInstance().post(req,URL_BASE+ "/mobile/user/register",request,listener);
	}
//手机验证码
	public static void postPhone(String phone,int request, OnHttpResponseListener listener) {
		// Asks the server to send an SMS code to the phone number; the code is later passed to
		// postXiuGai or postZhuCe.
		Map<String, Object> req = new HashMap<>();
		req.put("phone",phone);
		HttpManager.getInstance().get(req,URL_BASE+ "/mobile/user/sendSmsCode",request,listener);
	}

	/**
	 * Each entry of MainActivity.strList is turned into a six-character hex colour by formatting
	 * r, g and b with %02x and joining them, so r=255, g=16, b=0 gives "ff1000". Entries 1 to 14
	 * fill the named test fields in order, 0 fills longSide, 16 fills shortSide and 15 fills
	 * detectionA, so the list needs at least 17 entries or get throws IndexOutOfBoundsException.
	 */
	public static void Save(List<ARGB> rlt, String familyId, String type,String pic, int request, OnHttpResponseListener listener) {
		Map<String, Object> req = new HashMap<>();
		req.put("familyId", familyId);
		req.put("type", type);
		req.put("microprotein", String.format("%02x", MainActivity.strList.get(1).r)+String.format("%02x", MainActivity.strList.get(1).g)+String.format("%02x", MainActivity.strList.get(1).b));
		req.put("creatinine", String.format("%02x", MainActivity.strList.get(2).r)+String.format("%02x", MainActivity.strList.get(2).g)+String.format("%02x", MainActivity.strList.get(2).b));
		req.put("urineCalcium", String.format("%02x", MainActivity.strList.get(3).r)+String.format("%02x", MainActivity.strList.get(3).g)+String.format("%02x", MainActivity.strList.get(3).b));
		req.put("protein", String.format("%02x", MainActivity.strList.get(4).r)+String.format("%02x", MainActivity.strList.get(4).g)+String.format("%02x", MainActivity.strList.get(4).b));
		req.put("occultBlood", String.format("%02x", MainActivity.strList.get(5).r)+String.format("%02x", MainActivity.strList.get(5).g)+String.format("%02x", MainActivity.strList.get(5).b));
		req.put("ph",String.format("%02x", MainActivity.strList.get(6).r)+String.format("%02x", MainActivity.strList.get(6).g)+String.format("%02x", MainActivity.strList.get(6).b));
		req.put("gravity", String.format("%02x", MainActivity.strList.get(7).r)+String.format("%02x", MainActivity.strList.get(7).g)+String.format("%02x", MainActivity.strList.get(7).b));
		req.put("ascorbicAcid",String.format("%02x", MainActivity.strList.get(8).r)+String.format("%02x", MainActivity.strList.get(8).g)+String.format("%02x", MainActivity.strList.get(8).b));
		req.put("bilirubin", String.format("%02x", MainActivity.strList.get(9).r)+String.format("%02x", MainActivity.strList.get(9).g)+String.format("%02x", MainActivity.strList.get(9).b));
		req.put("urobileogen", String.format("%02x", MainActivity.strList.get(10).r)+String.format("%02x", MainActivity.strList.get(10).g)+String.format("%02x", MainActivity.strList.get(10).b));
		req.put("glucose",String.format("%02x", MainActivity.strList.get(11).r)+String.format("%02x", MainActivity.strList.get(11).g)+String.format("%02x", MainActivity.strList.get(11).b));
		req.put("carcass",String.format("%02x", MainActivity.strList.get(12).r)+String.format("%02x", MainActivity.strList.get(12).g)+String.format("%02x", MainActivity.strList.get(12).b));
		req.put("leukocyte", String.format("%02x", MainActivity.strList.get(13).r)+String.format("%02x", MainActivity.strList.get(13).g)+String.format("%02x", MainActivity.strList.get(13).b));
		req.put("nitrite", String.format("%02x", MainActivity.strList.get(14).r)+String.format("%02x", MainActivity.strList.get(14).g)+String.format("%02x", MainActivity.strList.get(14).b));
		req.put("longSide", String.format("%02x", MainActivity.strList.get(0).r)+String.format("%02x", MainActivity.strList.get(0).g)+String.format("%02x", MainActivity.strList.get(0).b));
		req.put("shortSide", String.format("%02x", MainActivity.strList.get(16).r)+String.format("%02x", MainActivity.strList.get(16).g)+String.format("%02x", MainActivity.strList.get(16).b));
		req.put("detectionA", String.format("%02x", MainActivity.strList.get(15).r)+String.format("%02x", MainActivity.strList.get(15).g)+String.format("%02x", MainActivity.strList.get(15).b));
		// The picture string goes into the same parameter map as the colour values and is sent by
		// the same get call.
		req.put("pic", pic );
		HttpManager.getInstance().get(req, URL_BASE + "/mobile/detection/appFormForA", request, listener);

	}

	/**
	 * This path sits directly under URL_BASE, without the /mobile prefix that the other server
	 * calls use.
	 */
	public static void ShowList(String phone,int request, OnHttpResponseListener listener) {
		Map<String, Object> req = new HashMap<>();
		req.put("phone", phone);
		HttpManager.getInstance().get(req, URL_BASE + "/queryDeviceList", request, listener);
	}

	/**
	 * Sends an empty parameter map; the address to look up is put into the URL path, taken from
	 * ActivityLoginAct.getIpAddressString, and the query string is fixed.
	 */
	public static void IPLoc(int request, OnHttpResponseListener listener) {
		Map<String, Object> req = new HashMap<>();
		HttpManager.getInstance().get(req, "http://ip-api.com/json/"+ActivityLoginAct.getIpAddressString()+"?fields=520191&lang=en", request, listener);
	}

	/**
	 * Asks for the detection count of one family, identified by familyId.
	 */
	public static void getCount(String familyId, int request, OnHttpResponseListener listener) {
		Map<String, Object> req = new HashMap<>();
		req.put("familyId", familyId);
		HttpManager.getInstance().get(req, URL_BASE+"/mobile/detection/count", request, listener);
	}

	/**
	 * Calls the same family list path as FamliyUrl, filtered by userId.
	 */
	public static void getFamliy(String userId, int request, OnHttpResponseListener listener) {
		Map<String, Object> req = new HashMap<>();
		req.put("userId", userId);
		HttpManager.getInstance().get(req, URL_BASE+"/mobile/family/list", request, listener);
	}

	/**
	 * Adds a Parameter only when both key and value pass StringUtil.isNotEmpty with its second
	 * argument true; otherwise the list is left as it was.
	 */
	@Deprecated
	public static void addExistParameter(List<Parameter> list, String key, Object value) {
		if (list == null) {
			list = new ArrayList<>();
		}
		if (StringUtil.isNotEmpty(key, true) && StringUtil.isNotEmpty(value, true)) {
			list.add(new Parameter(key, value));
		}
	}
}
