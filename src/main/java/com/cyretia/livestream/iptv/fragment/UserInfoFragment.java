/*
 * Shows the signed-in user's profile: name, login-type icon, email, VIP expiry and avatar, with
 * Open VIP and Log Out buttons. The profile is fetched from the repository whenever a token
 * exists, on view creation, on onResume and on loadData, and showUserInfo fills the views and sets
 * the global VIP flag from the expiry time. Log Out opens a confirm dialog; confirming signs out
 * of Google if an account is cached, clears the stored session, switches MainActivity's page and
 * starts LoginActivity. D-pad left from either button hands focus back to MainActivity's menu.
 */
package com.cyretia.livestream.iptv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.ActivateActivity;
import com.cyretia.livestream.iptv.activity.LoginActivity;
import com.cyretia.livestream.iptv.activity.MainActivity;
import com.cyretia.livestream.iptv.base.BaseFragment;
import com.cyretia.livestream.iptv.model.bean.UserInfo;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.util.Utils;
import com.cyretia.livestream.iptv.widget.LogoutDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tv.core.main.LiveApp;

/*
 * 个人中心
 *
 * */
public class UserInfoFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnKeyListener {

    private String TAG = getClass().getSimpleName();
    private LinearLayout llInfoName, btnOpenVip, btnLogout;
    private TextView tvInfoName, tvInfoEmail, tvDeadline, tvOpenVip, tvLogout;
    private ImageView ivOpenVip, ivInfoHead, ivInfoLoginType, ivInfoVip;
    private LogoutDialog logoutDialog;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Passed to requestIdToken when the Google sign-in client is built.
     */
    private String googleServerClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    /**
     * initView needs the inflated views, and the listeners need the buttons it finds, so the order
     * inside this method matters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        initView(view);//加载子控件
        initListener();//设置焦点、按键与点击事件监听
        initGoogleSignInClient();
        return view;
    }

    private void initView(View v) {
        llInfoName = v.findViewById(R.id.ll_info_name);
        btnOpenVip = v.findViewById(R.id.ll_btn_open_vip);
        btnLogout = v.findViewById(R.id.ll_btn_log_out);
        tvInfoName = v.findViewById(R.id.tv_info_name);
        tvInfoEmail = v.findViewById(R.id.tv_info_email);
        tvDeadline = v.findViewById(R.id.tv_info_deadline);
        tvOpenVip = v.findViewById(R.id.tv_open_vip);
        tvLogout = v.findViewById(R.id.tv_log_out);
        ivOpenVip = v.findViewById(R.id.iv_open_vip);
        ivInfoHead = v.findViewById(R.id.iv_info_head);
        ivInfoLoginType = v.findViewById(R.id.iv_info_login_type);
        ivInfoVip = v.findViewById(R.id.iv_info_vip);
        // With an empty token there is no session, so nothing is fetched and the views keep their
        // layout values.
        if(!TextUtils.isEmpty(LiveApp.getInstance().getToken())){
            getUserInfo();
        }

        //默认设置初始值
        tvDeadline.setVisibility(View.GONE);
        btnOpenVip.setVisibility(View.GONE);
        ivInfoVip.setVisibility(View.GONE);
    }

    /**
     * Refreshes the profile on return to this screen, for example after the VIP purchase screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        if(!TextUtils.isEmpty(LiveApp.getInstance().getToken())){
            getUserInfo();
        }
    }

    private void initGoogleSignInClient(){
        // 初始化gms账户服务
        GoogleSignInOptions gso=new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(googleServerClientId)//客户端id
                .build();
        // Uses mContext from BaseFragment; the client is later used only by logout.
        mGoogleSignInClient= GoogleSignIn.getClient(mContext,gso);
    }

    /**
     * 弹出或者隐藏dialog
     * <p>
     * return true隐藏  false弹出
     */
    public boolean showLogoutDialog() {
        // Acts as a toggle. One dialog instance is created once and reused, so its listener is
        // registered only once.
        if (logoutDialog != null && logoutDialog.isAdded()) {
            logoutDialog.dismissAllowingStateLoss();
            return true;
        } else {
            if (logoutDialog == null) {
                logoutDialog = LogoutDialog.newInstance();
                logoutDialog.setOnLogoutDialogListener(new LogoutDialog.OnLogoutDialogListener() {
                    @Override
                    public void sure() {
                        logout();
                    }

                    @Override
                    public void cancel() { }
                });
            }

            // getActivity() is not null-checked here, so this must only run while the fragment is
            // attached.
            logoutDialog.showSelf(getActivity().getSupportFragmentManager(), "ExitDialog");
            return false;
        }
    }

