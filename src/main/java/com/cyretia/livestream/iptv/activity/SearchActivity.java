/*
 * Runs a TV search screen where an on-screen key panel (SearchNumView) appends characters to a
 * text field, and a TextWatcher reacts to every change. An empty field shows a two-column
 * recommendation grid, loaded from ULiveTvDataRepository and then cached in searchRecommendData. A
 * non-empty field schedules a delayed search through one shared Runnable on HandlerUtil's handler;
 * each newer edit, each loadRecommend call and detaching from the window cancel it. Search
 * responses whose keyword no longer matches the field are dropped, and the rest fill a four-column
 * result grid or the no-data view. Clicks in either grid open LiveActivity or VodVideoInfoActivity
 * by item type, and D-pad moves past a grid edge either shake the item, advance the selection, or
 * send focus back to the delete button.
 */
package com.cyretia.livestream.iptv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.adapter.SearchCardAdapter;
import com.cyretia.livestream.iptv.adapter.SearchRecommendAdapter;
import com.cyretia.livestream.iptv.base.BaseActivity;
import com.cyretia.livestream.iptv.model.bean.SearchRecommendData;
import com.cyretia.livestream.iptv.model.bean.SearchResultData;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.HandlerUtil;
import com.cyretia.livestream.iptv.util.HsEventStaticUploader;
import com.cyretia.livestream.iptv.util.LeftMenuHelper;
import com.cyretia.livestream.iptv.util.PageRouter;
import com.cyretia.livestream.iptv.util.SearchNumCallback;
import com.cyretia.livestream.iptv.widget.SearchNumView;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewFocusedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.libflow.utils.AnimationUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles focus and click for two views only: the clear button (search_clear) and the
 * delete-one-character button (ll_search_del). Any other view id falls through to the default
 * branches and does nothing.
 */
public class SearchActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener
{

    //搜索输入框前的删除
    private LinearLayout mLinearBack;

    //搜索激活提示TextView
    private TextView mTvSearchTip;

    //清除输出内容的布局
    private LinearLayout mLinearclear;

    //搜索推荐title
    private TextView tvRecommendTitle;

    //搜索推荐列表
    private VerticalGridView searchRv;

    //搜索内容激活提示布局
    private LinearLayout mLinearSearchTip;

    //清除图标
    private TextView mTvClear;
    /**
     * Label and icon of the delete button. onFocusChange swaps their colour and drawable.
     */
    private TextView mTvDel;
    private ImageView mImDel;
    private ImageView mImClear;

    //输入框
    private EditText editText;

    /**
     * Four-column grid for search results. Its adapter is replaced on every successful search.
     */
    private VerticalGridView verticalGridView;
    /**
     * Shown when recommendations or search results fail to load or come back empty.
     */
    private LinearLayout noDataTip;
    private View recommendLayout;
    private View resultLayout;
    private TextView resultTv;
    private View emptyView;
    /**
     * On-screen key panel. Its callback appends typed keys to editText and can trigger the delete
     * button.
     */
    private SearchNumView searchNumView;

    /**
     * The field's listener. The null check and remove-then-add in onCreate keep this one instance
     * registered at most once.
     */
    private TextWatcher watcher;

