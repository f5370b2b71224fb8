/*
 * Turns detection requests into HTTP calls. Each public method copies values from a
 * SaveDetectionRequest, or from its own arguments, into a multipart form and appends image files
 * as parts. It then builds the body and posts it through the RetrofitDetectionApi proxy, returning
 * that Observable unchanged. A groupId field is added only when q.j().n gives nonzero values for
 * both "group_id" and "USER_TYPE_SWITCH", and findRgbImage uses the same test to pick its
 * endpoint. Field names differ between methods (familyid and familyId, file and files), so one
 * method's form cannot stand in for another.
 */
package me.zcy.smartcamera.detection.service.impl;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.DeviceUtils;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.util.List;

import me.domain.smartcamera.domain.request.SaveDetectionRequest;
import me.domain.smartcamera.domain.response.ARGBBean;
import me.domain.smartcamera.domain.response.DetectionGrayImage;
import me.domain.smartcamera.domain.response.DetectionPhoto;
import me.domain.smartcamera.domain.response.DetectionResponse;
import me.domain.smartcamera.domain.response.QrRect;
import me.domain.smartcamera.domain.response.RGB;
import me.domain.smartcamera.domain.response.ScanResultResponse;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.detection.api.RetrofitDetectionApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.opencv.algorithm.ARGB;

import zuo.biao.library.e.q;

public class DetectionRemote {

    /**
     * Created once per DetectionRemote when the instance is constructed and shared by every
     * method.
     */
    private RetrofitDetectionApi api = RxRetroHttp.create(RetrofitDetectionApi.class);

    public Observable<ARGBBean> detectByCard(SaveDetectionRequest requestBean, List<RGB> rgbs) {
        // The whole RGB list travels as one JSON text field rather than as separate parts.
        String rgbjsobstr = JSON.toJSONString(rgbs);
        // Numeric values are turned into text with + "", so a detection code of 3 is sent as "3".
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("argbList",rgbjsobstr)
                .addFormDataPart("phonemodel", requestBean.getPhonemodel())
                .addFormDataPart("familyid", requestBean.getFamilyid())
                .addFormDataPart("striptype", requestBean.getDetection_code() + "")
                .addFormDataPart("phonetype", requestBean.getPhonetype())
                .addFormDataPart("startTime", requestBean.getStartTime() + "")
                .addFormDataPart("rgbCard",""+ requestBean.getRgbCard())
                .addFormDataPart("batchCode", requestBean.getBatchCode() + "");

        LogUtils.d("SaveDetectionRequest:" + requestBean.toString());
        // The group id is only sent when a group is set and the user type switch is on
        if (q.j().n("group_id") != 0&&q.j().n("USER_TYPE_SWITCH") != 0) {
            builder.addFormDataPart("groupId", q.j().n("group_id") + "");
        }
        // getFiles must not return null, because a for-each over null throws NullPointerException;
        // an empty list simply sends no file parts.
        for (File ff : requestBean.getFiles()) {
            builder.addFormDataPart("file", ff.getName(), RequestBody.create(MediaType.parse("image/*"), ff));
        }
        MultipartBody body = builder.build();
        // The prefix replaces {postfix} in the endpoint path.
        return api.detectByCard(MyApplication.apiPath, body);
    }

