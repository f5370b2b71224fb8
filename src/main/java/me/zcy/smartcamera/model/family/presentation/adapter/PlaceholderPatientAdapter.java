/*
 * Fills the same famliy_item row layout as PatientAdapter, with a matching own-record test and the
 * same status order and avatar rules. The constructor reads the current user id once and then
 * passes a new empty FamliyBean.DataBean to S. Unlike PatientAdapter, names are shown whole
 * without cutting at "###". For rows other than the user's own, the phone is written from getPhone
 * first, before the status branch.
 */
package me.zcy.smartcamera.model.family.presentation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.customview.RoundImageView;

import zuo.biao.library.e.q;

public class PlaceholderPatientAdapter extends BaseQuickAdapter<FamliyBean.DataBean,BaseViewHolder> {
    private Context context;
    private final String userId;

    public PlaceholderPatientAdapter(Context context) {
        super(R.layout.famliy_item);
        this.context = context;
        // userId is assigned before S is called with the empty bean.
        userId = q.j().s("USERINFO_USERID");
        S(new FamliyBean.DataBean());
    }

    @Override
    protected void convert(BaseViewHolder holder, FamliyBean.DataBean item) {
        TextView textViewName = holder.getView(R.id.textViewName);
        RoundImageView imageViewAvatar = holder.getView(R.id.touxiang);
        ImageView imageViewSex = holder.getView(R.id.imageViewSex);
        TextView tv_Phone = holder.getView(R.id.tv_phone);
        TextView tv_status = holder.getView(R.id.tv_status);

        // Same test as PatientAdapter: the stored user id must equal the item's userId and the
        // relation must be "0".
        if (TextUtils.equals(item.getUserId(), userId) && TextUtils.equals(item.getRealtion(), "0")) {
            tv_Phone.setText(TextUtils.isEmpty(item.getPhone()) ? q.j().s("USERINFO_PHONE") : item.getPhone());
            tv_status.setText("");
            // The full nickname is shown, so a value such as "Anna###2" appears unchanged here.
            textViewName.setText("昵称:" + item.getNickName());
        } else {
            if (!TextUtils.isEmpty(item.getRelationName())) {
                textViewName.setText("昵称:" + item.getRelationName());
            } else {
                textViewName.setText("昵称:" + item.getNickName());
            }
            // Written before the status branch. Only the unverified case with an empty phone
            // replaces it, with "无手机"; linked and verified rows keep whatever getPhone returned.
            tv_Phone.setText(item.getPhone());
            if (TextUtils.equals(item.getIsRelevance(),"1")){
                tv_status.setText("（已关联）");
            }else if (item.isCheck()) {
                tv_status.setText("已认证");
            } else {
                if (TextUtils.isEmpty(item.getPhone())){
                    tv_Phone.setText("无手机");
                    tv_status.setText("");
                }else {
                    tv_Phone.setText(item.getPhone());
                    tv_status.setText("未认证");
                }
            }
        }
        // Avatar and gender-icon selection is the same as in PatientAdapter: Glide loads the URL
        // when present, otherwise a gender-based default is used.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            Glide.with(context).load(item.getAvatar()).into(imageViewAvatar);
            if (TextUtils.equals(item.getGender(), "1")) {
                Glide.with(context).load(R.mipmap.icon_sex_blue).into(imageViewSex);
            } else {
                Glide.with(context).load(R.mipmap.nv_xing).into(imageViewSex);
            }
        } else {
           if (TextUtils.equals(item.getGender(), "1")) {
               imageViewSex.setImageResource(R.mipmap.icon_sex_blue);
               Glide.with(context).load(R.mipmap.img_user).into(imageViewAvatar);
            } else {
               imageViewSex.setImageResource(R.mipmap.nv_xing);
               Glide.with(context).load(R.mipmap.nv_sheng).into(imageViewAvatar);
           }
        }
    }
}