    /**
     * Adapter of the current result grid. handleSuccess builds a new one for each successful
     * search.
     */
    private SearchCardAdapter resListAdapter;
    /**
     * Left panel whose width is animated: it collapses when a result item gains focus and expands
     * when focus leaves the result grid to the left.
     */
    private RelativeLayout mRlLeft;
    /**
     * Cached recommendation response. While it is non-null, loadRecommend only shows the layout
     * and makes no new request.
     */
    private SearchRecommendData searchRecommendData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_search);
        mLinearclear = findViewById(R.id.search_clear);
        mLinearBack = findViewById(R.id.ll_search_del);

        mLinearSearchTip = findViewById(R.id.ll_search_tip);
        mTvSearchTip = findViewById(R.id.tv_search_tip);

        tvRecommendTitle = findViewById(R.id.search_result_title);
        searchRv = findViewById(R.id.search_recommend_rv);
        // Recommendation grid uses two columns with a scaled 20 px horizontal gap.
        searchRv.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(20));
        searchRv.setNumColumns(2);


        mTvClear = findViewById(R.id.tv_clear);
        mTvDel = findViewById(R.id.tv_del);
        mImDel = findViewById(R.id.im_del);
        mImClear = findViewById(R.id.im_clear);

        mRlLeft = findViewById(R.id.rl_left);

        // Both buttons report to this activity's onFocusChange and onClick, which tell them apart
        // by view id.
        mLinearclear.setOnFocusChangeListener(this);
        mLinearclear.setOnClickListener(this);

        mLinearBack.setOnFocusChangeListener(this);
        mLinearBack.setOnClickListener(this);

        //获取输入框内容控件
        editText = (EditText) findViewById(R.id.search_keytv);
        // The typeface is read from the app's assets on each onCreate and used only for the
        // recommendation title.
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSerifCN-Bold.otf");
        tvRecommendTitle.setTypeface(fontFace);

        // Colours the hint by character index: 0..6 grey, 6..9 yellow, 9..10 grey, 10..12 yellow.
        // The indices must be kept in step with the hint text if it changes. Each range gets its
        // own span object, since Spannable keeps one range per span object.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("请输入影片的首字母或全拼");
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#99FFFFFF"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FFDD54"));
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#FFDD54"));
        stringBuilder.setSpan(span1, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(span2, 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), 9, 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(span3, 10, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvSearchTip.setText(stringBuilder);

        recommendLayout = findViewById(R.id.search_recommend_layout);
        resultLayout = findViewById(R.id.search_channel_layout);

        noDataTip = findViewById(R.id.linear_no_data);

        searchNumView = findViewById(R.id.search_num);
        verticalGridView = findViewById(R.id.search_channel_rv);
        // Result grid uses four columns with scaled 44 px gaps in both directions.
        verticalGridView.setNumColumns(4);
        verticalGridView.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(44));
        verticalGridView.setVerticalSpacing(ScaleCalculator.getInstance().scaleHeight(44));
        resultTv = findViewById(R.id.search_channel_content);


        // Key panel callbacks. Every change they make to the field goes through setText, so the
        // TextWatcher decides whether to search or to show recommendations.
        searchNumView.setCallback(new SearchNumCallback()
        {
            @Override
            public void clickNum(String num)
            {
                // An empty key is ignored, so the field is not rewritten with the same text.
                if (TextUtils.isEmpty(num))
                {
                    return;
                }
                String text = editText.getText().toString();
                // Rebuilds the text as old text plus the key, for example "ab" plus "c" gives
                // "abc", which fires afterTextChanged and restarts the delayed search.
                editText.setText(text + num);
            }

            @Override
            public void callDismiss()
            {
                // Dismiss from the panel acts as one delete press when the field has text.
                // performClick runs onClick's ll_search_del branch, which removes the last
                // character.
                if (editText == null)
                {
                    return;
                }
                String text = editText.getText().toString();
                if (TextUtils.isEmpty(text))
                {
                    return;
                }
                if (mLinearBack != null)
                {
                    mLinearBack.performClick();
                }
            }

            @Override
            public void callKeyUp(View view, boolean isLeft)
            {
                // Shakes horizontally for a left-edge key-up and vertically otherwise, as feedback
                // that focus cannot move further.
                if (isLeft)
                {
                    AnimationUtils.shakeX(view);
                }
                else
                {
                    AnimationUtils.shakeY(view);
                }
            }
        });


        if (watcher == null)
        {
            watcher = new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                }

                @Override
                public void afterTextChanged(Editable editable)
                {
                    // An empty field switches back to the recommendation view. loadRecommend also
                    // cancels any search still pending from earlier keystrokes, so stale results
                    // cannot replace the recommendations.
                    if (editable == null || TextUtils.isEmpty(editable.toString()))
                    {
                        noDataTip.setVisibility(View.GONE);
                        mLinearSearchTip.setVisibility(View.VISIBLE);
                        recommendLayout.setVisibility(View.VISIBLE);
                        resultLayout.setVisibility(View.GONE);
                        loadRecommend();
                        return;
                    }
                    // Non-empty text hides the input hint and starts or restarts the delayed
                    // search.
                    mLinearSearchTip.setVisibility(View.GONE);
                    startSearch();
                }
            };
        }
        editText.removeTextChangedListener(watcher);
        editText.addTextChangedListener(watcher);
        // Recommendations load at start-up because the field begins empty and setting up the
        // watcher does not fire it.
        loadRecommend();

        // Reports a page_view analytics event carrying this screen's page name.
        Map<String, String> busAnalysisParam = new HashMap<>();
        busAnalysisParam.put("page_name", "搜索");
        HsEventStaticUploader.reportEvent("page_view", busAnalysisParam);
    }

    /**
     * Shows the recommendation grid, fetching it only if nothing is cached. A successful response
     * is cached before its items are checked; a failure caches nothing, so the next empty field
     * asks again.
     */
    public void loadRecommend()
    {
        // Cancels the pending search, which is found by identity because getSearchRunnable always
        // returns the same object.
        HandlerUtil.getInstance().getHandler().removeCallbacks(getSearchRunnable());
        if (searchRecommendData != null)
        {
            recommendLayout.setVisibility(View.VISIBLE);
            return;
        }

        ULiveTvDataRepository.getInstance().getSearchRecommendData(new DataCallback<SearchRecommendData>()
        {
            @Override
            public void onSuccess(SearchRecommendData recommendData)
            {
                searchRecommendData = recommendData;
                if (recommendData != null && recommendData.getDataItems() != null
                        && !recommendData.getDataItems().isEmpty())
                {

                    // Non-empty items replace the grid's adapter and hide the no-data view. A null
                    // response or an empty item list falls to the else branch.
                    noDataTip.setVisibility(View.GONE);
                    recommendLayout.setVisibility(View.VISIBLE);
                    SearchRecommendAdapter adapter = new SearchRecommendAdapter(mContext);
                    adapter.setData(recommendData.getDataItems());
                    searchRv.setAdapter(adapter);
                    adapter.setOverstepBorderListener(new OverstepBorderListener()
                    {
                        @Override
                        public boolean onOverstepBorder(View view, Presenter.ViewHolder viewHolder,
                                                        int direction)
                        {
                            // direction: 0 left, 1 up, 2 right, 3 down
                            if (direction == OVERSTEP_LEFT)
                            {
                                // Leaving the grid to the left moves focus to the delete button
                                // beside the input field.
                                mLinearBack.requestFocus();
                                return true;
                            }
                            else if (direction == OVERSTEP_TOP || direction == OVERSTEP_BOTTOM)
                            {
                                // The top and bottom edges of the grid shake the item and consume
                                // the key.
                                AnimationUtils.shakeY(viewHolder.view);
                                return true;
                            }
                            else if (direction == OVERSTEP_RIGHT)
                            {
                                // Right moves selection to the next position unless the selected
                                // position equals the last item's index. In that case
                                // the item shakes. Returning true consumes the key in both cases.
                                if (searchRv.getSelectedPosition() != searchRv.getAdapter().getItemCount() - 1)
                                {
                                    searchRv.setSelectedPosition(searchRv.getSelectedPosition() + 1);
                                    searchRv.requestFocus();
                                }
                                else
                                {
                                    AnimationUtils.shakeX(viewHolder.view);
                                }
                                return true;
                            }
                            else if (direction == OVERSTEP_BOTTOM)
                            {
                                if (searchRv.getSelectedPosition() != searchRv.getAdapter().getItemCount() - 1)
                                {
                                    searchRv.setSelectedPosition(searchRv.getSelectedPosition() + 1);
                                    searchRv.requestFocus();
                                    return true;
                                }
                                else
                                {
                                    AnimationUtils.shakeY(viewHolder.view);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });

                    adapter.setOnItemViewClickedListener(new OnItemViewClickedListener()
                    {
                        @Override
                        public void onItemClicked(View containerView, int position,
                                                  Presenter.ViewHolder viewHolder, Object item)
                        {
                            // Only DataItemsBean items are handled, and an item without a content
                            // id does nothing.
                            if (item instanceof SearchRecommendData.DataItemsBean)
                            {
                                SearchRecommendData.DataItemsBean searchData
                                        = (SearchRecommendData.DataItemsBean) item;
                                String id = searchData.getContentId();
                                int type = searchData.getType();

                                if (TextUtils.isEmpty(id))
                                {
                                    return;
                                }
                                Bundle bundle = new Bundle();
                                // Type 1 opens the live player with LiveActivity.KEY_FROM. Every
                                // other type opens the video detail page with a "key_from" extra.
                                // Both carry the id as "cid".
                                if (type == 1)
                                {
                                    Bundle liveBundle = new Bundle();
                                    liveBundle.putString("cid", id);
                                    liveBundle.putString(LiveActivity.KEY_FROM, "热搜推荐");
                                    PageRouter.goPage(mContext, LiveActivity.class, liveBundle);
                                }
                                else
                                {
                                    bundle.putString("cid", id);
                                    bundle.putString("key_from", "热搜推荐");
                                    PageRouter.goPage(mContext, VodVideoInfoActivity.class, bundle);
                                }
                                // The analytics event is sent after navigation starts, with the
                                // item name used for both recommend_name and content_name.
                                Map<String, String> busAnalysisParam = new HashMap<>();
                                busAnalysisParam.put("recommend_name", searchData.getName());
                                busAnalysisParam.put("content_name", searchData.getName());
                                busAnalysisParam.put("content_id", id);
                                HsEventStaticUploader.reportEvent("search_recommend_click", busAnalysisParam);
                            }
                        }
                    });
                }
                else
                {
                    // A response without items gets the same layout as a failed request: the grid
                    // is hidden and the no-data view is shown.
                    recommendLayout.setVisibility(View.GONE);
                    noDataTip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg)
            {
                recommendLayout.setVisibility(View.GONE);
                noDataTip.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Drops a search still waiting on the shared handler once the window is detached, so it
        // does not run against views that are gone.
        HandlerUtil.getInstance().getHandler().removeCallbacks(getSearchRunnable());
    }

    /**
     * Debounces searching: each call cancels the pending Runnable and posts it again, so typing
     * "a", "ab", "abc" within 300 ms sends a single request for "abc". The delay is 100 ms instead
     * when the field is empty.
     */
    private void startSearch()
    {
        HandlerUtil.getInstance().getHandler().removeCallbacks(getSearchRunnable());
        long start = 300L;
        String text = "";
        if (editText != null)
        {
            text = editText.getText().toString();
            if (TextUtils.isEmpty(text))
            {
                start = 100L;
            }
        }

        // Builds the results caption. For text "ab" the content is 全部的'ab'搜索结果 (11 chars): 0..3
        // translucent white, 3..7 blue (both quotes plus "ab"), 7..11 translucent white. The +2
        // counts the two quote marks.
        String content = "全部的'" + text + "'搜索结果";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#99FFFFFF"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#3395FF"));
        stringBuilder.setSpan(span1, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(span2, 3, 3 + text.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), 3 + text.length() + 2,
                content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultTv.setText(stringBuilder);
        // Posts the same shared Runnable, so the next removeCallbacks call can find and cancel it.
        HandlerUtil.getInstance().getHandler().postDelayed(getSearchRunnable(), start);
    }

    private Runnable searchRunnable;
    /**
     * Creates the search Runnable once and reuses it. Handler.removeCallbacks matches by object
     * identity, so a fresh Runnable each time would leave older posts running.
     */
    private Runnable getSearchRunnable()
    {
        if (searchRunnable == null)
        {
            searchRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // Reads the field when the Runnable runs rather than when it is posted, so the
                    // search uses the latest text and is skipped if the field was emptied
                    // meanwhile.
                    if (!TextUtils.isEmpty(editText.getText()))
                    {
                        searchChannel(editText.getText().toString());
                    }
                }
            };
        }
        return searchRunnable;
    }

    /**
     * Sends one keyword search. Both callbacks compare the keyword with the current field text and
     * drop the response if the user has typed since, so an older slow reply cannot overwrite newer
     * results.
     */
    private void searchChannel(String keyWord)
    {
        ULiveTvDataRepository.getInstance().search(keyWord, new DataCallback<SearchResultData>()
        {
            @Override
            public void onSuccess(SearchResultData searchResultData)
            {
                if (!keyWord.equals(editText.getText().toString()))
                {
                    return;
                }
                try
                {
                    // A null response or an empty list counts as no results. If getData() returns
                    // null, size() throws, and the catch below turns that into handleFail too.
                    if (searchResultData == null || searchResultData.getData().size() <= 0)
                    {
                        handleFail();
                        return;
                    }
                    handleSuccess(searchResultData.getData());
                }
                catch (Throwable e)
                {
                    handleFail();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg)
            {
                if (!keyWord.equals(editText.getText().toString()))
                {
                    return;
                }
                handleFail();
            }
        });
    }

    /**
     * Switches to the result grid and attaches a fresh SearchCardAdapter with click, focus and
     * edge listeners before setting the data, so the new list has its listeners when it appears.
     */
    private void handleSuccess(List<SearchResultData.SearchData> data)
    {
        noDataTip.setVisibility(View.GONE);
        recommendLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        resListAdapter = new SearchCardAdapter(mContext);
        verticalGridView.setAdapter(resListAdapter);
        resListAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener()
        {

            @Override
            public void onItemClicked(View containerView, int position,
                                      Presenter.ViewHolder viewHolder, Object item)
            {
                if (item instanceof SearchResultData.SearchData)
                {
                    SearchResultData.SearchData searchData = (SearchResultData.SearchData) item;
                    String id = searchData.getId();
                    int type = searchData.getType();

                    if (TextUtils.isEmpty(id))
                    {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // Type 1 opens the live player and type 2 opens the video detail page, both
                    // tagged with source 搜索. Results of any other type ignore the click.
                    if (type == 1)
                    {
                        bundle.putString("cid", id);
                        bundle.putString(LiveActivity.KEY_FROM, "搜索");
                        PageRouter.goPage(mContext, LiveActivity.class, bundle);
                    }
                    else if (type == 2)
                    {
                        bundle.putString("cid", id);
                        bundle.putString("key_from", "搜索");
                        PageRouter.goPage(mContext, VodVideoInfoActivity.class, bundle);
                    }
                }
            }
        });

        resListAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener()
        {
            @Override
            public void onItemFocusChanged(View containerView,
                                           Presenter.ViewHolder viewHolder,
                                           Object item,
                                           int position,
                                           boolean isSelect)
            {
                // Focusing any result item collapses the left panel to scaled width 0 if it is
                // still visible, giving the grid the full width.
                if (isSelect)
                {
                    if (mRlLeft.getVisibility() == View.VISIBLE)
                    {
                        LeftMenuHelper.performLayoutWidthAnimation(mRlLeft, ScaleCalculator.getInstance().scaleWidth
                                (0));
                    }
                }
            }
        });
        resListAdapter.setOverstepBorderListener(new OverstepBorderListener()
        {
            @Override
            public boolean onOverstepBorder(View containerView,
                                            Presenter.ViewHolder viewHolder,
                                            int direction)
            {
                // direction: 0 left, 1 up, 2 right, 3 down
                if (direction == OVERSTEP_LEFT)
                {
                    // Leaving the grid to the left expands the left panel to scaled width 790
                    // before focus moves to the delete button, which reverses the collapse done on
                    // focus.
                    LeftMenuHelper.performLayoutWidthAnimation(mRlLeft, ScaleCalculator.getInstance().scaleWidth(790));
                    mLinearBack.requestFocus();
                    return true;
                }
                else if (direction == OVERSTEP_TOP)
                {
                    // The top edge only shakes and consumes the key, so focus cannot leave the
                    // grid upward.
                    AnimationUtils.shakeY(viewHolder.view);
                    return true;
                }
                else if (direction == OVERSTEP_RIGHT)
                {
                    // Same right-edge rule as the recommendation list. Selection advances by one
                    // unless it is at the last item's index.
                    if (verticalGridView.getSelectedPosition() != verticalGridView.getAdapter().getItemCount() - 1)
                    {
                        verticalGridView.setSelectedPosition(verticalGridView.getSelectedPosition() + 1);
                        verticalGridView.requestFocus();
                    }
                    else
                    {
                        AnimationUtils.shakeX(viewHolder.view);
                    }
                    return true;
                }
                else if (direction == OVERSTEP_BOTTOM)
                {
                    // Bottom advances the selection by one index rather than one row. For example,
                    // with 10 items, selection 7 moves to 8, and at index 9 the item shakes
                    // instead.
                    if (verticalGridView.getSelectedPosition() != verticalGridView.getAdapter().getItemCount() - 1)
                    {
                        verticalGridView.setSelectedPosition(verticalGridView.getSelectedPosition() + 1);
                        verticalGridView.requestFocus();
                        return true;
                    }
                    else
                    {
                        AnimationUtils.shakeY(viewHolder.view);
                        return true;
                    }
                }
                return false;
            }
        });

        // The adapter gets its data only after setAdapter and the listeners, and
        // notifyDataSetChanged then makes the grid bind the new list.
        resListAdapter.setData(data);
        resListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows only the no-data view and hides both grids. Used for an empty result, a failed
     * request, or an error while reading the response.
     */
    private void handleFail()
    {
        recommendLayout.setVisibility(View.GONE);
        noDataTip.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    /**
     * Starts this screen with a plain intent that carries no extras.
     */
    public static void launchActivity(Context context)
    {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.search_clear:
                // Clearing goes through setText, so the watcher sees empty text, shows
                // recommendations and cancels any pending search.
                editText.setText("");
                resultLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_search_del:
                String text = editText.getText().toString();
                // Nothing happens on an empty field. One character clears the field and hides the
                // results; longer text loses its last character, for example "abc" becomes "ab",
                // which starts a new delayed search.
                if (TextUtils.isEmpty(text))
                {
                    return;
                }
                if (text.length() == 1)
                {
                    editText.setText("");
                    resultLayout.setVisibility(View.GONE);
                }
                else
                {
                    editText.setText(text.substring(0, text.length() - 1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Focused buttons use white text and the _focus icon. Unfocused ones go back to white_80
        // and the normal icon. Each button only changes its own views.
        switch (v.getId())
        {
            case R.id.search_clear:
                if (hasFocus)
                {
                    mTvClear.setTextColor(mContext.getResources().getColor(R.color.white));
                    mImClear.setImageResource(R.drawable.ic_search_clear_focus);
                }
                else
                {
                    mTvClear.setTextColor(mContext.getResources().getColor(R.color.white_80));
                    mImClear.setImageResource(R.drawable.ic_search_clear);
                }
                break;
            case R.id.ll_search_del:
                if (hasFocus)
                {
                    mTvDel.setTextColor(mContext.getResources().getColor(R.color.white));
                    mImDel.setImageResource(R.drawable.ic_search_del_focus);
                }
                else
                {
                    mTvDel.setTextColor(mContext.getResources().getColor(R.color.white_80));
                    mImDel.setImageResource(R.drawable.ic_search_del);
                }

                break;
            default:
                break;
        }
    }
}
