/*
 * A presenter that sends apiServer's login and phone-regex requests through addDisposable and
 * reports back to the LoginView. A successful login is logged and passed to onLoginSucc. A
 * successful regex check calls the same onLoginSucc, so the view gets no signal that tells the two
 * apart. Login errors are only logged, and regex errors do nothing here.
 */
package cn.com.brivonia.transport.user;

import cn.com.brivonia.transport.base.BaseObserver;
import cn.com.brivonia.transport.base.BasePresenter;
import cn.com.brivonia.transport.util.LogUtil;

import java.util.Map;

public class LoginPresenter  extends BasePresenter<LoginView> {
    public LoginPresenter(LoginView baseView) {
        super(baseView);
    }

    public void login(Map<String,String> map) {
        addDisposable(apiServer.UserLogin(map), new BaseObserver(baseView) {
            @Override
            public void onSuccess(Object baseModel) {
                LogUtil.log("------------->"+baseModel.toString());
                baseView.onLoginSucc();
            }

            @Override
            public void onError(String msg) {
                LogUtil.log("------msg------->"+msg);
            }
        });
    }

    public void regex(String phone) {
        addDisposable(apiServer.regex(phone), new BaseObserver(baseView) {
            @Override
            public void onSuccess(Object baseModel) {
                baseView.onLoginSucc();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
