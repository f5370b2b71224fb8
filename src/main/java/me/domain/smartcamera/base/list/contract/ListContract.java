/*
 * Pairs an abstract list presenter, which holds a query object and exposes refresh and loadMore,
 * with the view callbacks that report replaced or appended items, errors, and the end of a refresh
 * or load-more.
 */
package me.domain.smartcamera.base.list.contract;

import java.util.List;

import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;

public interface ListContract {

    public abstract static class ListPresenterBase<View extends ListView, Quest> extends BasePresenter<View> {
        //查询条件
        protected Quest query;

        public ListPresenterBase(View view) {
            super(view);
        }

        public abstract void refresh();

        public abstract void loadMore();
    }


    /**
     * ApiListPresenter calls these methods on the main thread, because its requests observe there.
     */
    public interface ListView<Model> extends BaseView {
        void onRefreshError(Throwable throwable);

        void scrollToTop();

        /**
         * 设置数据
         * @param models
         * @param isLastPage
         */
        void setItems(List<Model> models, boolean isLastPage);

        /**
         * 完成刷新
         */
        void finishRefresh();

        /**
         * 加载更多出错
         * @param throwable
         */
        void onLoadMoreError(Throwable throwable);

        /**
         * 追加数据
         * @param models
         * @param isLastPage
         */
        void appendItems(List<Model> models, boolean isLastPage);

        /**
         * 完成加载更多
         */
        void finishLoadMore();

        /**
         * True while either a refresh or a load-more is in progress.
         */
        boolean isRefreshingOrLoading();

    }
}
