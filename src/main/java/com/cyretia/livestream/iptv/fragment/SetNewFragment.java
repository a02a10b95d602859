/*
 * Builds a two-column settings screen: a left grid of six fixed categories and a right grid that
 * holds one panel for the focused category. Focusing a category calls changeChildRight, which
 * builds a new one-item adapter whose presenter selector creates the matching panel presenter and
 * stores some of them in fields. D-pad right from the left grid goes into the panel only for four
 * of the categories. Panel border listeners send focus back to categoryGrid when the user presses
 * left. loadData also starts an update check whose result, held in updateInfo, is passed to the
 * About panel and to its upgrade click.
 */
package com.cyretia.livestream.iptv.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.activity.MainActivity;
import com.cyretia.livestream.iptv.activity.SetActivity;
import com.cyretia.livestream.iptv.adapter.SetAdapter;
import com.cyretia.livestream.iptv.adapter.presenter.set.AboutUsPresenter;
import com.cyretia.livestream.iptv.adapter.presenter.set.FeedbackPresenter;
import com.cyretia.livestream.iptv.adapter.presenter.set.NetWorkPresenter;
import com.cyretia.livestream.iptv.adapter.presenter.set.PlaySettingPresenter;
import com.cyretia.livestream.iptv.adapter.presenter.set.SetNormalPresenter;
import com.cyretia.livestream.iptv.adapter.presenter.set.TermsPresenter;
import com.cyretia.livestream.iptv.base.BaseFragment;
import com.cyretia.livestream.iptv.constant.ConstantSettingType;
import com.cyretia.livestream.iptv.model.bean.UpdateInfo;
import com.cyretia.livestream.iptv.model.pagedata.SetBean;
import com.cyretia.livestream.iptv.model.repository.DataCallback;
import com.cyretia.livestream.iptv.model.repository.ULiveTvDataRepository;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemTypeListAdapter;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewFocusedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen with two columns: categoryGrid lists the six categories, and detailGrid shows the
 * panel for whichever category has focus, rebuilt on each focus change.
 */
