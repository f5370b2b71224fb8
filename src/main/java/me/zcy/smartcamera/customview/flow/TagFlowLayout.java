/*
 * Fills a FlowLayout with tags from a TagAdapter. Each adapter view is wrapped in a TagView
 * container whose checked state comes from the adapter's selected positions. Setting an adapter
 * registers this layout as its data-changed listener. Every data change then rebuilds all children
 * from scratch, so any per-child state the adapter does not hold is lost.
 */
package me.zcy.smartcamera.customview.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签流式布局：由 TagAdapter 提供每个标签，标签包在 TagView 中
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter tagAdapter;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter must be non-null, since it is used at once. Setting it also triggers the first
     * build.
     */
    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        tagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Old children are removed first so that a rebuild does not append duplicates.
        removeAllViews();
        for (int i = 0; i < tagAdapter.getItemCount(); i++) {
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            TagView tagViewContainer = new TagView(getContext());
            // The inner view takes its drawable state from the TagView wrapper, so checked styling
            // set on the container shows on the tag itself.
            tagView.setDuplicateParentStateEnabled(true);
            // The container copies the tag view's layout params, margins included, when it has
            // them; otherwise FlowLayout's default params apply.
            tagViewContainer.setLayoutParams(tagView.getLayoutParams() != null
                    ? new MarginLayoutParams(tagView.getLayoutParams()) : generateDefaultLayoutParams());
            tagViewContainer.addView(tagView);
            tagViewContainer.setChecked(tagAdapter.getSelectedPositions().contains(i));
            addView(tagViewContainer);
        }
    }

    @Override
    public void onDataChanged() {
        changeAdapter();
    }
}