    /**
     * Local sign-out does not wait for either network call. The token, name, avatar and VIP flag
     * are cleared at once, whatever the server returns.
     */
    private void logout() {
        //谷歌登录，退出登录；
        if(GoogleSignIn.getLastSignedInAccount(mContext)!=null){
            // 如果该用户之前登陆过此应用，此时拿到的account就不为空。
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            LogUtil.e(TAG,"退出登录");
                        }
                    });
        }

        // Both callbacks are empty, so a failed server logout is not reported.
        ULiveTvDataRepository.getInstance().logout(new DataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
        LiveApp.getInstance().setToken("");
        LiveApp.getInstance().setUserName("");
        LiveApp.getInstance().setUserAvatar("");
        LiveApp.getInstance().setIsVip(false);
        // Page switching only happens under MainActivity; the login screen is started in either
        // case.
        FragmentActivity activity = getActivity();
        if(activity!=null && activity instanceof MainActivity){
            ((MainActivity)activity).showSpecialPage(1);
        }

        // Started through the activity, not the fragment, so the activity's onActivityResult gets
        // the result for this request code.
        Intent intent=new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivityForResult(intent,54321);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Both buttons share this fragment as focus and key listener; onFocusChange and onKey tell
        // them apart by view id.
        btnOpenVip.setOnFocusChangeListener(this);
        btnLogout.setOnFocusChangeListener(this);
        btnOpenVip.setOnKeyListener(this);
        btnLogout.setOnKeyListener(this);
        btnOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),ActivateActivity.class));
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog();
            }
        });
    }

    /**
     * The same request can run from initView, onResume and loadData, so it may be issued more than
     * once per visit.
     */
    private void getUserInfo() {
        ULiveTvDataRepository.getInstance().getUserInfo(new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The reply can come after the fragment has left its activity; resource and
                // getString calls in showUserInfo would throw then.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                showUserInfo(data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed fetch clears the VIP flag but leaves the views as they were.
                LiveApp.getInstance().setIsVip(false);
            }
        });
    }

    @Override
    public void reqDefaultFocus() {
        btnLogout.requestFocus();
    }

    @Override
    public void loadData() {
        LogUtil.d(TAG, "loadData");
        if(!TextUtils.isEmpty(LiveApp.getInstance().getToken())){
            getUserInfo();
        }

    }

    private void showUserInfo(UserInfo u) {
        // Each button names itself as its own next-focus target in one direction. That stops D-pad
        // down/up from leaving it. The logout click is set once in initListener.
        btnLogout.setNextFocusDownId(R.id.ll_btn_log_out);
        btnOpenVip.setNextFocusUpId(R.id.ll_btn_open_vip);

        // An empty name hides both the name row and its text view.
        String name = u.getName();
        if (!TextUtils.isEmpty(name)) {
            llInfoName.setVisibility(View.VISIBLE);
            tvInfoName.setVisibility(View.VISIBLE);
            tvInfoName.setText(name);

        } else {
            llInfoName.setVisibility(View.GONE);
            tvInfoName.setVisibility(View.GONE);
        }

        // 11 shows the email icon, 12 the Google icon, and any other value the phone icon.
        int loginType = u.getLoginType();
        if (loginType == 11) {
            ivInfoLoginType.setImageDrawable(getResources().getDrawable(R.drawable.ic_email_rt));
        } else if (loginType == 12) {
            ivInfoLoginType.setImageDrawable(getResources().getDrawable(R.drawable.ic_google_rt));
        } else {
            ivInfoLoginType.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone_rt));
        }

        String email = u.getEmail();
        if (!TextUtils.isEmpty(email)) {
            tvInfoEmail.setVisibility(View.VISIBLE);
            tvInfoEmail.setText(email);
        } else {
            tvInfoEmail.setVisibility(View.GONE);
        }

        // The expiry is a string of seconds. A non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        String time = u.getExpireTime();
        if (!TextUtils.isEmpty(time)) {
            // The seconds are scaled to milliseconds before comparing with the clock. Example:
            // "1000" becomes 1000000 ms, which is already past, so the VIP flag is cleared and the
            // subscribe text is shown.
            if(System.currentTimeMillis()> Long.valueOf(time)*1000){
                LiveApp.getInstance().setIsVip(false);
                ivInfoVip.setVisibility(View.GONE);
                tvDeadline.setText(R.string.vip_out_date);
                tvOpenVip.setText(R.string.subccribe);
            }else {
                LiveApp.getInstance().setIsVip(true);
                // The expiry is formatted with the pattern given here and put into the vip_time
                // string. The VIP badge shows and the button text switches to the resubscribe
                // wording.
                tvDeadline.setText(getString(R.string.vip_time, Utils.formatDate("yyyy年MM月dd日",Long.valueOf(time)*1000)));
                ivInfoVip.setVisibility(View.VISIBLE);
                tvOpenVip.setText(R.string.resubccribe);
            }
        } else {
            // No expiry string means no subscription: the flag is cleared and the not-VIP text is
            // used.
            LiveApp.getInstance().setIsVip(false);
            tvDeadline.setText(R.string.not_vip_open_now);
            tvOpenVip.setText(R.string.subccribe);
            ivInfoVip.setVisibility(View.GONE);
        }

        // A missing avatar shows the default head drawable, also cropped to a circle.
        String avatar = u.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.displayCircleImage(getActivity(), avatar, ivInfoHead);
        } else {
            ImageLoader.displayCircleImage(getActivity(), getActivity().getResources().getDrawable(R.drawable.ic_default_head), ivInfoHead);
        }
    }

    /**
     * Changes only colors and the icon on focus; the focus movement itself is not changed here.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.ll_btn_log_out://退出登录按钮
                if (b) {
                    tvLogout.setTextColor(getActivity().getResources().getColor(R.color.white));
                } else {
                    tvLogout.setTextColor(getActivity().getResources().getColor(R.color.white_80));
                }
                break;
            case R.id.ll_btn_open_vip:
                if (b) {
                    ivOpenVip.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_btn_vip_logo_focus));
                    tvOpenVip.setTextColor(getActivity().getResources().getColor(R.color.white));
                } else {
                    ivOpenVip.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_btn_vip_logo_normal));
                    tvOpenVip.setTextColor(getActivity().getResources().getColor(R.color.color_EEC09C));
                }
                break;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only key-down is handled, so the matching key-up is not acted on.
        if(keyEvent.getAction()==KeyEvent.ACTION_DOWN){
            if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
                // Consumed only when the host is MainActivity. Otherwise false is returned and the
                // normal focus search runs.
                if(view.getId()==R.id.ll_btn_open_vip || view.getId()==R.id.ll_btn_log_out){
                    FragmentActivity activity = getActivity();
                    if(activity!=null && activity instanceof MainActivity){
                        ((MainActivity)activity).reqMenus(5);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
