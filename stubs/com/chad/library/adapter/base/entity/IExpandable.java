// Stand-in for BaseRecyclerViewAdapterHelper 2.x's entity.IExpandable: a row with sub rows that
// the adapter shows (expand) or hides (collapse) below it.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
