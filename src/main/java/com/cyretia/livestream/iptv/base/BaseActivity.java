package com.cyretia.livestream.iptv.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyretia.livestream.iptv.widget.toast.CommonToast;

/**
 * Base of the app's activities. The page parameters (the start intent's extras, as PageRouter puts
 * them) reach handlePageParams inside onCreate, before the subclass's own onCreate code runs.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    /**
     * This stays null until setPageName is called.
     */
    protected String pageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set before handlePageParams, so subclasses can use it there.
        mContext = this;
        Bundle extras = getIntent().getExtras();
        // The bundle is never null: a start without extras passes an empty Bundle, so subclasses
        // can read keys without a null check.
        handlePageParams(extras != null ? extras : new Bundle());
    }

    /**
     * Receives the page parameters; an empty Bundle when the page was started without any.
     */
    protected void handlePageParams(Bundle bundle) {
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void showToast(String msg) {
        CommonToast.showToast(msg);
    }
}
