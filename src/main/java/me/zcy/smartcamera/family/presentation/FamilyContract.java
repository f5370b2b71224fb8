/*
 * Ties the family screens to their presenter. The view receives member lists, group lists or a
 * single owner, and the presenter is built around that view and declares deleting a member and
 * looking up an owner by phone.
 */
package me.zcy.smartcamera.family.presentation;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;
import me.domain.smartcamera.domain.response.FamilyGroup;
import me.domain.smartcamera.domain.response.FamliyBean;

public interface FamilyContract {


    interface View2 extends BaseView {
        void showMembers(List<FamliyBean.DataBean> list);

        void showGroups(List<FamilyGroup> list);

        void showOwner(FamliyBean.DataBean bean);
    }


    abstract class Presenter extends BasePresenter<View2> {

        public Presenter(View2 view) {
            super(view);
        }


        /**
         * The refresh layout is handed in so the implementation can end its refresh once the
         * reload that follows a delete has finished.
         */
        public abstract void deleteMember(String familyId, String owerId, String userId, String groupId, int isEditor, SmartRefreshLayout smartRefreshLayout);

        public abstract void loadOwner(String phone);
    }
}
