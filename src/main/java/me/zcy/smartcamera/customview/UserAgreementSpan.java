/*
 * A tap on this link opens an H5 page titled 用户协议 at the agreement endpoint with index=0, then
 * makes the TextView's highlight color transparent.
 */
package me.zcy.smartcamera.customview;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.h.ServerApi;

/**
 * 用户协议点击事件
 */
public class UserAgreementSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        String url = ServerApi.BASE_URL + "/mobile/agreeMent/findByIndex?index=0";
        String name = "用户协议";//协议名称
        Navigation.getH5Activity(name, url, null);
        clearHighlight(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 设置文字的颜色为蓝色
        ds.setColor(Color.parseColor("#489FEA"));
    }

    /**
     * 清除文字高亮
     */
    private void clearHighlight(View view) {
        // Any other view is left unchanged; on a TextView, a transparent highlight hides the tint
        // the tap would otherwise leave on the link text.
        if (view instanceof TextView){
            ((TextView)view).setHighlightColor(view.getResources().getColor(android.R.color.transparent));
        }
    }
}
