/*
 * Shows a two-tab screen on a TV D-pad, with a history tab and a collect tab on the left and, in
 * one container, a HistoryFragment and a WatchFragment stacked so that one is shown and the other
 * hidden. onCreate binds the tabs and routes their focus and key events back into this activity,
 * then initDefaultFragment picks the starting tab from the launch intent. Focus moving onto a tab
 * calls switchFragment, which swaps the visible fragment and reports a page_view event.
 * mCurrentFragment is the shared record of the visible tab; other code can read it, overwrite it,
 * or ask for focus to return to the matching tab through the public methods.
 */
package com.cyretia.livestream.iptv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseActivity;
import com.cyretia.livestream.iptv.fragment.HistoryFragment;
import com.cyretia.livestream.iptv.fragment.WatchFragment;
import com.cyretia.livestream.iptv.util.HsEventStaticUploader;
import com.tv.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class HistoryCollectActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnKeyListener{
    private LinearLayout mLinearHistory;
    private LinearLayout mLinearCollect;
    private TextView mTvHistory;
    private TextView mTvCollect;
    private ImageView mImHistory;
    private ImageView mImCollect;

    private WatchFragment watchFragment;
    private HistoryFragment historyFragment;

    /**
     * Index of the visible tab: 0 is history, 1 is collect. It starts at -1 (no tab yet), so the
     * first switchFragment always hides the other fragment.
     */
    private int mCurrentFragment = -1;
    private boolean stop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_collect);
        mLinearHistory = findViewById(R.id.ll_histroy);
        mLinearCollect = findViewById(R.id.ll_collect);
        mTvHistory = findViewById(R.id.tv_history);
        mTvCollect = findViewById(R.id.tv_collect);
        mImHistory = findViewById(R.id.im_history);
        mImCollect = findViewById(R.id.im_collect);

        // Gaining focus on a tab switches the fragment, and D-pad keys on a tab either move focus
        // into the content or restyle the other tab.
        mLinearHistory.setOnFocusChangeListener(this);
        mLinearCollect.setOnFocusChangeListener(this);
        mLinearHistory.setOnKeyListener(this);
        mLinearCollect.setOnKeyListener(this);

        // This must run after the views are bound, because it requests focus on them and changes
        // their styling.
        initDefaultFragment();
    }


    private void initFragment() {
        watchFragment = new WatchFragment();
        historyFragment = new HistoryFragment();
    }

    private void initDefaultFragment() {
        int index = 0;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // When the activity is recreated, the FragmentManager restores fragments under their tags,
        // so looking them up first avoids adding a second copy to the container.
        watchFragment = (WatchFragment) fragmentManager.findFragmentByTag(WatchFragment.class.getSimpleName());
        historyFragment = (HistoryFragment) fragmentManager.findFragmentByTag(HistoryFragment.class.getSimpleName());
        // Both fragments are created and added whenever either lookup fails, and each is tagged
        // with its class simple name so the lookup above finds it next time.
        if (watchFragment == null || historyFragment == null) {
            initFragment();
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction
                    .add(R.id.fl_content, watchFragment, WatchFragment.class.getSimpleName())
                    .add(R.id.fl_content, historyFragment, HistoryFragment.class.getSimpleName());
            // The commit is queued, and the hide/show transaction from switchFragment is queued
            // after it, so the fragments are already added when that transaction runs.
            beginTransaction.commit();
        }

        Intent intent = getIntent();
        // A missing extra gives 0 (history), and values above 1 become 0, so 1 opens collect while
        // 2 or 5 open history.
        index = intent.getIntExtra("index",0);
        index = (index > 1)?0:index;
        if (0 == index){
            mLinearHistory.requestFocus();
        }else {
            // When the screen opens on collect, the history tab gets its unfocused look: dimmed
            // text and the normal icon.
            mTvHistory.setTextColor(mContext.getResources().getColor(R.color.white_80));
            mImHistory.setImageResource(R.drawable.ic_histroy_normal);
            mLinearCollect.requestFocus();
        }
        // If the focus request above has already switched to this index, this call returns at once
        // because the position is already current.
        switchFragment(index);
        Map<String, String> map = new HashMap<>();
        map.put("page_name", "观看历史");
        HsEventStaticUploader.reportEvent("page_view", map);

    }

    /**
     * Returns early when the position is already current, so repeated focus events do not repeat
     * the transaction or the event report. mCurrentFragment is updated before the transaction, so
     * it changes even if the transaction throws. A position other than 0 or 1 changes
     * mCurrentFragment but shows nothing new.
     */
    private void switchFragment(int position) {
        int fragmentPosition = position;
        if (mCurrentFragment==position){
            return;
        }
        mCurrentFragment = position;
        try {
            LogUtil.v(getPageName()+"==do switchFragment===" + position);
            FragmentManager fragmentManager = getSupportFragmentManager();
            Map<String, String> map = new HashMap<>();

            switch (fragmentPosition) {
                case 0:
                    // commitAllowingStateLoss lets the switch go through even after the activity
                    // state has been saved, because focus events can still arrive at that point.
                    fragmentManager.beginTransaction().hide(watchFragment).show(historyFragment).commitAllowingStateLoss();
                    map.put("page_name", "观看历史");
                    HsEventStaticUploader.reportEvent("page_view", map);

                    break;
                case 1:
                    fragmentManager.beginTransaction().show(watchFragment).hide(historyFragment).commitAllowingStateLoss();
                    map.put("page_name", "我的收藏");
                    HsEventStaticUploader.reportEvent("page_view", map);

                    break;

            }
        } catch (Exception e) {
            LogUtil.v("fail switchFragment===" + Log.getStackTraceString(e));
        }

    }
    /**
     * The index becomes the "index" extra that initDefaultFragment reads: 0 for history, 1 for
     * collect.
     */
    public static void launchActivity(Context context,int index){
        Intent intent = new Intent(context, HistoryCollectActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()){
            case R.id.ll_histroy:
                if (b){
                    mLinearHistory.setBackgroundResource(R.drawable.bg_histroy_bg);
                    mTvHistory.setTextColor(mContext.getResources().getColor(R.color.white));
                    mImHistory.setImageResource(R.drawable.ic_history_focus);
                    switchFragment(0);
                }
                break;
            case R.id.ll_collect:
                if (b){
                    mLinearCollect.setBackgroundResource(R.drawable.bg_histroy_bg);
                    mTvCollect.setTextColor(mContext.getResources().getColor(R.color.white));
                    mImCollect.setImageResource(R.drawable.ic_history_collect_focus);
                    switchFragment(1);

                }
                break;

        }
    }

    /**
     * Moves focus back to the tab for the current fragment. When no tab has been chosen yet (-1),
     * nothing happens.
     */
    public void requestFocus() {
        if (mCurrentFragment == 0){
            mLinearHistory.requestFocus();
        }else if (mCurrentFragment == 1){
            mLinearCollect.requestFocus();
        }

    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        switch (view.getId()){
            case R.id.ll_histroy:
                if (keyEvent.getAction() ==KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_DPAD_RIGHT){
                    // When history has nothing to show, RIGHT is consumed but focus stays on the
                    // tab.
                    if (historyFragment.noData()){
                        return true;
                    }
                    // This selected style (dark background, blue text, select icon) marks the tab
                    // whose content now holds focus.
                    mLinearHistory.setBackgroundResource(R.color.color_292A35);
                    mTvHistory.setTextColor(mContext.getResources().getColor(R.color.color_3395FF));
                    mImHistory.setImageResource(R.drawable.ic_history_select);

                    historyFragment.reqDefaultFocus();
                    return true;
                }else if (keyEvent.getAction() ==KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_DPAD_DOWN){
                    // The collect tab is styled as focused and its fragment is shown before the
                    // framework moves focus down. The history tab is then dimmed.
                    mLinearCollect.setBackgroundResource(R.drawable.bg_histroy_bg);
                    mTvCollect.setTextColor(mContext.getResources().getColor(R.color.white));
                    mImCollect.setImageResource(R.drawable.ic_history_collect_focus);
                    switchFragment(1);

                    mTvHistory.setTextColor(mContext.getResources().getColor(R.color.white_80));
                    mImHistory.setImageResource(R.drawable.ic_histroy_normal);
                }

                break;
            case R.id.ll_collect:
                if (keyEvent.getAction() ==KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_DPAD_RIGHT){
                    mLinearCollect.setBackgroundResource(R.color.color_292A35);
                    mTvCollect.setTextColor(mContext.getResources().getColor(R.color.color_3395FF));
                    mImCollect.setImageResource(R.drawable.ic_history_collect_select);
                    watchFragment.reqDefaultFocus();
                    return true;

                }else if (keyEvent.getAction() ==KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_DPAD_UP){
                    mLinearHistory.setBackgroundResource(R.drawable.bg_histroy_bg);
                    mTvHistory.setTextColor(mContext.getResources().getColor(R.color.white));
                    mImHistory.setImageResource(R.drawable.ic_history_focus);
                    switchFragment(0);

                    mTvCollect.setTextColor(mContext.getResources().getColor(R.color.white_80));
                    mImCollect.setImageResource(R.drawable.ic_history_collect_normal);
                }
                break;

        }

        return false;
    }

    public int getmCurrentFragment() {
        return mCurrentFragment;
    }


    /**
     * Applies the same selected style that RIGHT on the collect tab applies.
     */
    public void refreshCollect(){
        mLinearCollect.setBackgroundResource(R.color.color_292A35);
        mTvCollect.setTextColor(mContext.getResources().getColor(R.color.color_3395FF));
        mImCollect.setImageResource(R.drawable.ic_history_collect_select);
    }

    /**
     * Sets the value without running a transaction, so a later switchFragment with the same
     * position is skipped.
     */
    public void setmCurrentFragment(int position){
        mCurrentFragment = position;
    }
}
