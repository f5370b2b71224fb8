/*
 * Base adapter for the tag flow layout: subclasses supply the items and build a View for each
 * position. setOnDataChangedListener stores the one listener that notifyDataChanged calls. The
 * selection hooks default to logging, and interceptSelect to allowing selection. The deprecated
 * selectedPositions set is replaced through setSelectedSet or setSelectedList, and both fire
 * notifyDataChanged.
 */
package me.zcy.smartcamera.customview.flow;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    @Deprecated
    private HashSet<Integer> selectedPositions = new HashSet<>();

    /**
     * Only one listener is held; a later set replaces the earlier one, and while it is null
     * notifyDataChanged does nothing.
     */
    private OnDataChangedListener listener;

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    interface OnDataChangedListener {
        void onDataChanged();
    }

    public void notifyDataChanged() {
        if (listener != null)
            listener.onDataChanged();
    }

    //你需要将xml文件转化为view，并设置数据源。
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 点中某个位置的View时回调
     */
    public void onSelected(int position, View view) {
        Log.d("demo", "onSelected " + position);
    }

    /**
     * 取消点中某个位置的View时回调
     */
    public void onUnselected(int position, View view) {
        Log.d("demo", "unSelected " + position);
    }

    /**
     * 拦截View的选中
     * @return true 不会被选中
     */
    public boolean interceptSelect(int position, T t) {
        return false;
    }

    private List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    @Deprecated
    public TagAdapter(T[] data) {
        // The array's elements are copied into a new ArrayList, so the list is resizable and later
        // writes to the array do not reach it.
        this.data = new ArrayList<T>(Arrays.asList(data));
    }

    public int getItemCount() {
        // Null data counts as zero items; getItem does no check and needs non-null data with 0 <=
        // position < getItemCount().
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Deprecated
    HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    @Deprecated
    public void setSelectedSet(Set<Integer> positions) {
        // The set is replaced, not merged, and null leaves it empty; duplicate positions passed to
        // setSelectedList collapse into one entry.
        selectedPositions.clear();
        if (positions != null) {
            selectedPositions.addAll(positions);
        }
        notifyDataChanged();
    }

    @Deprecated
    public void setSelectedList(int... poses) {
        Set<Integer> set = new HashSet<>();
        for (int pose : poses) {
            set.add(pose);
        }
        setSelectedSet(set);
    }
}
