/*
 * Base presenter for paged lists loaded from an API. Each refresh or loadMore first passes the
 * shared query to its start hook, so a subclass can set the page there, then builds one request.
 * The createSource output is pre-processed, converted item by item into DestModel, collected into
 * one list and passed through toObservable; the work runs on the io scheduler and results arrive
 * on the main thread. Success goes to setItems or appendItems along with the isLastPage result,
 * errors go to the matching view callback, and completion ends the refresh or load-more indicator.
 */
package me.domain.smartcamera.base.list.contract;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import me.domain.smartcamera.rxretrofit.subscriber.ApiObserver;

public abstract class ApiListPresenter<View extends ListContract.ListView<DestModel>, Quest, SrcModel, DestModel> extends ListContract.ListPresenterBase<View, Quest> {

    public ApiListPresenter(View view) {
        super(view);

        // createQuery runs inside this constructor, before subclass field initializers, so it must
        // not rely on subclass fields.
        query = createQuery();
    }

    protected abstract Quest createQuery();

    /**
     * 请求原始数据
     *
     * @param query
     * @return
     */
    protected abstract Observable<List<SrcModel>> createSource(Quest query);

    /**
     * 数据处理
     *
     * @param models
     */
    protected void preProcess(List<SrcModel> models) {
    }

    /**
     * 转换Model
     *
     * @param srcModel
     * @return
     */
    protected abstract DestModel convert(SrcModel srcModel);

    /**
     * 是否是最后一页
     *
     * @param models
     * @return
     */
    protected abstract boolean isLastPage(List<DestModel> models);

    /**
     * 刷新开始
     *
     * @param query
     */
    protected abstract void onRefreshStart(Quest query);

    /**
     * 加载更多开始
     *
     * @param query
     */
    protected abstract void onLoadMoreStart(Quest query);

    private Observable<List<DestModel>> createRequest() {
        // toList gathers every item until createSource completes. A source emitting [a, b] then
        // [c] yields one list [A, B, C], and an empty source list yields an empty list that still
        // reaches success.
        return createSource(query).doOnNext(this::preProcess).flatMap(Observable::fromIterable).map(this::convert).toList()
                .toObservable().flatMap(this::toObservable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void refresh() {
        // The start hook runs before createRequest because createSource reads the query at that
        // point.
        onRefreshStart(query);

        createRequest().subscribe(new ApiObserver<List<DestModel>>() {
            @Override
            protected void success(List<DestModel> dest) {
                handleRefreshSuccess(dest);
            }

            @Override
            protected void error(Throwable throwable) {
                // ApiObserver's own error handling runs first, then the view is told through the
                // overridable hook.
                super.error(throwable);

                handleRefreshError(throwable);
            }

            @Override
            protected void complete() {
                super.complete();

                view.finishRefresh();
            }

        });
    }

    @Override
    public void loadMore() {
        onLoadMoreStart(query);

        createRequest().subscribe(new ApiObserver<List<DestModel>>() {
            @Override
            protected void success(List<DestModel> dest) {
                handleLoadMoreSuccess(dest);
            }

            @Override
            protected void error(Throwable throwable) {
                super.error(throwable);

                handleLoadMoreError(throwable);
            }

            @Override
            protected void complete() {
                super.complete();

                view.finishLoadMore();
            }
        });
    }

    /**
     * 将列表转换成Observable
     * 可以用来做过滤:{@link Observable#filter}
     * 可以用来做分组:{@link Observable#groupBy}
     *
     * @param dest
     * @return
     */
    protected Observable<List<DestModel>> toObservable(List<DestModel> dest) {
        // flatMap forwards each list this emits. An override that emits several lists therefore
        // makes success, and so setItems or appendItems, run once per list.
        return Observable.just(dest);
    }

    /**
     * 通过返回Observable，可以自览数据过滤、分组等操作。
     */
    public Observable<List<DestModel>> loadMoreObservable() {
        // Unlike loadMore, the caller must subscribe and update the view itself; nothing here
        // calls appendItems or finishLoadMore.
        onLoadMoreStart(query);

        return createRequest();
    }

    protected void handleRefreshError(Throwable throwable) {
        view.onRefreshError(throwable);
    }

    protected void handleRefreshSuccess(List<DestModel> dest) {
        // The isLastPage result is passed on so the controller can mark that no more data is
        // available and stop offering load-more.
        view.setItems(dest, isLastPage(dest));
    }

    protected void handleLoadMoreError(Throwable throwable) {
        view.onLoadMoreError(throwable);
    }

    protected void handleLoadMoreSuccess(List<DestModel> dest) {
        view.appendItems(dest, isLastPage(dest));
    }

}
