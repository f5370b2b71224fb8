/*
 * Pager adapter over a caller-supplied list of prebuilt page views. instantiateItem adds the view
 * at a position to the container and returns that same view as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes the same view from the list.
 */
package me.zcy.smartcamera.customview;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 适配器
 */
public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> pageViews;

    public ViewListPagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }
}
