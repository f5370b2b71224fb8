/*
 * Drives the family member screens. It builds each request through FamilyRepositoryImpl, wraps it
 * with RxRetroHttp.composeRequest against the view, and sends results back through showMembers,
 * showGroups or showOwner. Saving a newly created member can chain into a CRM post, followed by a
 * second save that appends the CRM id to the nickname. Several paths cast the view to Activity or
 * Context in order to finish or navigate, so on those paths the view must be an Activity. Loads
 * that take a SmartRefreshLayout end its refresh in their completion, error and dataNull
 * callbacks.
 */
package me.zcy.smartcamera.family.presentation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;

import com.zhy.http.okhttp.callback.StringCallback;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import okhttp3.Call;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.domain.smartcamera.common.api.TApiResult;
import me.domain.smartcamera.domain.response.AddRequestBean;
import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MessageEvent;
import me.domain.smartcamera.domain.router.Navigation;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.domain.smartcamera.rxretrofit.exception.ApiException;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.family.repository.FamilyRepository;
import me.zcy.smartcamera.family.repository.FamilyRepositoryImpl;
import me.zcy.smartcamera.g.b.BaseApiObserver;
import me.zcy.smartcamera.model.family.presentation.AddActivity;
import me.zcy.smartcamera.model.family.presentation.AddPatientActivity;
import me.zcy.smartcamera.share.SignUtil;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.e.q;

public class FamilyPresenter extends FamilyContract.Presenter {

    /**
     * This is the only field the class declares, and every request goes through it.
     */
    private FamilyRepository repository;

    /**
     * Each presenter creates its own repository, and that repository creates its own FamilyApi
     * through FamilyRemoteSource.
     */
    public FamilyPresenter(FamilyContract.View2 view) {
        super(view);
        repository = new FamilyRepositoryImpl();
    }

