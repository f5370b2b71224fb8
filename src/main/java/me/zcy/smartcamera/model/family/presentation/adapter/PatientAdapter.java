/*
 * Fills one famliy_item row per member with name, phone, status label, avatar and gender icon. The
 * current user id is read once in the constructor and compared on each row to spot the user's own
 * record, which is a row with matching userId and relation "0". Own rows show the user's nickname,
 * a phone that falls back to USERINFO_PHONE, and no status. Other rows prefer the relation name
 * and show a linked, verified or unverified status. Names are cut at the first "###".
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

public class PatientAdapter extends BaseQuickAdapter<FamliyBean.DataBean,BaseViewHolder> {
    private Context context;
    /**
     * Read once at construction, so a change to the stored id later is not seen by this adapter
     * instance.
     */
    private final String userId;

    public PatientAdapter(Context context) {
        super(R.layout.famliy_item);
        this.context = context;
        userId = q.j().s("USERINFO_USERID");
    }

    @Override
    protected void convert(BaseViewHolder holder, FamliyBean.DataBean item) {
        TextView textViewName = holder.getView(R.id.textViewName);
        RoundImageView imageViewAvatar = holder.getView(R.id.touxiang);
        ImageView imageViewSex = holder.getView(R.id.imageViewSex);
        TextView tv_Phone = holder.getView(R.id.tv_phone);
        TextView tv_status = holder.getView(R.id.tv_status);
        // Any non-empty phone is shown first; later branches may overwrite it, and an empty phone
        // clears the view.
        if (!TextUtils.isEmpty(item.getPhone())) {
            tv_Phone.setText(item.getPhone());
        } else {
            tv_Phone.setText("");
        }
        // The own-record test matches the one PatientActivity uses to choose "修改自己", so the row
        // label and the edit mode agree.
        if (TextUtils.equals(item.getUserId(), userId) && TextUtils.equals(item.getRealtion(), "0")) {
            tv_Phone.setText(TextUtils.isEmpty(item.getPhone()) ? q.j().s("USERINFO_PHONE") : item.getPhone());
            tv_status.setText("");
            // split("###")[0] keeps only the text before the first "###": "Anna###2" shows as
            // "Anna", while a name without the separator is shown whole.
            textViewName.setText("昵称:" + item.getNickName().split("###")[0]);
        } else {
            // For other members the relation name wins over the nickname whenever it is non-empty.
            if (!TextUtils.isEmpty(item.getRelationName())) {
                textViewName.setText("昵称:" + item.getRelationName().split("###")[0]);
            } else {
                textViewName.setText("昵称:" + item.getNickName().split("###")[0]);
            }
            // isRelevance "1" is checked before isCheck, so a linked member shows "（已关联）" even if
            // verified. An unverified member without a phone shows "无手机" in the phone column and a
            // blank status.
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
        // With an avatar URL both images load through Glide; gender "1" selects the blue icon, and
        // any other value, including null, selects nv_xing.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            Glide.with(context).load(item.getAvatar()).into(imageViewAvatar);
            if (TextUtils.equals(item.getGender(), "1")) {
                Glide.with(context).load(R.mipmap.icon_sex_blue).into(imageViewSex);
            } else {
                Glide.with(context).load(R.mipmap.nv_xing).into(imageViewSex);
            }
        } else {
           // Without an avatar the gender also picks the default avatar: img_user for "1",
           // nv_sheng otherwise.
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
