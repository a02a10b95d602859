/*
 * Shows a titled page of text that scrolls. startAct packs a title and URL into a Bundle for
 * PageRouter, and handlePageParams reads them back into fields. onCreate uses the title both as
 * the heading and to pick which text file the repository reads: one title selects the user file,
 * another the privacy file, and any other title leaves the content empty. onCreate does not read
 * the stored URL.
 */
package com.cyretia.livestream.iptv.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.base.BaseActivity;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.PageRouter;

public class AgreementActivity extends BaseActivity {
    private TextView tvTitle, tvContent;
    private String title, url, content;

    public static String KEY_TITLE="title";
    public static String KEY_URL="url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        tvTitle = (TextView) findViewById(R.id.tv_agreement_title);
        tvContent = (TextView) findViewById(R.id.tv_agreement_content);
        // title must already hold the value from handlePageParams at this point, or the heading is
        // set to null.
        tvTitle.setText(title);

        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSerifCN-Bold.otf");
        tvTitle.setTypeface(typeface1);

        // Lets long agreement text scroll inside the TextView instead of being cut off.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        // An exact string comparison, so only the two titles passed by AboutActivity load any
        // text.
        if ("星视界用户协议".equals(title)) {
            ULiveTvDataRepository.getInstance().readTxt("zh_user.txt", new DataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // An empty result leaves the content unchanged, and a failure is ignored,
                    // leaving the text view as it was.
                    if (!TextUtils.isEmpty(data)) {
                        tvContent.setText(data);
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {

                }
            });
        } else if ("星视界隐私政策".equals(title)) {
            ULiveTvDataRepository.getInstance().readTxt("zh_privacy.txt", new DataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        tvContent.setText(data);
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {

                }
            });
        }

    }

    /**
     * The bundle keys here must match the ones handlePageParams reads.
     */
    public static void startAct(Context mContext, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_URL, url);
        PageRouter.goPage(mContext, AgreementActivity.class, bundle);
    }

    @Override
    protected void handlePageParams(Bundle bundle) {
        super.handlePageParams(bundle);
        // A missing key gives null, which later means no text file is chosen.
        title = bundle.getString(KEY_TITLE);
        url = bundle.getString(KEY_URL);
    }
}