    /**
     * Posts the member to the CRM. On code 1 the returned id is added to the nickname and the
     * member is saved again. A null mobile falls back to USERINFO_PHONE. The failure callback
     * shows a toast and finishes the activity.
     */
    private void addCustomerToCrm(String mobile, String name, AddRequestBean addRequestBean) {
        // The signature is built over these five entries only. The request below sends the same
        // five values plus uuid and sign, so a field changed in one place must be changed in the
        // other, or the signed values and the sent values differ.
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("mobile", mobile == null ? q.j().s("USERINFO_PHONE") : mobile);
        params.put("owner_staff_id", "1");
        params.put("source", "Android-系统推送");
        params.put("follow", "跟进");
        com.zhy.http.okhttp.OkHttpUtils.post().url(stubs.server.ServerAddress.of("https://crm.example/index/api/addCustomer"))
                .addParams("name", name)
                .addParams("mobile", mobile == null ? q.j().s("USERINFO_PHONE") : mobile)
                .addParams("owner_staff_id", "1")
                .addParams("uuid", "YOUR_CRM_UUID")
                .addParams("sign", SignUtil.buildSignature(params))
                .addParams("source", "Android-系统推送")
                .addParams("follow", "跟进")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // Only code 1 leads to updateMemberWithId. Any other code leaves the
                        // member saved without the CRM id, shows a toast and finishes the activity.
                        JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                        int code = jsonObject.get("code").getAsInt();
                        if (code == 1) {
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            // The CRM customer id is read as an int and passed on as the nickname
                            // suffix.
                            int id1 = data.get("id").getAsInt();
                            updateMemberWithId(addRequestBean, id1);
                        } else {
                            view.showToast("服务异常，请稍后重试");
                            ((Activity) view).finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure ends the same way as a bad code. The member from the
                        // first save stays stored without the CRM id, and the screen closes.
                        view.showToast("服务异常，请稍后重试");
                        ((Activity) view).finish();
                    }

                });
    }

    /**
     * Second half of the CRM sync. It appends the id to the nickname, fetches the member list in
     * editor mode, finds the member just created, copies its server id into the bean and saves the
     * bean again, so that the stored nickname carries the suffix.
     */
    private void updateMemberWithId(AddRequestBean addRequestBean, int id1) {
        // 昵称后追加 CRM 客户 id，再按原昵称找到成员后重新保存
        addRequestBean.setNickName(addRequestBean.getNickName() + "###" + id1);
        String userId = q.j().s("USERINFO_USERID");
        // The fetch always uses isEditor 1, whatever mode the screen was opened in, so the match
        // runs against that list.
        RxRetroHttp.composeRequest(repository.getFamilyMembers(userId, 1), view)
                .subscribe(new BaseApiObserver<List<FamliyBean.DataBean>>() {
                    @Override
                    protected void success(List<FamliyBean.DataBean> data) {
                        // When no member matches, nothing is saved again and nothing here finishes
                        // the activity.
                        for (FamliyBean.DataBean dataBean : data) {
                            // Matches on the text before ###, because the stored members still
                            // have the original nickname, and on the new member's phone, so other
                            // members of that name stay as they are. Example: "Li" with id 42
                            // becomes "Li###42" and matches members named "Li" with that phone.
                            // Every match is saved again. A nickname that already contained ###
                            // is cut at its first ###.
                            if (dataBean.getNickName().equals(addRequestBean.getNickName().split("###")[0])
                                    && TextUtils.equals(dataBean.getPhone(), addRequestBean.getPhone())) {
                                // Copying the matched member's id into the request makes the
                                // second save name that member.
                                addRequestBean.setId(dataBean.getId());
                                addRequestBean.setOwerId(q.j().s("USERINFO_USERID"));

                                // One save runs for each match. With two matching members, two
                                // saves are sent, and the first one to succeed finishes the
                                // activity.
                                RxRetroHttp.composeRequest(repository.saveFamily(addRequestBean), view)
                                        .subscribe(new BaseApiObserver<TApiResult>(view) {
                                            @Override
                                            protected void dataNull() {
                                                super.dataNull();
                                                LogUtils.d("dataNull");
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                view.showToast(e.getMessage());
                                                e.printStackTrace();
                                                LogUtils.d("onError:" + e.getMessage());
                                            }

                                            @Override
                                            protected void success(TApiResult tApiResult) {
                                                // Code "0" is success and finishes the activity.
                                                // On a successful CRM sync, this is where a
                                                // created member's screen closes.
                                                if (TextUtils.equals("0", tApiResult.getCode())) {
                                                    ((Activity) view).finish();
                                                } else {
                                                    // A non-zero code shows the server message, or a
                                                    // generic service-error text when the message is
                                                    // empty. The activity stays open.
                                                    if (!TextUtils.isEmpty(tApiResult.getMessage())) {
                                                        view.showToast(tApiResult.getMessage());
                                                    } else {
                                                        view.showToast("服务异常，请稍后重试");
                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    }

                    @Override
                    protected void dataNull() {
                        super.dataNull();
                    }

                    @Override
                    protected void complete() {
                        super.complete();
                    }

                });

    }


    /**
     * Sets the owner id and saves the bean. On code "0" it posts a "新增成功" MessageEvent and then
     * branches on fromString. "新增成功" shows a toast, then either starts the CRM sync (when created
     * is true) or finishes. "登录修改用户信息" posts "关闭登录" and navigates home without finishing. Any
     * other value shows "修改成功" and finishes. fromString must not be null, because equals is called
     * on it. For example, "新增成功" with created false finishes right after the toast.
     */
    public void saveMember(String fromString, AddRequestBean addRequestBean, boolean created) {
        addRequestBean.setOwerId(q.j().s("USERINFO_USERID"));

        RxRetroHttp.composeRequest(repository.saveFamily(addRequestBean), view)
                .subscribe(new BaseApiObserver<TApiResult>(view) {
                    @Override
                    protected void dataNull() {
                        super.dataNull();
                        LogUtils.d("dataNull");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showToast(e.getMessage());
                        e.printStackTrace();
                        LogUtils.d("onError:" + e.getMessage());
                    }

                    @Override
                    protected void success(TApiResult tApiResult) {
                        if (TextUtils.equals("0", tApiResult.getCode())) {
                            // The event is posted for every successful save, before fromString is
                            // checked.
                            EventBus.getDefault().post(new MessageEvent("新增成功"));
                            if (fromString.equals("新增成功")) {
                                view.showToast("新增成功");
                                //将用户信息同步到CRM
                                if (created) {
                                    // The bean itself is passed on, so the CRM step later changes
                                    // its nickname, id and owner in place.
                                    addCustomerToCrm(addRequestBean.getPhone(), addRequestBean.getNickName(), addRequestBean);
                                } else {
                                    ((Activity) view).finish();
                                }
                            } else {
                                // Inside this branch fromString is not "新增成功", so only the
                                // "登录修改用户信息" test can pass here. Every other value reaches the
                                // "修改成功" branch.
                                if (fromString.equals("新增成功") || fromString.equals("登录修改用户信息")) {
                                    if (fromString.equals("登录修改用户信息")) {
                                        EventBus.getDefault().post(new MessageEvent("关闭登录"));
                                        // The view is cast to Context for the transition
                                        // animation. onArrival is empty, so this screen is not
                                        // finished here.
                                        Navigation.navigateToHome(ActivityOptionsCompat.makeCustomAnimation((Context) view, R.anim.fade, R.anim.hold), new com.alibaba.android.arouter.facade.callback.NavCallback() {
                                            @Override
                                            public void onArrival(com.alibaba.android.arouter.facade.Postcard route) {

                                            }
                                        });
                                    }
                                } else {
                                    view.showToast("修改成功");
                                    ((Activity) view).finish();
                                }
                            }
                        } else {
                            // Handles a failed save the same way as the second save in
                            // updateMemberWithId.
                            if (!TextUtils.isEmpty(tApiResult.getMessage())) {
                                view.showToast(tApiResult.getMessage());
                            } else {
                                view.showToast("服务异常，请稍后重试");
                            }
                        }
                    }
                });
    }

    /**
     * Reloads after a successful delete using the same isEditor. dataNull ends the layout's refresh
     * as the reload paths do. Errors are left to BaseApiObserver.
     */
    @Override
    public void deleteMember(String familyId, String owerId, String userId, String groupId, int isEditor, SmartRefreshLayout smartRefreshLayout) {
        RxRetroHttp.composeRequest(repository.deleteFamilyMember(familyId, owerId, userId, groupId), view)
                .subscribe(new BaseApiObserver<TApiResult>(view) {
                    @Override
                    protected void dataNull() {
                        super.dataNull();
                        smartRefreshLayout.finishRefresh();
                    }


                    @Override
                    protected void success(TApiResult tApiResult) {
                        // isEditor 1 reloads only the member list. Any other value goes through
                        // the merged member-and-group request; for example, isEditor 0 reloads
                        // through loadMembersOrGroups.
                        if (isEditor == 1) {
                            refreshMembers(isEditor, smartRefreshLayout);
                        } else {
                            loadMembersOrGroups(isEditor, smartRefreshLayout);
                        }
                    }
                });
    }


    /**
     * Sends the merged request, which emits the member list and the group list as separate items.
     * Each item is routed by the class of its first element: members go to showMembers and groups
     * go to showGroups. If dataNull fires, the method falls back to a groups-only request.
     */
    public void loadMembersOrGroups(int isEditor, SmartRefreshLayout smartRefreshLayout) {
        String userId = q.j().s("USERINFO_USERID");
        RxRetroHttp.composeRequest(repository.getFamilyMembersWithClinic(userId, isEditor), view)
                .subscribe(new BaseApiObserver<Object>() {
                    @Override
                    protected void dataNull() {
                        super.dataNull();
                        // The fallback request ends the refresh itself, both when it completes and
                        // when it fails.
                        RxRetroHttp.composeRequest(repository.getClinicGroups(userId), view)
                                .subscribe(new BaseApiObserver<List<FamilyGroup>>() {
                                    @Override
                                    protected void success(List<FamilyGroup> datas) {
                                        view.showGroups(datas);
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        smartRefreshLayout.finishRefresh();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        smartRefreshLayout.finishRefresh();
                                    }
                                });


                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    protected void error(Throwable e) {
                        super.error(e);
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    protected void success(Object o) {
                        // Each list from the merged stream is handled here on its own, and its
                        // first element decides which view method receives it.
                        if (o instanceof List) {
                            List list = (List) o;
                            // An empty list is dropped, because without a first element members
                            // cannot be told apart from groups.
                            if (list != null && list.size() > 0) {
                                if (list.get(0) instanceof FamliyBean.DataBean) {
                                    view.showMembers(list);
                                } else if (list.get(0) instanceof FamilyGroup) {
                                    LogUtils.d(list.toString());
                                    view.showGroups(list);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Has no refresh layout to stop, and leaves error handling to BaseApiObserver.
     */
    public void loadMembers(int isEditor) {
        String userId = q.j().s("USERINFO_USERID");

        RxRetroHttp.composeRequest(repository.getFamilyMembers(userId, isEditor), view)
                .subscribe(new BaseApiObserver<List<FamliyBean.DataBean>>() {
                    @Override
                    protected void success(List<FamliyBean.DataBean> data) {
                        view.showMembers(data);
                    }
                });
    }

    /**
     * Sends the same request as loadMembers, but ends the refresh in complete, error and dataNull,
     * so the pull indicator stops in each of those three cases.
     */
    public void refreshMembers(int isEditor, SmartRefreshLayout smartRefreshLayout) {
        String userId = q.j().s("USERINFO_USERID");
        RxRetroHttp.composeRequest(repository.getFamilyMembers(userId, isEditor), view)
                .subscribe(new BaseApiObserver<List<FamliyBean.DataBean>>() {
                    @Override
                    protected void success(List<FamliyBean.DataBean> data) {
                        view.showMembers(data);
                    }

                    @Override
                    protected void complete() {
                        super.complete();
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    protected void error(Throwable e) {
                        super.error(e);
                        smartRefreshLayout.finishRefresh();
                    }

                    @Override
                    protected void dataNull() {
                        super.dataNull();
                        smartRefreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Sends the search text as the patient query. Matches are shown through showMembers.
     */
    public void searchMember(String memberNicknameAndCustomerId, int isEditor) {
        String userId = q.j().s("USERINFO_USERID");
        RxRetroHttp.composeRequest(repository.getPatientFamilyMembers(userId, memberNicknameAndCustomerId, isEditor), view)
                .subscribe(new BaseApiObserver<List<FamliyBean.DataBean>>(view) {
                    @Override
                    protected void dataNull() {
                        super.dataNull();
                        // With empty search text, dataNull shows no toast and does not dismiss
                        // loading here.
                        if (!TextUtils.isEmpty(memberNicknameAndCustomerId)) {
                            view.dismissLoading();
                            view.showToast("未找到该成员");
                        }
                    }

                    @Override
                    protected void success(List<FamliyBean.DataBean> datas) {
                        view.showMembers(datas);
                    }
                });
    }

    /**
     * Calls showGroups only when the list has at least one entry. A null or empty list leaves the
     * view untouched.
     */
    public void loadGroups() {
        String userId = q.j().s("USERINFO_USERID");
        RxRetroHttp.composeRequest(repository.getClinicGroups(userId), view)
                .subscribe(new BaseApiObserver<List<FamilyGroup>>() {
                    @Override
                    protected void success(List<FamilyGroup> datas) {
                        if (datas != null && datas.size() > 0) {
                            view.showGroups(datas);
                        }
                    }
                });
    }

    /**
     * Looks up a member by phone and shows it through showOwner. On an ApiException, an
     * AddActivity switches to skip mode and an AddPatientActivity shows its form fields. onError
     * does not call super, so BaseApiObserver's own error handling is skipped.
     */
    @Override
    public void loadOwner(String phone) {
        RxRetroHttp.composeRequest(repository.findOwnerByPhone(phone), view)
                .subscribe(new BaseApiObserver<FamliyBean.DataBean>(view) {
                    @Override
                    protected void success(FamliyBean.DataBean dataBean) {
                        view.showOwner(dataBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoading();
                        // Other error types only dismiss loading. A view that is neither of the
                        // two add screens gets nothing more.
                        if (e instanceof ApiException) {
                            if (view instanceof AddActivity) {
                                ((AddActivity) view).enableSkipMode();
                            } else if (view instanceof AddPatientActivity) {
                                ((AddPatientActivity) view).showFormFields();
                            }
                        }
                    }
                });
    }
}
