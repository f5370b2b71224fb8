/*
 * Displays family members as selectable rows and tracks which one is selected. Each row shows a
 * display name, a gender icon, an avatar and a check mark. A tap, or a call to selectItem, moves
 * the selection by updating selectionMap and familyId and then redrawing all rows. convert reads
 * selectionMap to decide whether each row's check mark is visible. Only a tap notifies the
 * registered OnFamilySelectedListener.
 */
package me.zcy.smartcamera.model.medical.presentation.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import j.f.h.d.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.zcy.smartcamera.R;

import zuo.biao.library.e.q;

/**
 * 家庭成员列表适配器
 */
public class FamilyListAdapter extends BaseQuickAdapter<FamliyBean.DataBean, FamilyListAdapter.ViewHolder> {

    /**
     * The fields are filled by ButterKnife.bind in the constructor, so they can be used as soon as
     * the holder exists.
     */
    public class ViewHolder extends BaseViewHolder {
        // bind Views

        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_sex)
        ImageView ivSex;
        @BindView(R.id.iv_select)
        ImageView ivSelect;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Called on every row tap, including a tap on the row that is already selected.
     */
    public interface OnFamilySelectedListener {
        void onSelected(FamliyBean.DataBean itemData);
    }

    /**
     * Maps a member id to whether its check mark is shown. Only onItemClick and selectItem store
     * true, and each first sets the previous id to false, so at most one entry is true. Before
     * anything is selected, familyId is null, so the first change also stores a null key with the
     * value false.
     */
    private Map<String, Boolean> selectionMap = new HashMap<>();
    private OnFamilySelectedListener listener;

    public void setListener(OnFamilySelectedListener listener) {
        this.listener = listener;
    }

    public FamilyListAdapter(@Nullable List<FamliyBean.DataBean> data) {
        super(R.layout.item_family, data);
    }

    // 当前选中的familyId
    private String familyId = null;

    /**
     * Updates the selection only when a different row is tapped. notifyDataSetChanged rebinds
     * every row so the old check mark hides and the new one shows. The listener is still called
     * when the same row is tapped again.
     */
    private void onItemClick(FamliyBean.DataBean itemData, View view) {
        DebugLog.a("familyId:" + familyId + " itemId:" + itemData.getId());

        if (!TextUtils.equals(familyId, itemData.getId())) {
            selectionMap.put(familyId, false);
            selectionMap.put(itemData.getId(), true);
            familyId = itemData.getId();
            notifyDataSetChanged();
        }
        listener.onSelected(itemData);
    }

    @Override
    protected void convert(FamilyListAdapter.ViewHolder holder, FamliyBean.DataBean itemData) {
        // 这里添加填充数据逻辑
        if (TextUtils.equals(itemData.getUserId(), q.j().s("USERINFO_USERID")) &&
                TextUtils.equals(itemData.getRealtion(), "0"))
            holder.setText(R.id.tv_name, itemData.getNickName().split("###")[0]);
        else if (!TextUtils.isEmpty(itemData.getRelationName()))
            holder.setText(R.id.tv_name, itemData.getRelationName().split("###")[0]);
        else
            holder.setText(R.id.tv_name, itemData.getNickName().split("###")[0]);

        if (com.zhengsr.skinlib.f_2.g()) {
            TextView textView = holder.getView(R.id.tv_name);
            textView.setTextColor(com.zhengsr.skinlib.f_2.c(R.color.colorPrimary));
        }
        Glide.with(mContext).load(itemData.getAvatar());

        // An id not yet in the map is stored as false and its check mark is hidden, so later
        // lookups never unbox null.
        String itemId = itemData.getId();
        if (selectionMap.get(itemId) == null) {
            selectionMap.put(itemId, false);
            holder.ivSelect.setVisibility(View.GONE);
        } else {
            holder.ivSelect.setVisibility(selectionMap.get(itemId) ? View.VISIBLE : View.GONE);
        }

        // The gender icon is sex_boy only for gender "1"; any other value, including null, gets
        // sex_girl. A non-empty avatar URL is loaded with a circle crop.
        if (!TextUtils.isEmpty(itemData.getAvatar())) {

            if (TextUtils.equals(itemData.getGender(), "1")) {
                holder.ivSex.setImageResource(R.mipmap.sex_boy);
            } else {
                holder.ivSex.setImageResource(R.mipmap.sex_girl);
            }

            Glide.with(mContext).load(itemData.getAvatar()).
                    apply(RequestOptions.bitmapTransform(new CircleCrop())).
                    into(holder.ivHead);

        } else {
            // Without an avatar, gender "1" shows img_user uncropped, and every other gender shows
            // nv_sheng with a circle crop.
            if (TextUtils.equals(itemData.getGender(), "1")) {
                holder.ivSex.setImageResource(R.mipmap.sex_boy);
                Glide.with(mContext).load(R.mipmap.img_user).
                        into(holder.ivHead);
            } else {
                holder.ivSex.setImageResource(R.mipmap.sex_girl);
                Glide.with(mContext).load(R.mipmap.nv_sheng).
                        apply(RequestOptions.bitmapTransform(new CircleCrop())).
                        into(holder.ivHead);
            }
        }

        // The listener is set on every bind because recycled holders must capture the item
        // currently bound, not an earlier one.
        holder.itemView.setOnClickListener(view -> onItemClick(itemData, view));

    }

    /**
     * Selects a row from code without calling the listener. For example, with familyId "a",
     * selectItem("b") sets b to true and a to false, sets familyId to "b" and redraws.
     * selectItem("a") would return early with no change.
     */
    public void selectItem(String itemId) {


        DebugLog.a("familyId:" + familyId + " itemId:" + itemId);


        if (TextUtils.equals(familyId, itemId)) {
            return;
        }
        selectionMap.put(itemId, true);
        selectionMap.put(familyId, false);
        familyId = itemId;
        notifyDataSetChanged();
    }
}
