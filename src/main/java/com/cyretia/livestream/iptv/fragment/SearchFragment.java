/*
 * Runs a TV search screen with a query box, a one-row strip of recent search terms and a
 * five-column grid of results. A query sent from the keyboard's search action, or a click on a
 * recent term, goes through handleSearch. handleSearch records the term, saves the term list,
 * switches the visible panel and asks the shared data repository to search. The repository
 * callback then fills the result grid or shows the no-data tip. The showSearchResult flag is read
 * by every BACK handler: BACK first drops from results back to history, then hands focus to the
 * main activity's menu. D-pad handling on the query box is installed only one second after the box
 * gains focus.
 */
package com.cyretia.livestream.iptv.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.MainActivity;
import com.cyretia.livestream.iptv.activity.VideoPlayActivity;
import com.cyretia.livestream.iptv.activity.VodVideoInfoActivity;
import com.cyretia.livestream.iptv.adapter.SearchCardAdapter;
import com.cyretia.livestream.iptv.adapter.SearchHistoryAdapter;
import com.cyretia.livestream.iptv.base.BaseFragment;
import com.cyretia.livestream.iptv.event.AddHistoryListEvent;
import com.cyretia.livestream.iptv.model.bean.SearchResultData;
import com.cyretia.livestream.iptv.model.pagedata.WatchHistory;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.cyretia.livestream.iptv.util.Configs;
import com.cyretia.livestream.iptv.util.EventBusMgr;
import com.cyretia.livestream.iptv.util.HandlerUtil;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.util.PageRouter;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemKeyListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;
import com.ralredor.uicompat.scale.ScaleCalculator;
import com.tv.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the search page; focus moves between the query box, the history row and the result
 * grid through the key and border listeners set up in initView, setOnKey and handleSuccess.
 */
public class SearchFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {


    private static final String TAG = "SearchFragment";

    private EditText edTextSeach;
    private VerticalGridView verticalGridView;
    private SearchCardAdapter resListAdapter;
    private View edtBg;
    private HorizontalGridView historyGridView;
    private LinearLayout noDataTip;
    private ProgressBar loading;
    private SearchHistoryAdapter searchHistoryAdapter;
    private List<String> searchList;
    private View resultContent;
    /**
     * True while the result panel is shown and false while the history row is shown;
     * switchShowResult turns it into view visibility, and it starts false so the history row shows
     * first.
     */
    private boolean showSearchResult = false;




    //定义键盘监听器
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Attached only while the query box has focus. Each layout pass measures how much of the
        // root view sits below the visible window frame, which is the area the soft keyboard
        // covers.
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //获取当前窗口可视区域大小
            edTextSeach.getWindowVisibleDisplayFrame(r);
            int screenHeight = edTextSeach.getRootView().getHeight();
            //r.bottom 为当前窗口的底部距离屏幕顶部的像素距离
            int keypadHeight = screenHeight - r.bottom;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager;
        // initView must run before anything else touches the fields it assigns.
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        resultContent = view.findViewById(R.id.frame_content);
        verticalGridView = view.findViewById(R.id.search_list);
        historyGridView = view.findViewById(R.id.search_history_list);
        edTextSeach = view.findViewById(R.id.edt_search);
        edtBg = view.findViewById(R.id.edt_bg);
        noDataTip = view.findViewById(R.id.linear_no_data);
        loading = view.findViewById(R.id.pb_video_loading);

