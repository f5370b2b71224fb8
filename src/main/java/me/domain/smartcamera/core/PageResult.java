/*
 * Mutable bean carrying one page of results of type T, plus start and end indexes, current page,
 * page size and total count. The setters store values without checks, so nothing keeps these
 * fields consistent with each other or with the size of items.
 */
package me.domain.smartcamera.core;

import java.util.List;

/**
 * PageResult
 */
public class PageResult<T> {
    /**
     * 起始索引
     */
    private int startIndex;
    /**
     * 结束索引
     */
    private int endIndex;
    /**
     * 结果
     */
    private List<T> items;

    /**
     * 当前页索引
     */
    private int currentPage;
    /**
     * 分页大小
     */
    private int pageSize;
    /**
     * 总数
     */
    private int total;

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public List<T> getItems() {
        return items;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * Stores the caller's list by reference without copying it, so later changes to that list show
     * through getItems.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
