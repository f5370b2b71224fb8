package me.zcy.smartcamera.detection.service.impl;

import com.blankj.utilcode.util.e0;
import com.blankj.utilcode.util.t;

import f.a.b0;

import h.a0;
import h.g0;
import h.z;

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

/**
 * This class builds the request bodies for each detection endpoint. groupId is added only when
 * both the group_id and USER_TYPE_SWITCH values read through q.j().n are non-zero.
 */
public class DetectionRemote {

    private RetrofitDetectionApi api = RxRetroHttp.create(RetrofitDetectionApi.class);

    public b0<ARGBBean> detectByCard(SaveDetectionRequest requestBean, List<RGB> rgbs) {
        // All of rgbs goes as a single string in the argbList field, not as separate parts.
        String rgbjsobstr = c.a.b.a_2.L0(rgbs);
        // Field names and casing differ per endpoint, for example striptype here and detectionCode
        // in detectWithPhoto. Keep each name as written for its endpoint.
        a0.a_2 builder = new a0.a_2()
                .g(a0.j)
                .a("argbList",rgbjsobstr)
                .a("phonemodel", requestBean.getPhonemodel())
                .a("familyid", requestBean.getFamilyid())
                .a("striptype", requestBean.getDetection_code() + "")
                .a("phonetype", requestBean.getPhonetype())
                .a("startTime", requestBean.getStartTime() + "")
                .a("rgbCard",""+ requestBean.getRgbCard())
                .a("batchCode", requestBean.getBatchCode() + "");

        e0.n("SaveDetectionRequest:" + requestBean.toString());
        // The group id is only sent when a group is set and the user type switch is on
        if (q.j().n("group_id") != 0&&q.j().n("USER_TYPE_SWITCH") != 0) {
            builder.a("groupId", q.j().n("group_id") + "");
        }
        // getFiles() must not be null. Each file becomes its own part named "file", and an empty
        // list sends no image at all.
        for (File ff : requestBean.getFiles()) {
            builder.b("file", ff.getName(), g0.create(z.d("image/*"), ff));
        }
        a0 body = builder.f();
        return api.detectByCard(MyApplication.apiPath, body);
    }

    public b0<DetectionPhoto> detectWithPhoto(SaveDetectionRequest requestBean) {
        a0.a_2 builder = new a0.a_2().g(a0.j)
                .a("phoneModel", requestBean.getPhonemodel())
                .a("familyId", requestBean.getFamilyid())
                .a("detectionCode", requestBean.getDetection_code() + "")
                .a("phonetype", requestBean.getPhonetype())
                .a("startTime", requestBean.getStartTime() + "")
                .a("batchCode", requestBean.getBatchCode()+"");
        e0.n("groupId:"+q.j().n("group_id") +"    switch:"+q.j().n("USER_TYPE_SWITCH"));
        if (q.j().n("group_id") != 0&&q.j().n("USER_TYPE_SWITCH") != 0) {
            builder.a("groupId", q.j().n("group_id") + "");
        }
        e0.n("batchCode", requestBean.getBatchCode());
        // A non-null list must hold at least one entry, since get(0) throws on an empty list.
        // sec_qrContent is sent only when the size is exactly 2. With three or more entries, only
        // the first is sent.
        if (requestBean.getQrCodes() != null) {
            builder.a("qrContent", String.valueOf(requestBean.getQrCodes().get(0)));
            e0.n("qrContent:" + requestBean.getQrCodes().get(0));
            if (requestBean.getQrCodes().size() == 2) {
                builder.a("sec_qrContent", String.valueOf(requestBean.getQrCodes().get(1)));
                e0.n("qrContent:" + requestBean.getQrCodes().get(1));
            }


        }
        for (File ff : requestBean.getFiles()) {


            builder.b("file", ff.getName(), g0.create(z.d("image/*"), ff));


        }
        a0 body = builder.f();
        return api.detectWithPhoto(MyApplication.apiPath, body);
    }

    public b0<ScanResultResponse> findRgbImage(String batchId) {
        // This uses the same group_id and USER_TYPE_SWITCH test as the form-building methods to
        // choose the group variant.
        if (q.j().n("group_id") != 0&&q.j().n("USER_TYPE_SWITCH") != 0) {
            return api.findRgbImageWithGroup(MyApplication.apiPath, batchId, q.j().n("group_id"));
        } else {
            return api.findRgbImage(MyApplication.apiPath, batchId);
        }

    }

