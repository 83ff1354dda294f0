/*
 * An observer for BaseModel<UserBean> login responses. Both overrides are empty, so any handling
 * comes only from BaseObserver.
 */
package cn.com.brivonia.transport.user;

import cn.com.brivonia.transport.base.BaseModel;
import cn.com.brivonia.transport.base.BaseObserver;
import cn.com.brivonia.transport.base.BaseView;
import cn.com.brivonia.transport.user.bean.UserBean;

public class LoginObserver extends BaseObserver<BaseModel<UserBean>> {
    public LoginObserver(BaseView baseView) {
        super(baseView);
    }


    @Override
    public void onSuccess(BaseModel<UserBean> baseModel) {

    }

    @Override
    public void onError(String msg) {

    }
}
