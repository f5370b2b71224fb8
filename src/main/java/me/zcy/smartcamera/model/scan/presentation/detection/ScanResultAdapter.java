/*
 * Binds a two-level, expandable list of scan detection results to a RecyclerView through
 * BaseMultiItemQuickAdapter, choosing the layout and binding code by each entity's view type.
 * Header rows are DetectionBean items that show a name, a positive or negative badge and a status
 * icon. Child rows are ResultTwoItem items that show a content text and a flow of value tags.
 * Tapping a header calls toggleExpand, which asks the base adapter to expand or collapse at the
 * header's current position and rotates the arrow to match the bean's expanded flag.
 * startEnterAnimation and playAnimators build and run a parallel fade, slide and scale animation
 * for one view.
 */
package me.zcy.smartcamera.model.scan.presentation.detection;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zhengsr.skinlib.f_2;

import java.util.ArrayList;
import java.util.List;

import me.domain.smartcamera.domain.response.ResultTwoItem;
import me.domain.smartcamera.domain.response.ScanResultResponse;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.customview.flow.FlowLayout;
import me.zcy.smartcamera.customview.flow.TagAdapter;
import me.zcy.smartcamera.customview.flow.TagFlowLayout;

public class ScanResultAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * 异常控件
     */
    public final int TYPE_DETECTION =0;//异常的一级标题
    /**
     * 检测值
     */
    public final int TYPE_VALUE = 1;//异常的二级标题

    /**
     * Registers one layout per view type, so every entity type that reaches convert needs a
     * matching addItemType entry here.
     */
    public ScanResultAdapter(@Nullable List<MultiItemEntity> data) {
        super(data);
        //添加多个Item布局
        addItemType(TYPE_DETECTION, R.layout.item_detection_one);
        addItemType(TYPE_VALUE, R.layout.item_detection_two);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        // Each branch casts the item to the class it expects, so a DetectionBean must report type
        // 0 and a ResultTwoItem type 1, or the cast throws ClassCastException.
        switch (helper.getItemViewType()) {

            case TYPE_DETECTION://异常一级标题

                ScanResultResponse.DetectionBean detectionBean = (ScanResultResponse.DetectionBean) item;
                String referencevalue = detectionBean.getReferencevalue();
                ImageView ivStatus = helper.getView(R.id.iv_status);
                ImageView ivArrow = helper.getView(R.id.iv_arrow);
                // Holders are recycled, so each bind resets the arrow from the bean's state: 0
                // degrees when expanded, 180 when collapsed, the same values toggleExpand uses.
                ivArrow.setRotation(detectionBean.isExpanded() ? 0 : 180);
                TextView tvType = helper.getView(R.id.tv_type);
                helper.setText(R.id.tv_name, detectionBean.getSort_ch() + "(" + detectionBean.getSort_en() + ")");

                // Only the exact string "1" counts as positive; null, "0" or any other value takes
                // the negative branch.
                if (TextUtils.equals(referencevalue, "1")) {
                    tvType.setBackground(mContext.getResources().getDrawable(R.drawable.shape_circle_positive));
                    tvType.setText("阳性+");
                    com.bumptech.glide.Glide
                            .with(mContext)
                            .load(R.mipmap.yichang)
                            .into(ivStatus);

                } else {
                    // When f_2.g() returns true, the negative badge drawable comes from f_2.d
                    // rather than from the app resources; the positive branch has no such switch.
                    if(f_2.g()){
                        tvType.setBackground(f_2.d(R.drawable.shape_circle_negative));
                    }else {
                        tvType.setBackground(mContext.getResources().getDrawable(R.drawable.shape_circle_negative));
                    }
                    tvType.setText("阴性-");
                    com.bumptech.glide.Glide
                            .with(mContext)
                            .load(R.mipmap.zhengchang)
                            .into(ivStatus);
                }

                // The listener is replaced on every bind and captures this holder and bean, so a
                // recycled row toggles the item it currently shows.
                View.OnClickListener listener = v -> {
                    toggleExpand(helper, detectionBean, v);
                };
                helper.itemView.setOnClickListener(listener);
                break;
            case TYPE_VALUE://异常二级标题


                ResultTwoItem item1 = (ResultTwoItem) item;


                helper.setText(R.id.tv_content, item1.getContent());
                TagFlowLayout fl = helper.getView(R.id.fl);
                //设置适配器
                List<ScanResultResponse.DetectionBean.ValueListBean> valueList1 = item1.getValueList();

                // A new TagAdapter is built on each bind so the flow layout always reflects this
                // row's valueList.
                fl.setAdapter(new TagAdapter<ScanResultResponse.DetectionBean.ValueListBean>(valueList1) {

                    @Override
                    public View getView(FlowLayout parent, int position, ScanResultResponse.DetectionBean.ValueListBean bean) {


                        LayoutInflater mInflater = LayoutInflater.from(mContext);
                        //item的布局
                        View tv = mInflater.inflate(valueList1.size() > 2 ? R.layout.item_tag2 : R.layout.item_tag, null, false);


                        ImageView ivSelect = tv.findViewById(R.id.iv_select);
                        TextView tvRect = tv.findViewById(R.id.tv_rect);

                        // A value equal to the positive header label gets red styling; any other
                        // value gets the negative styling. In both cases the check image is shown
                        // only when isIsValue() is true and is cleared with resource 0 otherwise.
                        if (TextUtils.equals("阳性+", bean.getValue())) {

                            if (bean.isIsValue()) {
                                ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.result_select_red));

                            } else {

                                ivSelect.setImageResource(0);
                            }

                            tvRect.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_positive));
                        } else {


                            if (bean.isIsValue()) {

                                ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.result_select_green));

                            } else {
                                ivSelect.setImageResource(0);
                            }
                            tvRect.setBackground(mContext.getResources().getDrawable(R.drawable.shape_rect_negative));
                        }
                        tvRect.setText(String.valueOf(bean.getValue()));
                        return tv;
                    }
                });
                break;
        }

    }


    /**
     * 切换该项的展开状态并旋转箭头
     *
     * @param helper         ViewHolder
     * @param detectionBean1 检测项
     */
    private void toggleExpand(BaseViewHolder helper, ScanResultResponse.DetectionBean detectionBean1, View view) {

        // The position is read at click time rather than at bind time because expanding or
        // collapsing earlier headers shifts later rows.
        int adapterPosition = helper.getAdapterPosition();
        // The arrow is set to 180 degrees on the branch that calls collapse and to 0 on the branch
        // that calls expand.
        if (detectionBean1.isExpanded()) {

            // The base adapter's collapse and expand act on the children of the header at this
            // position; the bean's isExpanded() flag decides which is called.
            collapse(adapterPosition);
            helper.getView(R.id.iv_arrow).setRotation(180);

        } else {

            expand(adapterPosition);
            helper.getView(R.id.iv_arrow).setRotation(0);
        }
    }

    //aAnimators 数组里面就是你定义的一系列动画
    private void playAnimators(List<Animator> aAnimators) {
        AnimatorSet set = new AnimatorSet(); // 先创建一个 AnimatorSet
        set.playTogether(aAnimators); //同时执行 aAnimators 内的一系列动画
        set.setInterpolator(new DecelerateInterpolator());//减速插值
        set.start(); // 执行开始播放动画
    }

    // 开始加载动画,从下往上开始，比Item自身高度小，达到一个重叠的视觉效果
    private void startEnterAnimation(View view) {
        List<Animator> aAnimators = new ArrayList<>();
        // Item要加载的动画是由一系列动画组成
        aAnimators.add(ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight() / 2, 0));// 向上移动
        aAnimators.add(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));// 透明度由0-->1完全不透明
        aAnimators.add(ObjectAnimator.ofFloat(view, "scaleX", 0.25f, 1f));// X坐标的缩放比从0.25--->1
        aAnimators.add(ObjectAnimator.ofFloat(view, "scaleY", 0.25f, 1f));// Y坐标的缩放比从0.25--->1
        playAnimators(aAnimators); //最终播放出上面定义好的一系列动画
    }

}
