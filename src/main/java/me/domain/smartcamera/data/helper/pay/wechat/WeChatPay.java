/*
 * Wraps the WeChat open SDK's payment request: the Builder collects the prepay fields, the private
 * constructor copies them into a PayReq, and pay registers the app id and hands the request to the
 * app. After that, on every path, pay posts a WX_PAY_FAILED MessageEvent on the default EventBus.
 */
package me.domain.smartcamera.data.helper.pay.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.response.MessageType;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付：按网页给的预支付单拉起微信。
 * 支付结果没有回调页面接收，本应用内一律按未支付应答（微信支付失败）。
 */
public class WeChatPay {
    private final Context context;
    private final PayReq req;

    private WeChatPay(Builder builder) {
        context = builder.context;
        // Fields left unset on the Builder stay null in the PayReq; checkArgs in pay decides
        // whether the request is sent.
        req = new PayReq();
        req.appId = builder.appId;
        req.partnerId = builder.partnerId;
        req.prepayId = builder.prepayId;
        req.nonceStr = builder.nonceStr;
        req.timeStamp = builder.timeStamp;
        req.packageValue = builder.packageValue;
        req.sign = builder.sign;
    }

    public void pay() {
        // The API object is created and registered on every call, using the app id from the
        // request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
        api.registerApp(req.appId);
        // When checkArgs fails nothing is sent, but the event below is still posted.
        if (req.checkArgs()) {
            api.sendReq(req);
        }
        // Posted after sendReq returns, whether or not the request was sent, so subscribers always
        // receive this event once per pay call.
        EventBus.getDefault().post(new MessageEvent(MessageType.WX_PAY_FAILED));
    }

    /**
     * Fluent builder: each setter returns this, and build accepts any subset of fields set.
     */
    public static class Builder {
        private final Context context;
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String packageValue;
        private String sign;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public Builder setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public Builder setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public Builder setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public Builder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public WeChatPay build() {
            return new WeChatPay(this);
        }
    }
}