    public Observable<DetectionPhoto> detectWithPhoto(SaveDetectionRequest requestBean) {
        // Same core values as detectByCard but under camelCase names (phoneModel, familyId,
        // detectionCode), with no rgbCard or argbList.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("phoneModel", requestBean.getPhonemodel())
                .addFormDataPart("familyId", requestBean.getFamilyid())
                .addFormDataPart("detectionCode", requestBean.getDetection_code() + "")
                .addFormDataPart("phonetype", requestBean.getPhonetype())
                .addFormDataPart("startTime", requestBean.getStartTime() + "")
                .addFormDataPart("batchCode", requestBean.getBatchCode()+"");
        LogUtils.d("groupId:"+q.j().n("group_id") +"    switch:"+q.j().n("USER_TYPE_SWITCH"));
        if (q.j().n("group_id") != 0&&q.j().n("USER_TYPE_SWITCH") != 0) {
            builder.addFormDataPart("groupId", q.j().n("group_id") + "");
        }
        LogUtils.d("batchCode", requestBean.getBatchCode());
        // A non-null empty list makes get(0) throw IndexOutOfBoundsException, so callers must pass
        // null when there is no code.
        if (requestBean.getQrCodes() != null) {
            builder.addFormDataPart("qrContent", String.valueOf(requestBean.getQrCodes().get(0)));
            LogUtils.d("qrContent:" + requestBean.getQrCodes().get(0));
            // Only a list of exactly two adds the second code; with three codes only the first is
            // sent.
            if (requestBean.getQrCodes().size() == 2) {
                builder.addFormDataPart("sec_qrContent", String.valueOf(requestBean.getQrCodes().get(1)));
                LogUtils.d("qrContent:" + requestBean.getQrCodes().get(1));
            }


        }
        for (File ff : requestBean.getFiles()) {


            // All parts share the name file, so several images arrive as repeated fields in list
            // order.
            builder.addFormDataPart("file", ff.getName(), RequestBody.create(MediaType.parse("image/*"), ff));


        }
        MultipartBody body = builder.build();
        return api.detectWithPhoto(MyApplication.apiPath, body);
    }

    public Observable<ScanResultResponse> findRgbImage(String batchId) {
        // Example: group_id 5 with the switch at 1 calls the grouped variant with groupId 5, while
        // a switch of 0 makes the plain call without a group.
        if (q.j().n("group_id") != 0&&q.j().n("USER_TYPE_SWITCH") != 0) {
            return api.findRgbImageWithGroup(MyApplication.apiPath, batchId, q.j().n("group_id"));
        } else {
            return api.findRgbImage(MyApplication.apiPath, batchId);
        }

    }

    public Observable<DetectionResponse> saveDetection(SaveDetectionRequest requestBean) {
        // Unlike detectWithPhoto, no batchCode is sent here, and detection_code keeps its
        // underscore.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("phonemodel", requestBean.getPhonemodel())
                .addFormDataPart("familyid", requestBean.getFamilyid())
                .addFormDataPart("detection_code", requestBean.getDetection_code() + "")
                .addFormDataPart("phonetype", requestBean.getPhonetype())
                .addFormDataPart("startTime", String.valueOf(requestBean.getStartTime()));
        LogUtils.d("groupId:"+q.j().n("group_id") +"    switch:"+q.j().n("USER_TYPE_SWITCH"));
        if (q.j().n("group_id") != 0&&q.j().n("USER_TYPE_SWITCH") != 0) {
            builder.addFormDataPart("groupId", q.j().n("group_id") + "");
        }
        if (requestBean.getQrCodes() != null) {
            builder.addFormDataPart("qrContent", String.valueOf(requestBean.getQrCodes().get(0)));
            LogUtils.d("qrContent:" + requestBean.getQrCodes().get(0));
            if (requestBean.getQrCodes().size() == 2) {
                builder.addFormDataPart("sec_qrContent", String.valueOf(requestBean.getQrCodes().get(1)));
                LogUtils.d("sec_qrConte nt:" + requestBean.getQrCodes().get(1));
            }
        }

        // Rectangles follow the QR-code rule: null skips them, element 0 fills the corr_qr fields,
        // and a second rectangle is sent only when the list has exactly two.
        if (requestBean.getRects() != null) {
            QrRect rect = requestBean.getRects().get(0);
            builder.addFormDataPart("corr_qrX", String.valueOf(rect.getX()));
            builder.addFormDataPart("corr_qrY", String.valueOf(rect.getY()));
            builder.addFormDataPart("qrWidth", String.valueOf(rect.getWidth()));
            builder.addFormDataPart("qrHeight", String.valueOf(rect.getHeight()));
            if (requestBean.getRects().size() == 2) {
                QrRect secRect = requestBean.getRects().get(1);
                builder.addFormDataPart("sec_corr_qrX", String.valueOf(secRect.getX()));
                builder.addFormDataPart("sec_corr_qrY", String.valueOf(secRect.getY()));
                builder.addFormDataPart("sec_qrWidth", String.valueOf(secRect.getWidth()));
                builder.addFormDataPart("sec_qrHeight", String.valueOf(secRect.getHeight()));
            }
        }

        for (File ff : requestBean.getFiles()) {


            // Files go under the plural name files here, as in detectByHp, not file as in the
            // other builders.
            builder.addFormDataPart("files", ff.getName(), RequestBody.create(MediaType.parse("image/*"), ff));


        }
        MultipartBody body = builder.build();
        return api.saveDetection(MyApplication.apiPath, body);
    }

