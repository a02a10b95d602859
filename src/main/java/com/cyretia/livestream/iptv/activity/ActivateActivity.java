/*
 * Lets the user type an activation code on an on-screen number keyboard, next to their avatar,
 * name and a customer-service QR code. When the input reaches exactly 13 characters, the code is
 * sent to the repository. On success the user info is fetched again, the app-wide VIP flag is set
 * from the expiry timestamp, and the activation panel is swapped for a finish panel. The finish
 * panel counts down with a Runnable that reposts itself on the main handler, then closes the
 * screen.
 */
package com.cyretia.livestream.iptv.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseActivity;
import com.cyretia.livestream.iptv.model.bean.ImgConfig;
import com.cyretia.livestream.iptv.model.bean.UserInfo;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.Configs;
import com.cyretia.livestream.iptv.util.HandlerUtil;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.util.Utils;
import com.cyretia.livestream.iptv.widget.KeyBoardNumberView;
import com.tv.core.main.LiveApp;

public class ActivateActivity extends BaseActivity {
    private KeyBoardNumberView keyBoardNumberView;
    private RelativeLayout llActivate;
    private ImageView ivHead, ivQrCode;
    private TextView tvName;
    private LinearLayout llActivateFinish;
    private TextView tvTimeCount, tvVipTime;
    /**
     * Seconds remaining in the finish countdown. It is decremented before display, so from 5 the
     * screen shows 4s, 3s, 2s, 1s and finishes on the fifth tick, about five seconds after the
     * first post.
     */
    private int count = 5;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count--;
            if (count == 0) {
                finish();
                // Removes any pending copy of this Runnable once the screen is finishing, so it
                // stops reposting.
                HandlerUtil.getInstance().removeRunnable(this);
            } else {
                tvTimeCount.setText(count + "s");
                HandlerUtil.getInstance().mainPostDelay(this, 1000);
            }
        }
    };

    /**
     * Avatar and name come from the app-wide user data, with a default drawable and the login
     * string used when they are empty. The QR image is loaded only when the image config exists
     * and has a non-empty URL.
     */
    private void showUserInfo() {
        String headUrl = LiveApp.getInstance().getUserAvatar();
        if (!TextUtils.isEmpty(headUrl)) {
            ImageLoader.displayCircleImage(this, headUrl, ivHead);
        } else {
            ImageLoader.displayCircleImage(this, getResources().getDrawable(R.drawable.ic_default_head), ivHead);
        }
        String userName = LiveApp.getInstance().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            tvName.setText(userName);
        } else {
            tvName.setText(R.string.login);
        }
        ImgConfig imgConfig = Configs.getImgConfig();
        if (imgConfig != null && !TextUtils.isEmpty(imgConfig.getQrcodeKefu())) {
            ImageLoader.displayImage(this, imgConfig.getQrcodeKefu(), ivQrCode);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);

        keyBoardNumberView = (KeyBoardNumberView) findViewById(R.id.key_board_number_view);
        llActivate = (RelativeLayout) findViewById(R.id.ll_activate);
        ivHead = (ImageView) findViewById(R.id.iv_activate_user_head);
        tvName = (TextView) findViewById(R.id.tv_activate_user_name);
        ivQrCode = (ImageView) findViewById(R.id.iv_activate_customer_service);
        llActivateFinish = (LinearLayout) findViewById(R.id.ll_activate_finish);
        tvTimeCount = (TextView) findViewById(R.id.tv_activate_finish_count);
        tvVipTime = (TextView) findViewById(R.id.tv_activate_finish_time);
        // The screen starts in the input state; the finish panel appears only after a successful
        // activation and user-info fetch.
        llActivate.setVisibility(View.VISIBLE);
        llActivateFinish.setVisibility(View.GONE);
        showUserInfo();
        keyBoardNumberView.setOnInputListener(new KeyBoardNumberView.OnInputListener() {
            @Override
            public void OnInput(String msg) {
                // Only an exact length of 13 sends a request. Any other length hides the error
                // tip.
                if (msg.length() == 13) {
                    ULiveTvDataRepository.getInstance().activate(msg, new DataCallback<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            // User info is fetched again after activation so the new expiry time
                            // can be read.
                            ULiveTvDataRepository.getInstance().getUserInfo(new DataCallback<UserInfo>() {
                                @Override
                                public void onSuccess(UserInfo data) {
                                    llActivate.setVisibility(View.GONE);

                                    String expireTime = data.getExpireTime();
                                    if (!TextUtils.isEmpty(expireTime)) {
                                        tvVipTime.setText(getResources().getString(R.string.vip_time,
                                                Utils.formatDate("yyyy年MM月dd日", Long.valueOf(data.getExpireTime()) * 1000)));
                                        // The user counts as VIP unless the current time is
                                        // strictly past the expiry, so a value exactly equal to
                                        // now still counts as VIP.
                                        if (System.currentTimeMillis() > Long.valueOf(expireTime) * 1000) {
                                            LiveApp.getInstance().setIsVip(false);
                                        } else {
                                            LiveApp.getInstance().setIsVip(true);
                                        }
                                    } else {
                                        // With an empty expiry the VIP flag is cleared and the
                                        // date text is left unset.
                                        LiveApp.getInstance().setIsVip(false);
                                    }
                                    llActivateFinish.setVisibility(View.VISIBLE);
                                    // Starts the countdown one second after the finish panel
                                    // appears.
                                    HandlerUtil.getInstance().mainPostDelay(runnable,1000);
                                }

                                @Override
                                public void onFail(int errCode, String errMsg) {
                                    // If the user-info fetch fails, only the VIP flag is cleared;
                                    // the activation panel stays visible.
                                    LiveApp.getInstance().setIsVip(false);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            // Shows the tip for an invalid code; the keyboard keeps its input so
                            // the user can correct it.
                            keyBoardNumberView.setErrorTip(getString(R.string.please_inout_correct_code));
                            keyBoardNumberView.showErrorTip(true);
                        }

                    });
                } else {
                    keyBoardNumberView.showErrorTip(false);
                }

            }

            @Override
            public void dataExpired() {

            }
        });
    }

}
