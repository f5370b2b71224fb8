/*
 * Pairs the account screen's view interface with a presenter base bound to that view type; the
 * view adds nothing beyond BaseView.
 */
package me.zcy.smartcamera.account.presentation;

import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;

public interface AccountContract {
    interface AccountView extends BaseView{
    }

    abstract class AccountPresenterBase extends BasePresenter<AccountView>{
        public AccountPresenterBase(AccountView accountView) {
            super(accountView);
        }
    }
}
