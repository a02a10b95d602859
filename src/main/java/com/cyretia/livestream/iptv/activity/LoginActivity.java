package com.cyretia.livestream.iptv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseActivity;
import com.cyretia.livestream.iptv.event.LoginStatusChangeEvent;
import com.cyretia.livestream.iptv.model.bean.LoginData;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.tv.core.main.LiveApp;

/**
 * Logs in with an account (e-mail address or phone number) and its password. On success the
 * token, name and avatar are kept in LiveApp, LoginStatusChangeEvent is posted and the caller gets
 * RESULT_OK; a refused login shows the server's message.
 */
public class LoginActivity extends BaseActivity {
    /** The "from" of a login, as UserInfo.loginType tells the kinds apart: 11 e-mail, others phone. */
    private static final int FROM_EMAIL = 11;
    private static final int FROM_PHONE = 13;

    private EditText etAccount, etPassword;
    private TextView tvTip;

    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etAccount = findViewById(R.id.et_login_account);
        etPassword = findViewById(R.id.et_login_password);
        tvTip = findViewById(R.id.tv_login_tip);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        // Only the account is trimmed; the password is sent exactly as typed, spaces included.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        // Because only the account is trimmed, an account of only spaces counts as empty, but a
        // password of only spaces does not.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            tvTip.setText(R.string.login_empty);
            return;
        }
        // Any '@' makes the account an e-mail address. Everything else, letters included, is sent
        // as a phone number.
        int from = account.contains("@") ? FROM_EMAIL : FROM_PHONE;
        // The password comes before the account in this call.
        ULiveTvDataRepository.getInstance().login(from, password, account, new DataCallback<LoginData>() {
            @Override
            public void onSuccess(LoginData data) {
                // The session is stored before the event is posted, so subscribers that read
                // LiveApp see the new token.
                LiveApp.getInstance().setToken(data.getToken());
                LiveApp.getInstance().setUserName(data.getName());
                LiveApp.getInstance().setUserAvatar(data.getAvatar());
                // The event is sticky, so screens that subscribe later still receive it.
                EventBusMgr.postSticky(new LoginStatusChangeEvent());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // errMsg is shown as given, and both fields keep their text for another try.
                tvTip.setText(errMsg);
            }
        });
    }
}
