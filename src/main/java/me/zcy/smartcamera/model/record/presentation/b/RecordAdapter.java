/*
 * Binds each RecordItem row with the same family-member header, a name and avatar taken from the
 * DataBean passed to setFamilyBean, plus the item's own title, result text and colour, status
 * badge and creation time. Until setFamilyBean is called, convert leaves the name and avatar views
 * untouched.
 */
package me.zcy.smartcamera.model.record.presentation.b;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.RecordItem;
import me.zcy.smartcamera.R;

import zuo.biao.library.e.q;

public class RecordAdapter extends BaseQuickAdapter<RecordItem, BaseViewHolder> {
    /**
     * Shared by every row; while it is null convert skips the name and avatar.
     */
    private FamliyBean.DataBean familyBean;
    /**
     * Read once, when the adapter is built, and compared with the member's user id to choose which
     * name is shown.
     */
    private final String currentUserId = q.j().s("USERINFO_USERID");

    public RecordAdapter() {
        super(R.layout.item_record);
    }

    /**
     * Formats in the device's default time zone, building a new SimpleDateFormat on each call so
     * no formatter is shared between threads.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordItem item) {
        if (familyBean != null) {
            // The nickname is used when the member is the current user and getRealtion() is "0";
            // otherwise a non-empty relation name wins, with the nickname as fallback. Names are
            // cut at the first "###", so "Ann###2" shows "Ann", and a name without "###" shows
            // whole.
            if (TextUtils.equals(familyBean.getUserId(), currentUserId) && TextUtils.equals(familyBean.getRealtion(), "0")) {
                helper.setText(R.id.tv_name, familyBean.getNickName().split("###")[0]);
            } else {
                if (!TextUtils.isEmpty(familyBean.getRelationName())) {
                    helper.setText(R.id.tv_name, familyBean.getRelationName().split("###")[0]);
                } else {
                    helper.setText(R.id.tv_name, familyBean.getNickName().split("###")[0]);
                }
            }
            ImageView ivHead = helper.getView(R.id.iv_head);
            // A non-empty avatar URL is loaded circle-cropped; without one a bundled picture is
            // chosen by gender: img_user for "1", and nv_sheng for anything else, null included.
            if (!TextUtils.isEmpty(familyBean.getAvatar())) {
                Glide.with(mContext)
                        .load(familyBean.getAvatar())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(ivHead);
            } else {
                if (TextUtils.equals(familyBean.getGender(), "1")) {
                    Glide.with(mContext)
                            .load(R.mipmap.img_user)
                            .into(ivHead);
                } else {
                    Glide.with(mContext)
                            .load(R.mipmap.nv_sheng)
                            .into(ivHead);
                }
            }
        }
        TextView tvStatus = helper.getView(R.id.tv_status);
        TextView tvResult = helper.getView(R.id.tv_result);

        if (!TextUtils.isEmpty(item.getTitle()))
            helper.setText(R.id.tv_check_type, item.getTitle());
        // Any non-zero getIsnormal() counts as abnormal and gets orange text and badge, with the
        // content or a fixed fallback label.
        if (item.getIsnormal() != 0) {
            tvResult.setTextColor(mContext.getResources().getColor(R.color.tv_orange));
            if (TextUtils.isEmpty(item.getContent()))
                tvResult.setText("异常");
            else
                tvResult.setText(String.valueOf(item.getContent()));
            tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_record_orange));
        } else {
            tvResult.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            if (TextUtils.isEmpty(item.getContent()))
                tvResult.setText("正常");
            else
                tvResult.setText(item.getContent());
            tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_record_green));
        }
        // Taps on the ll child go to the adapter's item-child click listener, not its item click
        // listener.
        helper.addOnClickListener(R.id.ll);
        helper.setText(R.id.tv_time, "时间：" + formatTime(item.getCreatetime()));
    }


    public void setFamilyBean(FamliyBean.DataBean bean) {
        this.familyBean = bean;
        // Rebinds all rows because the header lives outside the items; rows already on screen
        // would otherwise keep the previous member.
        notifyDataSetChanged();
    }

}