public class SetNewFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Copied from SetActivity when loadData runs; it feeds the badge flag of the About category.
     */
    private boolean hasUpdate;
    private VerticalGridView categoryGrid,detailGrid;
    private SetAdapter categoryAdapter;
    /**
     * The item view last marked selected in categoryGrid, so that only one category at a time
     * shows the selected state.
     */
    private View mSelectedView;
    private int languageIndex = -1;
    private PlaySettingPresenter playSettingPresenter;
    /**
     * Index of the category whose panel detailGrid now shows; the right-border handler reads it to
     * decide whether focus may move right.
     */
    private int index_current=0;
    private ItemTypeListAdapter rightAdapter;
    private AboutUsPresenter aboutPresenter;
    private TermsPresenter showTermsPresenter;
    /**
     * Stays null until checkUpdate calls back. A failed check stores an empty UpdateInfo instead.
     */
    private UpdateInfo updateInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two grids must be assigned before loadData, which sets the category adapter on
        // categoryGrid.
        View view = inflater.inflate(R.layout.fragment_setnew, container, false);
        categoryGrid = view.findViewById(R.id.set_group1);
        detailGrid = view.findViewById(R.id.set_group2);

        // Clears the selected flag on the old child before setting it on the new one. The
        // highlighted category then follows the grid's selection while focus is in the right
        // column.
        categoryGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(final RecyclerView parent, final RecyclerView.ViewHolder child, int position, int subposition) {
                if (mSelectedView != null) {
                    mSelectedView.setSelected(false);
                    mSelectedView = null;
                }
                if (child != null) {
                    mSelectedView = child.itemView;
                    mSelectedView.setSelected(true);
                }
                super.onChildViewHolderSelected(parent, child, position, subposition);
            }
        });
        // Called here rather than later because it creates and attaches categoryAdapter.
        loadData();
        return view;
    }

    @Override
    public void reqDefaultFocus() {
        categoryGrid.requestFocus();
    }

    private void checkUpdate(){
        // Asynchronous. A panel built before the callback gets a null updateInfo in
        // AboutUsPresenter.
        ULiveTvDataRepository.getInstance().update(new DataCallback<UpdateInfo>() {
            @Override
            public void onSuccess(UpdateInfo data) {
                LogUtil.d("update info:"+data.toString());
                updateInfo = data;
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                updateInfo=new UpdateInfo();
            }
        });
    }

    @Override
    public void loadData() {
        // The update flag is only known when the host is SetActivity. Under any other host
        // hasUpdate keeps its old value, false on first use.
        if(getActivity()!=null && getActivity() instanceof SetActivity){
            hasUpdate = ((SetActivity)getActivity()).isHasUpdate();
        }
        checkUpdate();
        // Each call makes a new adapter with its own listeners. Calling loadData again replaces
        // the whole left column and starts another update check.
        categoryAdapter = new SetAdapter(getContext());
        // The list order sets the position indexes that changeChildRight and the right-border
        // check use. Position 2 is the one built with hasUpdate.
        List<SetBean> categories = new ArrayList<>();
        categories.add(new SetBean(0, getResources().getString(R.string.play_set), R.drawable.ic_set_play_normal, R.drawable.ic_set_play_select, R.drawable.ic_set_play_focus));
        categories.add(new SetBean(0, getResources().getString(R.string.feedback), R.drawable.ic_set_contact_normal, R.drawable.ic_set_contact_select, R.drawable.ic_set_contact_focus));
        categories.add(new SetBean(0, getResources().getString(R.string.abort), R.drawable.ic_set_about_normal, R.drawable.ic_set_about_select, R.drawable.ic_set_about_focus, hasUpdate));
        categories.add(new SetBean(0, getResources().getString(R.string.user_agreement), R.drawable.ic_set_user_normal, R.drawable.ic_set_user_select, R.drawable.ic_set_user_focus));
        categories.add(new SetBean(0, getResources().getString(R.string.privacy_agreement), R.drawable.ic_set_privacy_normal, R.drawable.ic_set_privacy_select, R.drawable.ic_set_privacy_focus));
        categories.add(new SetBean(0, getResources().getString(R.string.item_network), R.drawable.ic_set_network_normal, R.drawable.ic_set_network_select, R.drawable.ic_set_network_focus));
        categoryAdapter.setData(categories);
        categoryGrid.setAdapter(categoryAdapter);

        categoryAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
            @Override
            public void onItemFocusChanged(View containerView, Presenter.ViewHolder viewHolder, Object item, int position, boolean hasFocused) {
                // The panel is rebuilt on every focus gain, even when the same category gets focus
                // again.
                if(hasFocused) {
                    changeChildRight(position);
                }
                // Clears any selected highlight set by the right-border handler, so it only lasts
                // while focus is outside this grid.
                categoryAdapter.setSelectedPosition(-1);
            }
        });

        categoryAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View containerView, Presenter.ViewHolder viewHolder, int border) {
                LogUtil.d("setAdapter1==onOverstepBorder==="+border);
                // 0: left border
                if(border==OVERSTEP_LEFT){
                    // Left from the categories goes back to MainActivity's menu. Under any other
                    // host the event is not consumed.
                    FragmentActivity activity = getActivity();
                    if(activity!=null && activity instanceof MainActivity){
                        ((MainActivity)activity).reqMenus(4);
                        return true;
                    }
                }
                // 2: right border
                if(border==OVERSTEP_RIGHT){
                    // Only categories 0, 2, 3 and 4 pass focus into the panel. For 1 and 5 the
                    // method returns false and the key is left unhandled.
                    if(index_current==0|| index_current==2||index_current==3||index_current==4){
                        moveFocuseChildRight();
                        // Marks the current category selected so it stays highlighted while focus
                        // sits in detailGrid; the focus listener resets it to -1 on the next
                        // change.
                        categoryAdapter.setSelectedPosition(index_current);
                        categoryAdapter.notifyDataSetChanged();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Each call builds a new adapter for detailGrid. The negative ids in the one-element list pick
     * the presenter below: -5 play, -1 feedback, -3 about, -2 both agreement pages, -4 network. An
     * index outside 0 to 5 leaves the list empty.
     */
    private void changeChildRight(int index){
        // Saved first so the right-border check matches the panel about to be shown.
        index_current=index;
        List<SetBean> detailItems = new ArrayList<>();
        if(index == 0){
            detailItems.add(new SetBean(ConstantSettingType.TYPE_PLAY_SETTING,"setting"));
        }else if(index == 1){
            detailItems.add(new SetBean(ConstantSettingType.TYPE_FEEDBACK,"feedback"));
        }else if(index == 2){
            detailItems.add(new SetBean(ConstantSettingType.TYPE_ABOUT,"about"));
        }else if(index == 3){
            detailItems.add(new SetBean(ConstantSettingType.TYPE_TERMS,"user"));
        }else if(index == 4){
            detailItems.add(new SetBean(ConstantSettingType.TYPE_TERMS,"privacy"));
        }else if(index == 5){
            detailItems.add(new SetBean(ConstantSettingType.TYPE_NETWORK,"network"));
        }
        // A new adapter and presenter selector for each call, so the presenters for the previous
        // category are dropped from the grid. The presenter fields still keep the last instances
        // created.
        rightAdapter = new ItemTypeListAdapter() {
            @Override
            protected PresenterSelector createPresenter() {
                return new PresenterSelector() {
                    @Override
                    public Presenter getPresenter(Object o) {
                        // Example: index 2 adds a TYPE_ABOUT item, so this selector returns a new
                        // AboutUsPresenter built with the current updateInfo. Items with no
                        // matching id, or items that are not a SetBean, fall through to
                        // SetNormalPresenter.
                        if(o instanceof SetBean){
                            SetBean set=(SetBean)o;
                            if(set.getId()==ConstantSettingType.TYPE_PLAY_SETTING){
                                // A fresh presenter for each lookup; the field holds the latest
                                // one so moveFocuseChildRight and the click listener can reach it.
                                playSettingPresenter=new PlaySettingPresenter(getContext());
                                playSettingPresenter.setBorderListener(new OverstepBorderListener() {
                                    @Override
                                    public boolean onOverstepBorder(View containerView, Presenter.ViewHolder viewHolder, int border) {
                                        if(border==OVERSTEP_LEFT){
                                            categoryGrid.requestFocus();
                                        }
                                        return true;
                                    }
                                });
                                return playSettingPresenter;
                            }else if(set.getId()==ConstantSettingType.TYPE_NETWORK){
                                return new NetWorkPresenter(getContext());
                            }else if(set.getId()==ConstantSettingType.TYPE_FEEDBACK){
                                return new FeedbackPresenter(getContext());
                            }else if(set.getId()==ConstantSettingType.TYPE_TERMS){
                                showTermsPresenter=new TermsPresenter(getContext());
                                showTermsPresenter.setBorderListener(new OverstepBorderListener() {
                                    @Override
                                    public boolean onOverstepBorder(View containerView, Presenter.ViewHolder viewHolder, int border) {
                                        if(border==OVERSTEP_LEFT){
                                            categoryGrid.requestFocus();
                                        }
                                        return true;
                                    }
                                });
                                return showTermsPresenter;
                            }else if(set.getId()==ConstantSettingType.TYPE_ABOUT){
                                // Reads updateInfo as it is when the panel is built. A result that
                                // arrives later is seen only after this category is focused again.
                                aboutPresenter=new AboutUsPresenter(getContext(),updateInfo);
                                aboutPresenter.setBorderListener(new OverstepBorderListener() {
                                    @Override
                                    public boolean onOverstepBorder(View containerView, Presenter.ViewHolder viewHolder, int border) {
                                        if(border==OVERSTEP_LEFT){
                                            categoryGrid.requestFocus();
                                        }
                                        return true;
                                    }
                                });
                                aboutPresenter.setOnItemClickListener(new AboutUsPresenter.OnItemClickListener() {
                                    @Override
                                    public void onClick() {
                                        // Without a download path there is nothing to install, so
                                        // the click does nothing; nor before checkUpdate has
                                        // called back (updateInfo still null).
                                        if(updateInfo == null || TextUtils.isEmpty(updateInfo.getAppPath())) return;
                                        // The upgrade dialog lives in SetActivity. Under any other
                                        // host the click does nothing.
                                        FragmentActivity activity = getActivity();
                                        if(activity!=null && activity instanceof SetActivity){
                                            ((SetActivity)activity).showUpgradeDialog(updateInfo);
                                        }
                                    }
                                });
                                return aboutPresenter;
                            }
                        }
                        return new SetNormalPresenter(getContext());
                    }
                };
            }
        };

        // A list built from an index outside 0 to 5 is empty, which leaves detailGrid with no
        // items.
        rightAdapter.setData(detailItems);
        // Consumes every border event so focus cannot leave the panel except by the left edge,
        // which goes to categoryGrid.
        rightAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View containerView, Presenter.ViewHolder viewHolder, int border) {
                if(border==OVERSTEP_LEFT){
                    categoryGrid.requestFocus();
                }
                return true;
            }
        });

        rightAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View containerView,int position, Presenter.ViewHolder viewHolder, Object item) {

                // Any panel click moves focus into the play settings presenter if one has ever
                // been created, whichever category is shown now.
                if(playSettingPresenter!=null){
                    playSettingPresenter.requestFocus();
                }
            }
        });

        detailGrid.setAdapter(rightAdapter);
    }

    /**
     * Grid focus comes first, then the presenters' own requestFocus calls. Both fields keep the
     * last instance created, so both may be called once each kind has been shown. When both are
     * set, the play settings call runs last.
     */
    private void moveFocuseChildRight(){
        detailGrid.requestFocus();
        if(aboutPresenter!=null){
            aboutPresenter.requestFocus();
        }
        if(playSettingPresenter!=null){
            playSettingPresenter.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
