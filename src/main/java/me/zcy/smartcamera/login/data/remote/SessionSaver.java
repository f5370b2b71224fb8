/*
 * Passes fields of a login UserInfo to q.j(), each under a fixed string key. These cover the
 * counts, JWT, ids, WeChat binding flag, profile data and detection types. userInfo, its getUser()
 * and its getFamily() must all be non-null. Otherwise a NullPointerException stops the method
 * partway through the keys.
 */
package me.zcy.smartcamera.login.data.remote;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import me.domain.smartcamera.domain.response.UserDetectionType;
import me.domain.smartcamera.domain.response.UserInfo;

import zuo.biao.library.e.q;

/**
 * 用于保存UserInfo 内容
 */
public class SessionSaver {

    @SuppressLint("SuspiciousIndentation")
    public void saveSession(UserInfo userInfo) {

        q.j().D("Abnormal", userInfo.getAbnormal());

        // A null or empty JWT is not passed at all.
        if (!TextUtils.isEmpty(userInfo.getJwt())) {
            q.j().D("JWT", userInfo.getJwt());
        }

        q.j().D("total", userInfo.getTotal());
        q.j().D("normal", userInfo.getNormal());


        q.j().D("USERINFO_USERID", userInfo.getUserId());

        q.j().H("ISBIND_WECHAT", userInfo.isBindWeChat());

        q.j().D("USERINFO_PHONE", userInfo.getUser().getPhone());
        q.j().D("nickName", userInfo.getUser().getName());
        q.j().D("head", userInfo.getFamily().getAvatar());
        q.j().D("Gender", userInfo.getUser().getGender());

        q.j().D("common_id", userInfo.getUser().getCommonId());

        // The family id is passed only when it is non-empty.
        if (!TextUtils.isEmpty(userInfo.getFamily().getId())) {
            q.j().D("USERINFO_FAMILYID", userInfo.getFamily().getId());
        }

        if (userInfo.getUserDetectionTypeList() != null && userInfo.getUserDetectionTypeList().size() > 0) {
            for (int i = 0; i < userInfo.getUserDetectionTypeList().size(); i++) {
                UserDetectionType typeBean = userInfo.getUserDetectionTypeList().get(i);
                // Detection code 0 maps to the U14 key and every other code to the BV key. Entries
                // that land on the same key are passed in list order.
                if (typeBean.getDetectionCode() == 0) {
                    q.j().D("DECTION_U14_TYPE\u00a0", typeBean.getDetectionType());
                } else {
                    q.j().D("DECTION_BV_TYPE\u00a0", typeBean.getDetectionType());
                }
            }


        }
    }
}
