/*
 * A tap on this link opens an H5 page titled 隐私协议 at the agreement endpoint with index=1, then
 * clears the TextView's highlight.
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
 * 用户隐私点击事件
 */
public class PrivacyPolicySpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        String url = ServerApi.BASE_URL + "/mobile/agreeMent/findByIndex?index=1";
        String name = "隐私协议";//协议名称
        Navigation.getH5Activity(name, url, null);
        clearHighlight(widget);
    }

    /**
     * super is not called, so ClickableSpan's default link color and underline are not applied;
     * the text gets only this blue.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // 设置文字的颜色为蓝色
        ds.setColor(Color.parseColor("#489FEA"));
    }

    /**
     * 清除文字高亮
     */
    private void clearHighlight(View view) {
        if (view instanceof TextView)
            ((TextView) view).setHighlightColor(view.getResources().getColor(android.R.color.transparent));
    }
}
