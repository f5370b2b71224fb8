/*
 * Backs the medical-selection screen with four independent requests: the detection menu, the
 * user's family members, a member search and clinic family groups. Each one runs through
 * RxRetroHttp.composeRequest with the view and reports its results there. The menu and member
 * lookups also reach MedicalSelectActivity directly, to end a refresh or to set the selected
 * member. The menu and member lookups show nothing for an empty list, and their no-data callbacks
 * turn into an empty state or a not-found toast.
 */
package me.zcy.smartcamera.medical.select;

import android.text.TextUtils;

import java.util.List;

import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.rxretrofit.RxRetroHttp;
import me.zcy.smartcamera.family.repository.FamilyRepository;
import me.zcy.smartcamera.family.repository.FamilyRepositoryImpl;
import me.zcy.smartcamera.g.b.BaseApiObserver;
import me.zcy.smartcamera.medical.repository.MedicalRepository;
import me.zcy.smartcamera.medical.repository.MedicalRepositoryImpl;
import me.zcy.smartcamera.model.medical.presentation.MedicalSelectActivity;

import zuo.biao.library.e.q;

public class MedicalSelectPresenterImpl  extends MedicalSelectContract.MedicalSelectPresenter {
    private MedicalRepository medicalRepository;
    private FamilyRepository familyRepository;

    public MedicalSelectPresenterImpl(MedicalSelectContract.MedicalSelectView view) {
        super(view);
        medicalRepository = new MedicalRepositoryImpl();
        familyRepository = new FamilyRepositoryImpl();
    }

    /**
     * The menu is shown only when it has entries; an empty list leaves the current view content as
     * it is.
     */
    @Override
    public void loadMedicalList() {
        RxRetroHttp.composeRequest(medicalRepository.getMedicalList(), view)
                .subscribe(new BaseApiObserver<List<MedicalBean>>() {
                    @Override
                    protected void success(List<MedicalBean> medicalBeans) {
                        if (medicalBeans.size() > 0) {
                            view.showMedicalList(medicalBeans);
                        }
                    }
                    @Override
                    public void onComplete() {
                        // The refresh indicator is ended when the request completes or fails.
                        super.onComplete();
                        ((MedicalSelectActivity)view).finishRefresh();
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ((MedicalSelectActivity)view).finishRefresh();
                    }
                });
    }

    /**
     * Loads family members for userId with 0 as the second argument. When the view is a
     * MedicalSelectActivity, the last member in the list becomes the selected one before the whole
     * list is shown; with three members, index 2 is selected.
     */
    public void loadFamilyMembers() {
        final String userId = q.j().s("USERINFO_USERID");
        RxRetroHttp.composeRequest(familyRepository.getFamilyMembers(userId, 0), view)
                .subscribe(new BaseApiObserver<List<FamliyBean.DataBean>>(view) {
                    @Override
                    protected void success(List<FamliyBean.DataBean> familyBeans) {
                        if( familyBeans.size() > 0 ) {
                            if (view instanceof MedicalSelectActivity) {
                                ((MedicalSelectActivity) view).setSelectedFamily(familyBeans.get(familyBeans.size() - 1));
                            }
                            view.showFamilyMembers(familyBeans);
                        }
                    }

                    // In the no-data callback, the view switches to its empty state after the base
                    // handling.
                    @Override
                    protected void dataNull() {
                        super.dataNull();
                        view.showEmpty();
                    }
                });
    }

    /**
     * Searches members by text. A userType of 0 is sent as 1 and any other value as 2, so 1 and 5
     * both become 2.
     */
    public void searchFamilyMember(final String search) {
        final String userId = q.j().s("USERINFO_USERID");
        int userType = q.j().o("USER_TYPE_SWITCH", 0);
        if (userType == 0) {
            userType = 1;
        }else {
            userType = 2;
        }
        RxRetroHttp.composeRequest(familyRepository.getPatientFamilyMembers(userId, search, userType), this.view)
                .subscribe(new BaseApiObserver<List<FamliyBean.DataBean>>() {
                    @Override
                    protected void success(List<FamliyBean.DataBean> familyBeans) {
                        if( familyBeans != null && familyBeans.size() > 0 ) {
                            view.showFamilyMembers(familyBeans);
                        }
                    }

                    // With no data, a non-empty search dismisses loading and shows the toast
                    // "未找到该成员" (member not found); an empty or null search shows the empty state
                    // instead.
                    @Override
                    protected void dataNull() {
                        super.dataNull();
                        if(!TextUtils.isEmpty(search)) {
                            view.dismissLoading();
                            view.showToast("未找到该成员");
                        }else {
                            view.showEmpty();
                        }
                    }
                });
    }

    /**
     * Requests clinic groups only when userType is 1 and groupId is positive; otherwise it returns
     * without touching the view. Unlike the member lookups, the groups go to the view without a
     * size check.
     */
    public void loadFamilyGroups() {
        int userType = q.j().n("USER_TYPE_SWITCH");
        int groupId = q.j().n("group_id");
        if(userType == 1 && groupId > 0) {
            final String userId = q.j().s("USERINFO_USERID");
            RxRetroHttp.composeRequest(familyRepository.getClinicGroups(userId), this.view)
                    .subscribe(new BaseApiObserver<List<FamilyGroup>>() {
                        @Override
                        protected void success(List<FamilyGroup> familyGroups) {
                            view.showFamilyGroups(familyGroups);
                        }

                        @Override
                        protected void dataNull() {
                            super.dataNull();
                        }
                    });
        }
    }
}
