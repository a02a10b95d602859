/*
 * Shows one home-screen tab as a vertical list of rows built from the server's card data, and
 * sends item clicks to playback, detail, login or VIP screens. onCreateView reads pageId and
 * position from the arguments, borrows the tab bar and pager from a LiveFragment parent, builds
 * the adapter and calls loadData. loadData either reuses the page cached in HomeDataManager or
 * fetches it, and passes the result to freshData, which turns the cards into typed rows.
 * ContentPresenterSelector maps each row type to its presenter. When the selected row changes, the
 * fragment asks its listener to show or hide the title bar, and it pauses image loading while the
 * list scrolls.
 */
package com.cyretia.livestream.iptv.fragment.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cyretia.livestream.iptv.App;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.ActivateActivity;
import com.cyretia.livestream.iptv.activity.LoginActivity;
import com.cyretia.livestream.iptv.activity.VideoPlayActivity;
import com.cyretia.livestream.iptv.activity.VodVideoInfoActivity;
import com.cyretia.livestream.iptv.base.BaseFragment;
import com.cyretia.livestream.iptv.base.BasePresenterSelector;
import com.cyretia.livestream.iptv.entity.FooterType;
import com.cyretia.livestream.iptv.entity.HeaderEmptyType;
import com.cyretia.livestream.iptv.entity.HeaderType;
import com.cyretia.livestream.iptv.entity.NormalType;
import com.cyretia.livestream.iptv.entity.TitleType;
import com.cyretia.livestream.iptv.fragment.LiveFragment;
import com.cyretia.livestream.iptv.fragment.data.HomeDataManager;
import com.cyretia.livestream.iptv.fragment.page.presenter.FooterPresenter;
import com.cyretia.livestream.iptv.fragment.page.presenter.HeaderEmptyPresenter;
import com.cyretia.livestream.iptv.fragment.page.presenter.HeaderPresenter;
import com.cyretia.livestream.iptv.fragment.page.presenter.HorizontalPresenter;
import com.cyretia.livestream.iptv.fragment.page.presenter.TitlePresenter;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.util.PageRouter;
import com.cyretia.livestream.iptv.widget.HomePageClick;
import com.cyretia.livestream.iptv.widget.HorizonBoard;
import com.cyretia.livestream.iptv.widget.UtvVerticalGridView;
import com.cyretia.livestream.iptv.widget.VipDialog;
import com.tv.core.main.LiveApp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PageTemplateFragment extends BaseFragment implements HomePageClick {

    /**
     * Uri strings handed to OnFragmentInteractionListener to ask for the top title bar to be shown
     * or hidden.
     */
    public static final String URI_SHOW_TITLE = "uriShowTitle";
    public static final String URI_HIDE_TITLE = "uriHideTitle";
    /**
     * Message code for resuming Glide requests once scrolling has stopped.
     */
    private final static int MSG_RESUME_GLIDE = 0x01;
    private String TAG = "PageTemplateFragment_:";
    private UtvVerticalGridView page_template;
    private HorizontalGridView tabHorizontalGridView;


    private ArrayObjectAdapter adapter;
    private int indexList = 0;
    private boolean isInitFocus = false;
    private ProgressBar progressBar;
    private FrameLayout mFlError;
    /**
     * Index of this page in the pager, taken from the "position" argument; the first-load focus
     * step runs only when it equals the pager's current item.
     */
    private int position = 0;
    /**
     * Set by freshData from the first card; onSelectedListener uses it to decide at which row
     * index the title bar comes back.
     */
    private boolean headerInfirst = true;//第一个是否是头部
    private boolean firstIsTitleType = false;//第一个是否是标题模块
    private String pageId;
    private HorizonBoard mHorizonBoard;
    private ViewPager mViewPager;
    /**
     * Set to false only at the end of a freshData call that threw no exception, so the preloaded
     * page and the initial focus are each used at most once per fragment instance.
     */
    private boolean firstInit = true;//是否第一次初始化数据
    private VipDialog vipDialog;
    /**
     * onSelectedListener calls this without a null check, so it must be set before the user can
     * move between rows.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * 按上下键选中行时，通知显示或隐藏顶部标题栏
     */
    private final OnChildViewHolderSelectedListener onSelectedListener = new OnChildViewHolderSelectedListener() {
        // The row where the title reappears depends on what freshData put first. With a carousel,
        // row 0 is the header: pressing up onto row 0 shows the title, and pressing down to row 2
        // or later hides it. Without a carousel, row 0 is an empty header. If the first card is
        // named, row 1 is its title and content starts at row 2, so the title shows at 2 and hides
        // from 3. Otherwise content starts at row 1, so it shows at 1 and hides from 2.
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int chileViewPosition, int subposition) {
            super.onChildViewHolderSelected(parent, child, chileViewPosition, subposition);
            // Stored even when page_template is null; nothing else in this class reads it.
            childPosition = chileViewPosition;
            if (page_template == null) return;
            if (headerInfirst) {
                if (page_template.isPressUp() && chileViewPosition == 0) {
                    mListener.onFragmentInteraction(Uri.parse(URI_SHOW_TITLE));
                } else if (page_template.isPressDown() && chileViewPosition >= 2) {
                    mListener.onFragmentInteraction(Uri.parse(URI_HIDE_TITLE));
                }
            } else {
                if (firstIsTitleType) {
                    if (page_template.isPressUp() && chileViewPosition == 2) {
                        mListener.onFragmentInteraction(Uri.parse(URI_SHOW_TITLE));
                    } else if (page_template.isPressDown() && chileViewPosition >= 3) {
                        mListener.onFragmentInteraction(Uri.parse(URI_HIDE_TITLE));
                    }
                } else {
                    if (page_template.isPressUp() && chileViewPosition == 1) {
                        mListener.onFragmentInteraction(Uri.parse(URI_SHOW_TITLE));
                    } else if (page_template.isPressDown() && chileViewPosition >= 2) {
                        mListener.onFragmentInteraction(Uri.parse(URI_HIDE_TITLE));
                    }
                }
            }
        }
    };

    private int childPosition;
    /**
     * Bound to the main looper, so the delayed Glide resume runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RESUME_GLIDE) {
                Glide.with((Context) mContext).resumeRequests();
            }
        }
    };

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Any resume already pending is dropped and a new one is queued 300 ms out, so
                    // a short idle between flings does not restart image loads that the next drag
                    // would pause again.
                    handler.removeMessages(MSG_RESUME_GLIDE);
                    handler.sendEmptyMessageDelayed(MSG_RESUME_GLIDE, 300);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // Removing the pending resume first stops a message queued before this drag
                    // from restarting loads in the middle of the scroll.
                    handler.removeMessages(MSG_RESUME_GLIDE);
                    Glide.with((Context) mContext).pauseRequests();
                    break;
                default:
                    break;
            }

        }
    };

    public PageTemplateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.page_template_fragment, container, false);
        page_template = view.findViewById(R.id.page_template);
        progressBar = view.findViewById(R.id.pb_video_loading);
        mFlError = view.findViewById(R.id.fl_empty);
        // Without arguments, pageId stays null and position stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageId = bundle.getString("pageId");
            position = bundle.getInt("position");
        }
        // The tab bar and pager come only from a LiveFragment parent. They must be read before
        // buildFlexAdapter, because ContentPresenterSelector passes mViewPager to its presenters
        // when it is constructed. The delayed focus step in freshData dereferences mViewPager.
        if (getParentFragment() instanceof LiveFragment) {
            LiveFragment pParentFragment = (LiveFragment) getParentFragment();
            tabHorizontalGridView = pParentFragment.getTabList();
            mViewPager = pParentFragment.getSub_viewpager();
            page_template.setTabView(tabHorizontalGridView);
        }


        buildFlexAdapter();
        loadData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both paths end in freshData. A failed fetch only hides the spinner and shows the error view,
     * leaving any rows already present as they were.
     */
    @Override
    public void loadData() {

        // Only the server-selected tab, whose page was preloaded, and only on its first load,
        // reuses preloaded data; reloads and other tabs always fetch by pageId.
        HomeTabData tabs = HomeDataManager.getInstance().getHomeTabData();
        if (tabs != null && tabs.getInitSelectItem() != null && TextUtils.equals(pageId, tabs.getInitSelectItem().getPageId())
                && firstInit && HomeDataManager.getInstance().getTabDetailData() != null) {
            LogUtil.d("first page data is download");
            mFlError.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // getsInstance is non-null here because getInstance already ran in the condition
            // above.
            freshData(HomeDataManager.getsInstance().getTabDetailData());
        } else {

            LogUtil.d("load page data");
            mFlError.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            ULiveTvDataRepository.getInstance().pageData(pageId, new DataCallback<HomePageData>() {
                @Override
                public void onSuccess(HomePageData data) {
                    progressBar.setVisibility(View.GONE);
                    mFlError.setVisibility(View.GONE);
                    freshData(data);

                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    progressBar.setVisibility(View.GONE);
                    mFlError.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Appends rows to the adapter in card order without clearing it first. A type 1 card becomes a
     * HeaderType carousel row. Any other card becomes an optional TitleType, added when the card
     * has a name, followed by a NormalType. A FooterType closes the list. For example, cards [type
     * 1, type 2 named "Movies"] give Header, Title, Normal, Footer. A first card of type 2 with no
     * name gives HeaderEmpty, Normal, and so on, then Footer.
     */
    public void freshData(HomePageData pageData) {
        try {
            List<HomePageData.CardInfo> cardInfo = pageData.getCards();

            for (int i = 0; i < cardInfo.size(); i++) {

                HomePageData.CardInfo card = cardInfo.get(i);
                // Without a carousel at index 0, a placeholder header row goes in front, and
                // onSelectedListener's row arithmetic counts it as row 0. An empty card list adds
                // only the footer.
                if (i == 0 && card.getType() != 1) {//如果无轮播
                    headerInfirst = false;
                    addWithTryCatch(new HeaderEmptyType());
                } else if (i == 0 && card.getType() == 1) {

                    headerInfirst = true;
                }

                if (card.getType() != 1) {
                    // This reads card 0's name on every non-carousel card, so the result depends
                    // only on the first card.
                    if (!TextUtils.isEmpty(cardInfo.get(0).getName())) {
                        firstIsTitleType = true;

                    } else {
                        firstIsTitleType = false;

                    }
                    HomePageData.HorizontalData horizontalData = card.getDataSource();
                    // A card with an empty data source is skipped; later cards and the footer are
                    // still added.
                    if (horizontalData == null) continue;
                    List<HomePageData.CardData> horizontalViewList = horizontalData.getDataItems();
                    if (horizontalViewList == null || horizontalViewList.size() == 0) continue;
                    // The title is added only after the items are known to be non-empty, so a card
                    // without items leaves no title row behind.
                    String horizontalText = card.getName();
                    if (!TextUtils.isEmpty(horizontalText)) {
                        TitleType titleType = new TitleType("");
                        titleType.setTitle(horizontalText);
                        addWithTryCatch(titleType);
                    }
                    NormalType normalType = new NormalType();
                    normalType.setType(card.getType());
                    normalType.setNormalDataList(horizontalViewList);
                    addWithTryCatch(normalType);

                } else {
                    HeaderType headerType = new HeaderType();
                    HomePageData.HorizontalData horizontalData = card.getDataSource();
                    // A carousel card without a data source is skipped. When it is card 0, no
                    // empty header takes its place, because headerInfirst is already true.
                    if (horizontalData == null) continue;
                    List<HomePageData.CardData> headerViews = horizontalData.getDataItems();
                    headerType.setWidgetsBeanList(headerViews);
                    addWithTryCatch(headerType);

                }

            }
            addWithTryCatch(new FooterType());
            if (firstInit) {
                // Focus is requested 200 ms later so the rows added above have time to lay out and
                // create their presenter views, and only by the page of the current tab (the pager
                // builds its neighbours ahead).
                page_template.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewPager.getCurrentItem() != position) return;
                        // Only the first tab, when it starts with a carousel, moves focus into the
                        // carousel's own grid at item 0; every other case focuses the list itself.
                        if (headerInfirst && position == 0) {
                            try {
                                if (adapter.get(0) instanceof HeaderType) {
                                    HeaderType data1 = (HeaderType) adapter.get(0);
                                    // The presenter is looked up by the row object. Any failure
                                    // here, such as the row having no view yet, is swallowed and
                                    // leaves focus unchanged.
                                    HeaderPresenter presenter = (HeaderPresenter) adapter.getPresenter(data1);
                                    if (presenter != null && presenter.getView() != null) {
                                        presenter.getView().setSelectedPosition(0);
                                    }
                                    presenter.getView().requestFocus();
                                } else {
                                    page_template.requestFocus();
                                }
                            } catch (Exception ignored) {
                            }

                        } else {
                            page_template.requestFocus();
                        }
                    }
                }, 200);
            }
            // Reached only when no exception occurred. A failed build therefore keeps firstInit
            // true, and a later loadData can still take the preloaded page.
            firstInit = false;
        } catch (Exception ignored) {//防止空指针
        }
    }

    /**
     * Works as a toggle. If the dialog is currently added, it is dismissed and true is returned.
     * Otherwise the single, lazily created dialog is shown and false is returned. Its confirm
     * action opens ActivateActivity.
     */
    public boolean showVipDialog() {
        if (vipDialog != null && vipDialog.isAdded()) {
            vipDialog.dismissAllowingStateLoss();
            return true;
        }
        if (vipDialog == null) {
            vipDialog = VipDialog.newInstance();
            vipDialog.setOnVipDialogListener(new VipDialog.OnVipDialogListener() {
                @Override
                public void sure() {
                    startActivity(new Intent(mContext, ActivateActivity.class));
                }
            });
        }
        vipDialog.showSelf(getFragmentManager(), "VipDialog");
        return false;
    }

    /**
     * Items without a contentId are ignored. Type 1 items are live channels played in
     * VideoPlayActivity. Any other type opens VodVideoInfoActivity with the id under "cid".
     */
    @Override
    public void clickItem(HomePageData.CardData item) {
        LogUtil.d("clickItem:" + item);
        String contentId = item.getContentId();
        if (TextUtils.isEmpty(contentId)) return;
        Bundle bundle = new Bundle();
        if (item.getType() == 1) {
            bundle.putString(VideoPlayActivity.KEY_VIDEO_ID, contentId);
            bundle.putInt(VideoPlayActivity.KEY_VIDEO_TYPE, VideoPlayActivity.VIDEO_TYPE_LIVE);
            // Stays -1 when ext is missing, which is handled as not VIP. optInt gives 0 when
            // vip_info is absent. If ext is not valid JSON, the value keeps -1 and KEY_VIP is not
            // put into the bundle.
            int isVip = -1;
            String ext = item.getExt();
            if (ext != null && !TextUtils.isEmpty(ext)) {

                try {
                    isVip = new JSONObject(ext).optInt("vip_info");
                    bundle.putInt("KEY_VIP", isVip);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // In this mode the login and VIP checks are skipped and the stream opens directly.
            if (App.getInstance().isShenheModule()) {
                PageRouter.goPage(getActivity(), VideoPlayActivity.class, bundle);
            } else {
                // For vip_info 1: with no token the user goes to LoginActivity, a VIP member plays
                // directly, and a logged-in non-member gets the activation dialog. Any other value
                // plays directly.
                if (isVip == 1) {//是vip视频
                    if (TextUtils.isEmpty(LiveApp.getInstance().getToken())) {
                        LogUtil.d("未登录");
                        // 8888 is the request code (a fragment's must fit in 16 bits); no
                        // onActivityResult handler is declared in this class.
                        this.startActivityForResult(new Intent(mContext, LoginActivity.class), 8888);
                        return;
                    } else {
                        LogUtil.d("登录");
                        if (LiveApp.getInstance().getIsVip()) {//是会员
                            LogUtil.d("会员");
                            //直接播放
                            PageRouter.goPage(getActivity(), VideoPlayActivity.class, bundle);
                        } else {//非会员
                            LogUtil.d("非会员");
                            //去激活
                            showVipDialog();
                        }
                    }
                } else {
                    PageRouter.goPage(getActivity(), VideoPlayActivity.class, bundle);
                }
            }
        } else {
            bundle.putString("cid", contentId);
            PageRouter.goPage(getActivity(), VodVideoInfoActivity.class, bundle);
        }
    }

    /**
     * Must be called before onCreateView, because ContentPresenterSelector reads mHorizonBoard
     * only when buildFlexAdapter constructs it.
     */
    public void setBoardListener(HorizonBoard boardListener) {
        mHorizonBoard = boardListener;
    }

    /**
     * Each call creates a new ArrayObjectAdapter, so every onCreateView starts from an empty list
     * that freshData then fills.
     */
    private void buildFlexAdapter() {
        ContentPresenterSelector presenterSelector = new ContentPresenterSelector();
        adapter = new ArrayObjectAdapter(presenterSelector);
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(adapter);
        page_template.setAdapter(itemBridgeAdapter);
        page_template.addOnChildViewHolderSelectedListener(onSelectedListener);
        page_template.addOnScrollListener(onScrollListener);
    }

    /**
     * Notifying the adapter while the RecyclerView computes a layout would trip its layout-time
     * check, so the item is dropped instead. It is not retried, and any other exception is only
     * printed.
     */
    private void addWithTryCatch(Object item) {
        try {
            if (!page_template.isComputingLayout())
                adapter.add(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * indexList is not reassigned anywhere in this class, so this always selects row 0 before
     * focusing the list.
     */
    public void reqFirst() {
        page_template.setSelectedPosition(indexList);
        page_template.requestFocus();
        isInitFocus = true;
        LogUtil.d(TAG + "reqFirst=====:" + indexList);
    }

    public void setOnFragmentInteractionListener(OnFragmentInteractionListener onFragmentInteractionListener) {
        mListener = onFragmentInteractionListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void reqDefaultFocus() {
    }

    //当fragment隐藏时，滚动到第一位
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            scrollToTop();
            // Dropping the queued resume keeps a page that is hidden right after scrolling from
            // resuming Glide requests 300 ms later.
            handler.removeMessages(MSG_RESUME_GLIDE);
        }
    }

    private void scrollToTop() {
        if (page_template != null) {
            page_template.scrollToPosition(0);
            // Going back to the top also forces the tab bar back to VISIBLE if it had been hidden.
            if (tabHorizontalGridView != null && tabHorizontalGridView.getVisibility() != View.VISIBLE) {
                tabHorizontalGridView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Implemented by the host to receive URI_SHOW_TITLE and URI_HIDE_TITLE as the selected row
     * changes.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Maps each row object to its presenter by class. The header and horizontal presenters also
     * receive the board listener, the pager and this fragment, which implements HomePageClick.
     */
    public class ContentPresenterSelector extends BasePresenterSelector {
        public ContentPresenterSelector() {
            HeaderPresenter headerPresenter = new HeaderPresenter();
            headerPresenter.setBoardListener(mHorizonBoard, mViewPager, PageTemplateFragment.this);
            addClassPresenter(HeaderType.class, headerPresenter);


            HorizontalPresenter horizontalPresenter = new HorizontalPresenter();
            horizontalPresenter.setBoardListener(mHorizonBoard, mViewPager, PageTemplateFragment.this);
            addClassPresenter(NormalType.class, horizontalPresenter);

            addClassPresenter(TitleType.class, new TitlePresenter());
            addClassPresenter(FooterType.class, new FooterPresenter());
            addClassPresenter(HeaderEmptyType.class, new HeaderEmptyPresenter());
        }
    }
}
