/*
 * The view contract whose single callback the presenter calls on success.
 */
package cn.com.brivonia.transport.user;

import cn.com.brivonia.transport.base.BaseView;

public interface LoginView extends BaseView {
    void onLoginSucc();
}