        // Only the IME search action with non-blank trimmed text is consumed; any other action, or
        // blank text, returns false so the editor's default handling still runs.
        edTextSeach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = v.getText().toString().trim();
                    if (!StringUtils.isEmpty(searchText)) {
                        handleSearch(searchText);
                        return  true;
                    }
                }
                return false;
            }
        });

        edTextSeach.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edtBg.setBackgroundResource(R.drawable.search_bg_focus);
                    // Adding the listener on focus gain and removing it on focus loss keeps the
                    // keyboard measuring limited to the time the box is being edited.
                    edTextSeach.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                    showSoftKeyboard(getContext(), edTextSeach);
                    // Posted on every focus gain, so the key listener is set again each time;
                    // setOnKeyListener holds a single listener, so repeats replace rather than
                    // stack. Until the delay ends, D-pad keys on the box get only the default
                    // handling.
                    HandlerUtil.getInstance().mainPostDelay(new Runnable() {
                        @Override
                        public void run() {
                            setOnKey();
                        }
                    }, 1000);
                } else {
                    edtBg.setBackgroundResource(R.drawable.search_bg);
                    edTextSeach.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                }
            }
        });

        // Spacing is given in design units and scaled by ScaleCalculator to the current screen
        // size.
        verticalGridView.setVerticalSpacing(ScaleCalculator.getInstance().scaleHeight(40));
        verticalGridView.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(50));
        verticalGridView.setNumColumns(5);

        // The saved list can be null; handleSearch replaces a null list with a new one before
        // adding to it.
        searchList = Configs.searchHistoryList();

        searchHistoryAdapter = new SearchHistoryAdapter(getContext());
        searchHistoryAdapter.setData(searchList);

        historyGridView.setNumRows(1);
        historyGridView.setAdapter(searchHistoryAdapter);
        historyGridView.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(25));

        // A history click copies the term into the query box and reruns the full search, which
        // also refreshes the history order and the saved copy.
        searchHistoryAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View containerView, int position, Presenter.ViewHolder vh, Object itemInfo) {
                String data = (String) itemInfo;
                edTextSeach.setText(data);
                handleSearch(data);
            }
        });

        // Moving past the left edge of the row hands focus to the activity menu; moving past the
        // top edge returns focus to the query box. Other directions are left to the grid.
        searchHistoryAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View containerView, Presenter.ViewHolder vh, int dir) {
                if (dir == OVERSTEP_LEFT) {
                    fragmentDisFocus();
                    return true;
                } else if (dir == OVERSTEP_TOP) {
                    reqDefaultFocus();
                    return true;
                }
                return false;
            }
        });

        // BACK from a history item first leaves the result view if it is showing, and otherwise
        // hands focus to the menu. The event is consumed in both cases.
        searchHistoryAdapter.setItemKeyListener(new OnItemKeyListener() {
            @Override
            public boolean onKeyEvent(View containerView, int position, KeyEvent event, int keyCode, Presenter.ViewHolder vh, Object itemInfo) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//只处理down事件
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (showSearchResult) {
                                showSearchResult = false;
                                switchShowResult();
                            } else {
                                fragmentDisFocus();
                            }
                            return true;
                    }
                }
                return false;
            }
        });

        // Applies the starting value of showSearchResult (false), so the result panel is hidden
        // and the history row is visible.
        switchShowResult();
    }

    private void setOnKey() {
        edTextSeach.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//只处理down事件
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // DOWN prefers the history row when it is visible and has items, then
                            // the result grid. The key is consumed even when neither target
                            // applies, so focus stays on the box.
                            if (historyGridView.getVisibility() == View.VISIBLE && searchHistoryAdapter != null && searchHistoryAdapter.getItemCount() > 0) {//按下-搜索历史
                                historyGridView.requestFocus();
                            } else if (verticalGridView.getVisibility() == View.VISIBLE && resListAdapter != null && resListAdapter.getItemCount() > 0) {//按下-搜索结果
                                verticalGridView.requestFocus();
                            }
                            return true;
                        // LEFT reaches the menu only when hosted by MainActivity; in any other
                        // host it breaks out and returns false, so the system can move focus.
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (getActivity() != null) {
                                FragmentActivity activity = getActivity();
                                if (activity instanceof MainActivity) {
                                    LogUtil.d(TAG, "setOnKeyListener---reqMenus");
                                    ((MainActivity) activity).reqMenus(0);
                                    return true;
                                }
                            }
                            break;
                        // CENTER reopens the soft keyboard, since handleSearch hides it after each
                        // query.
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            showSoftKeyboard(getContext(), edTextSeach);
                            return true;
                        case KeyEvent.KEYCODE_BACK:
                            if (showSearchResult) {
                                showSearchResult = false;
                                switchShowResult();
                            } else {
                                fragmentDisFocus();
                            }
                            return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns true only when the host is MainActivity and the menu was asked to take focus; the
     * callers in this class ignore the result.
     */
    private boolean fragmentDisFocus() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                LogUtil.d(TAG, "fragmentDisFocus---reqMenus");
                ((MainActivity) activity).reqMenus(0);
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View view) {


    }

    @Override
    public void onFocusChange(View view, boolean b) {


    }

    @Override
    public void reqDefaultFocus() {
        edTextSeach.requestFocus();
    }

    /**
     * Returns quietly when the context, the view or the input service is missing, for example
     * while the fragment is detached and getContext() is null. SHOW_IMPLICIT marks the request as
     * not explicitly asked for by the user.
     */
    private void showSoftKeyboard(Context context, EditText editText) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    //关闭软键盘
    private void hideSoftKeyboard(Context context, EditText editText) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Hiding uses the box's window token, so it does nothing useful once the view is detached
        // and the token is null.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void queryData(String searchText){
        // Before the request, the spinner is shown and both the tip and the grid are hidden, so
        // stale results from the previous query are not visible while loading.
        loading.setVisibility(View.VISIBLE);
        noDataTip.setVisibility(View.INVISIBLE);
        verticalGridView.setVisibility(View.INVISIBLE);
        ULiveTvDataRepository.getInstance().search(searchText, new DataCallback<SearchResultData>() {
            @Override
            public void onSuccess(SearchResultData data) {
                try {
                    // An empty list shows the no-data tip. A null list, or any exception thrown
                    // while building the grid in handleSuccess, is caught and also ends in
                    // handleFail.
                    if (data != null && data.getData().size() > 0) {
                        handleSuccess(data.getData());
                    } else {
                        handleFail();
                    }
                } catch (Throwable throwable) {
                    handleFail();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                handleFail();
            }
        });
    }

    /**
     * Each successful search builds a new adapter and listeners rather than reusing the previous
     * ones, so resListAdapter always refers to the latest results.
     */
    private void handleSuccess(List<SearchResultData.SearchData> resultList){
        loading.setVisibility(View.GONE);
        noDataTip.setVisibility(View.GONE);
        verticalGridView.setVisibility(View.VISIBLE);
        resListAdapter = new SearchCardAdapter(getActivity());
        verticalGridView.setAdapter(resListAdapter);

        resListAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View containerView, int position, Presenter.ViewHolder vh, Object itemInfo) {
                if (itemInfo instanceof SearchResultData.SearchData) {
                    SearchResultData.SearchData data = (SearchResultData.SearchData)itemInfo;
                    String id = data.getId();
                    int type = data.getType();
                    if (TextUtils.isEmpty(id)) {
                        return;
                    }
                    Bundle data1 = new Bundle();
                    // Type 1 opens the live player directly. Every other type opens the VOD detail
                    // page and also records a watch-history entry of type 2 built from the item's
                    // id, cover and name.
                    if (type == 1){
                        data1.putString(VideoPlayActivity.KEY_VIDEO_ID, id);
                        data1.putInt(VideoPlayActivity.KEY_VIDEO_TYPE, VideoPlayActivity.VIDEO_TYPE_LIVE);
                        PageRouter.goPage(getActivity(), VideoPlayActivity.class, data1);
                    }else{
                        data1.putString("cid", id);
                        PageRouter.goPage(getActivity(), VodVideoInfoActivity.class, data1);
                        WatchHistory history = new WatchHistory();
                        history.setRecordTime(System.currentTimeMillis());
                        history.setType(2);
                        history.setCover(data.getImg());
                        history.setCid(data.getId());
                        history.setTitle(data.getName());
                        // A sticky event is posted only when the repository reports success, so a
                        // history list that subscribes later still receives the refresh request.
                        // Failures are ignored.
                        ULiveTvDataRepository.getInstance().addToHistoryList(history, new DataCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                if (success) {
                                    //成功则刷新历史列表
                                    EventBusMgr.postSticky(new AddHistoryListEvent());
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {

                            }
                        });
                    }
                }
            }
        });

        // Same edge rules as the history row: left hands focus to the menu and top returns it to
        // the query box.
        resListAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View containerView, Presenter.ViewHolder vh, int dir) {
                if (dir == OVERSTEP_LEFT) {
                    fragmentDisFocus();
                    return true;
                } else if (dir == OVERSTEP_TOP) {
                    reqDefaultFocus();
                    return true;
                }
                return false;
            }
        });

        // BACK from a result card follows the same two steps as the other BACK handlers: hide
        // results first, then leave the page.
        resListAdapter.setItemKeyListener(new OnItemKeyListener() {
            @Override
            public boolean onKeyEvent(View containerView, int position, KeyEvent event, int keyCode, Presenter.ViewHolder vh, Object itemInfo) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//只处理down事件
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (showSearchResult) {
                                showSearchResult = false;
                                switchShowResult();
                            } else {
                                fragmentDisFocus();
                            }
                            return true;
                    }
                }
                return false;
            }
        });
        resListAdapter.setData(resultList);
        // Posting defers the focus request until after the grid has laid out the new data, so
        // there are child views to receive focus.
        verticalGridView.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "child count:" + verticalGridView.getChildCount());
                verticalGridView.requestFocus();
            }
        });
    }

    private void handleFail() {
        // INVISIBLE rather than GONE keeps the spinner's and the grid's space in the layout while
        // the tip is shown.
        loading.setVisibility(View.INVISIBLE);
        noDataTip.setVisibility(View.VISIBLE);
        verticalGridView.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the result mode and returns focus to the query box before hiding the keyboard, so the
     * BACK and D-pad listeners on the box apply straight after a search.
     */
    private void handleSearch(String searchText) {
        showSearchResult = true;
        edTextSeach.requestFocus();
        switchShowResult();
        hideSoftKeyboard(getContext(), edTextSeach);
        if (searchList == null) {
            searchList = new ArrayList<>();
        }
        // New terms go to the front and the list is trimmed to five. For example, [a,b,c,d,e] plus
        // f becomes [f,a,b,c,d,e], then e is dropped. Repeating c leaves the order unchanged,
        // because an existing term is not moved.
        if (!searchList.contains(searchText)) {
            searchList.add(0, searchText);
            if (searchList.size() > 5) {
                searchList.remove(searchList.size() - 1);
            }
        }
        // The list is saved and the history adapter refreshed on every search, even when the term
        // was already present.
        Configs.saveHistoryList(searchList);
        searchHistoryAdapter.setData(searchList);
        searchHistoryAdapter.notifyDataSetChanged();
        queryData(searchText);
    }

    /**
     * The result panel is hidden with INVISIBLE and the history row with GONE, so the row
     * collapses its space while the result frame keeps its space.
     */
    private void switchShowResult() {
        if (showSearchResult) {
            resultContent.setVisibility(View.VISIBLE);
            historyGridView.setVisibility(View.GONE);
        } else {
            resultContent.setVisibility(View.INVISIBLE);
            historyGridView.setVisibility(View.VISIBLE);
        }
    }
}