    public b0<DetectionResponse> saveDetection(SaveDetectionRequest requestBean) {
        a0.a_2 builder = new a0.a_2().g(a0.j)
                .a("phonemodel", requestBean.getPhonemodel())
                .a("familyid", requestBean.getFamilyid())
                .a("detection_code", requestBean.getDetection_code() + "")
                .a("phonetype", requestBean.getPhonetype())
                .a("startTime", String.valueOf(requestBean.getStartTime()));
        e0.n("groupId:"+q.j().n("group_id") +"    switch:"+q.j().n("USER_TYPE_SWITCH"));
        if (q.j().n("group_id") != 0&&q.j().n("USER_TYPE_SWITCH") != 0) {
            builder.a("groupId", q.j().n("group_id") + "");
        }
        // These QR codes follow the same rule as in detectWithPhoto: at least one entry when
        // non-null, and a second only at size 2.
        if (requestBean.getQrCodes() != null) {
            builder.a("qrContent", String.valueOf(requestBean.getQrCodes().get(0)));
            e0.n("qrContent:" + requestBean.getQrCodes().get(0));
            if (requestBean.getQrCodes().size() == 2) {
                builder.a("sec_qrContent", String.valueOf(requestBean.getQrCodes().get(1)));
                e0.n("sec_qrConte nt:" + requestBean.getQrCodes().get(1));
            }
        }

        // A non-null rect list must hold at least one entry. The sec_ rect fields are added only
        // when it holds exactly two.
        if (requestBean.getRects() != null) {
            QrRect rect = requestBean.getRects().get(0);
            builder.a("corr_qrX", String.valueOf(rect.getX()));
            builder.a("corr_qrY", String.valueOf(rect.getY()));
            builder.a("qrWidth", String.valueOf(rect.getWidth()));
            builder.a("qrHeight", String.valueOf(rect.getHeight()));
            if (requestBean.getRects().size() == 2) {
                QrRect secRect = requestBean.getRects().get(1);
                builder.a("sec_corr_qrX", String.valueOf(secRect.getX()));
                builder.a("sec_corr_qrY", String.valueOf(secRect.getY()));
                builder.a("sec_qrWidth", String.valueOf(secRect.getWidth()));
                builder.a("sec_qrHeight", String.valueOf(secRect.getHeight()));
            }
        }

        // This endpoint names the part "files", where detectByCard, detectWithPhoto and
        // submitAppForm use "file".
        for (File ff : requestBean.getFiles()) {


            builder.b("files", ff.getName(), g0.create(z.d("image/*"), ff));


        }
        a0 body = builder.f();
        return api.saveDetection(MyApplication.apiPath, body);
    }

    public b0<ARGBBean> submitAppForm(SaveDetectionRequest requestBean, List<ARGB> argbs) {
        JSONArray jsonArray = new JSONArray();
        // The ARGB list is not read; six fixed entries are sent instead
        for (int i = 0; i < 6; i++) {
            // All six objects carry the same familyid and striptype taken from the request.
            JSONObject jsonObject = new JSONObject();
            // If a put throws, that object is never added to the array, which then holds fewer
            // than six entries.
            try {
                jsonObject.put("familyid", requestBean.getFamilyid());
                jsonObject.put("striptype", String.valueOf(requestBean.getDetection_code()));
                // batchCode is the constant "20" here and in the form field below. It is not read
                // from the request.
                jsonObject.put("batchCode", String.valueOf(20));
                jsonArray.put(jsonObject);
            } catch (Exception e) {

            }
        }

        String arraystr = jsonArray.toString();
        a0.a_2 builder = new a0.a_2()
                .g(a0.j)
                .a("phonemodel", requestBean.getPhonemodel())
                .a("rgblist", arraystr)
                .a("striptype", requestBean.getDetection_code() + "")
                .a("phonetype", requestBean.getPhonetype())
                .a("startTime", String.valueOf(requestBean.getStartTime()))
                .a("batchCode", String.valueOf(20));
        e0.n("groupId:"+q.j().n("group_id") +"    switch:"+q.j().n("USER_TYPE_SWITCH"));
        if (q.j().n("group_id") != 0&&q.j().n("USER_TYPE_SWITCH") != 0) {
            builder.a("groupId", q.j().n("group_id") + "");
        }
        for (File ff : requestBean.getFiles()) {
            builder.b("file", ff.getName(), g0.create(z.d("image/*"), ff));

        }
        a0 body = builder.f();
        return api.submitAppForm(MyApplication.apiPath, body);
    }

    public b0<DetectionGrayImage> detectByHp(File hpFile, int detectionCode, String familyId) {
        // striptype and detection_code both carry detectionCode. phonemodel is a fixed literal and
        // is not read from the device.
        a0.a_2 builder = new a0.a_2().g(a0.j)
                .a("familyid", familyId)
                .a("striptype", detectionCode + "")
                .a("phonetype", t.k())
                .a("detection_code", detectionCode + "")
                .a("phone", q.j().s("USERINFO_PHONE"))
                .a("phonemodel", "Honor 9")
                .a("type1", "Hp");
        if (q.j().n("group_id") != 0&&q.j().n("USER_TYPE_SWITCH") != 0) {
            builder.a("groupId", q.j().n("group_id") + "");
        }
        // Exactly one image is sent, under the part name "files", as in saveDetection.
        builder.b("files", hpFile.getName(), g0.create(z.d("image/*"), hpFile));
        a0 body = builder.f();
        return api.detectByHp(MyApplication.apiPath, body);
    }
}