    public Observable<ARGBBean> submitAppForm(SaveDetectionRequest requestBean, List<ARGB> argbs) {
        // Each entry repeats familyid, the detection code as text and batchCode 20, so the array
        // holds identical objects.
        JSONArray jsonArray = new JSONArray();
        // The ARGB list is not read; six fixed entries are sent instead
        for (int i = 0; i < 6; i++) {
            JSONObject jsonObject = new JSONObject();
            // An entry whose put fails is skipped, so the array can hold fewer than six objects.
            try {
                jsonObject.put("familyid", requestBean.getFamilyid());
                jsonObject.put("striptype", String.valueOf(requestBean.getDetection_code()));
                jsonObject.put("batchCode", String.valueOf(20));
                jsonArray.put(jsonObject);
            } catch (Exception e) {

            }
        }

        String arraystr = jsonArray.toString();
        // batchCode is always "20" here regardless of getBatchCode, and familyid appears only
        // inside rgblist.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("phonemodel", requestBean.getPhonemodel())
                .addFormDataPart("rgblist", arraystr)
                .addFormDataPart("striptype", requestBean.getDetection_code() + "")
                .addFormDataPart("phonetype", requestBean.getPhonetype())
                .addFormDataPart("startTime", String.valueOf(requestBean.getStartTime()))
                .addFormDataPart("batchCode", String.valueOf(20));
        LogUtils.d("groupId:"+q.j().n("group_id") +"    switch:"+q.j().n("USER_TYPE_SWITCH"));
        if (q.j().n("group_id") != 0&&q.j().n("USER_TYPE_SWITCH") != 0) {
            builder.addFormDataPart("groupId", q.j().n("group_id") + "");
        }
        for (File ff : requestBean.getFiles()) {
            builder.addFormDataPart("file", ff.getName(), RequestBody.create(MediaType.parse("image/*"), ff));

        }
        MultipartBody body = builder.build();
        return api.submitAppForm(MyApplication.apiPath, body);
    }

    /**
     * Works from its arguments plus device and q.j() values rather than a SaveDetectionRequest.
     */
    public Observable<DetectionGrayImage> detectByHp(File hpFile, int detectionCode, String familyId) {
        // detectionCode is sent twice, as striptype and detection_code; phonetype comes from
        // DeviceUtils.getModel while phonemodel is fixed text.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("familyid", familyId)
                .addFormDataPart("striptype", detectionCode + "")
                .addFormDataPart("phonetype", DeviceUtils.getModel())
                .addFormDataPart("detection_code", detectionCode + "")
                .addFormDataPart("phone", q.j().s("USERINFO_PHONE"))
                .addFormDataPart("phonemodel", "Honor 9")
                .addFormDataPart("type1", "Hp");
        if (q.j().n("group_id") != 0&&q.j().n("USER_TYPE_SWITCH") != 0) {
            builder.addFormDataPart("groupId", q.j().n("group_id") + "");
        }
        // Exactly one image part is sent, named files.
        builder.addFormDataPart("files", hpFile.getName(), RequestBody.create(MediaType.parse("image/*"), hpFile));
        MultipartBody body = builder.build();
        return api.detectByHp(MyApplication.apiPath, body);
    }
}
