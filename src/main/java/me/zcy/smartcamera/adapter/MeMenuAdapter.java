/*
 * Shows each menu item's title in an item_me row and, on tap, rebuilds the item's URL with query
 * parameters and opens it with Navigation.getH5Activity; the URL is built on each tap, not at bind
 * time.
 */
package me.zcy.smartcamera.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import me.domain.smartcamera.domain.response.MeMenuBean;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.MyApplication;
import me.zcy.smartcamera.R;

import zuo.biao.library.e.q;

/**
 * 菜单适配器
 */
public class MeMenuAdapter extends BaseQuickAdapter<MeMenuBean.DataBean, BaseViewHolder> {
    public MeMenuAdapter() {
        super(R.layout.item_me, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeMenuBean.DataBean item) {
        helper.setText(R.id.tv, item.getTitle());
        helper.itemView.setOnClickListener(v -> {
            String url = item.getUrl();
            String fragment = null;

            // Holds back the text after the first '#' so the parameters go in before it; it is put
            // back at the end.
            if(url.indexOf("#")>-1){
                url = item.getUrl().split("#", -1)[0];
                fragment = item.getUrl().split("#", -1)[1];
            }

            // '?' starts a query when the URL has none, otherwise '&' extends it: 'p' gives
            // 'p?url=…', and 'p?a=1' gives 'p?a=1&url=…'.
            url = url+(url.indexOf("?")==-1?"?":"&")+"url="+"https://portal.example"+ MyApplication.apiPath
                    +"&userId="+ q.j().s("USERINFO_USERID")
                    +"&jwt="+q.j().s("JWT");

            url = url.indexOf("?")==-1? url+"?"+"_"+"="+System.currentTimeMillis():
                    url+"&"+"_"+"="+System.currentTimeMillis();

            url = url+ (TextUtils.isEmpty(fragment)?"":"#"+fragment);

            Navigation.getH5Activity(item.getTitle(), url, "");
        });
    }

}
