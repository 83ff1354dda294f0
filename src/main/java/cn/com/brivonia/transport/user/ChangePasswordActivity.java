/*
 * Puts openType 1 on the launching intent before super.onCreate runs, so SetNewPwdActivity's own
 * setup already sees it.
 */
package cn.com.brivonia.transport.user;

import android.os.Bundle;

/**
 * 修改密码：短信验证通过后，已登录用户设置登录密码（SetNewPwdActivity 的设置登录密码模式）。
 */
public class ChangePasswordActivity extends SetNewPwdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("openType", 1);
        super.onCreate(savedInstanceState);
    }
}
