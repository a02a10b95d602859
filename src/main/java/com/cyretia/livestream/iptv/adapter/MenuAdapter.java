/*
 * Drives the side menu: a fixed list of entries, each with a label, a normal icon and a highlight
 * icon, drawn by MenuPresenter. initData builds the entries from string and drawable resources and
 * uses the loop index as the id, so ids match list positions. setIndexHightLight stores which id
 * is highlighted and rebinds everything. On bind, the highlighted entry switches to its highlight
 * icon and white text through updateTitle, while the other entries stay dim. Outside code can also
 * call updateTitle with the current selection and focus state to restyle one holder.
 */
package com.cyretia.livestream.iptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.pagedata.SetBean;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends ItemListAdapter {
    private Context mContext;
    private List<SetBean> dataParent = new ArrayList<>();
    /**
     * Id of the entry drawn highlighted; the starting value of -1 matches no entry because ids
     * start at 0.
     */
    private int indexHightLight = -1;

    public MenuAdapter(Context context) {
        mContext = context;
        initData();
    }

    /**
     * Rebinds every item, so the previously highlighted entry is redrawn dim and the new one is
     * drawn bright.
     */
    public void setIndexHightLight(int indexHightLight) {
        this.indexHightLight = indexHightLight;
        notifyDataSetChanged();
    }

    public void initData() {
        dataParent.clear();

        // The loop runs for i = 0 to 3, which gives four entries: search, home, watch list and
        // history, with ids 0 to 3.
        for (int i = 0; i < 4; i++) {
            SetBean set = new SetBean();
            set.setId(i);
            switch (i) {
                case 0:
                    set.setName(mContext.getResources().getString(R.string.search));
                    set.setIcon(R.drawable.ic_search);
                    set.setIconTedHighLight(R.drawable.ic_search_ted);
                    break;
                case 1:
                    set.setName(mContext.getResources().getString(R.string.home));
                    set.setIcon(R.drawable.ic_home);
                    set.setIconTedHighLight(R.drawable.ic_home_ted);
                    break;
                case 2:
                    set.setName(mContext.getResources().getString(R.string.watch_list));
                    set.setIcon(R.drawable.ic_list);
                    set.setIconTedHighLight(R.drawable.ic_list_ted);
                    break;
                case 3:
                    set.setName(mContext.getResources().getString(R.string.history));
                    set.setIcon(R.drawable.ic_his);
                    set.setIconTedHighLight(R.drawable.ic_his_ted);
                    break;
                case 4:
                    set.setName(mContext.getResources().getString(R.string.setting));
                    set.setIcon(R.drawable.ic_set);
                    set.setIconTedHighLight(R.drawable.ic_set_ted);
                    break;
            }
            dataParent.add(set);
        }

        setData(dataParent);
    }

    @Override
    protected Presenter createPresenter() {
        return new MenuPresenter();
    }

    class MenuPresenter extends Presenter {

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_item, parent, false);
            return new MenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
            if (vh == null || item == null) {
                return;
            }
            MenuViewHolder menuVH = (MenuViewHolder) vh;
            if (item instanceof SetBean) {
                menuVH.mName.setText(((SetBean) item).getName());
                menuVH.icon.setImageResource(((SetBean) item).getIcon());
                // Each bind first resets the text to dim white, so a recycled view that showed the
                // highlighted entry does not stay bright.
                menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.white_50));
                // Highlight path: after setIndexHightLight(1), the home entry gets its highlight
                // icon here, and updateTitle with hasFocus true then sets white text and a
                // transparent icon frame.
                if (((SetBean) item).getId() == indexHightLight) {
                    menuVH.icon.setImageResource(((SetBean) item).getIconTedHighLight());
                    updateTitle(vh, true, true, item);
                }
                // Replaces the listener from any earlier bind; it changes only the row background
                // with focus and leaves text and icon alone.
                menuVH.mLlParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus){
                            menuVH.mLlParent.setBackgroundResource(R.drawable.shape_menu_selector_bg);
                        }else {
                            menuVH.mLlParent.setBackgroundResource(R.color.transparent);
                        }
                    }
                });



            }
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

        }

    }

    /**
     * Focus wins over selection: when hasFocus is true, the selected flag is ignored and the entry
     * gets white text and its highlight icon. Without focus, selected only decides whether the
     * icon frame shows item_select_menu_bg, and text and icon return to dim and normal. The item
     * passed in must be a SetBean.
     */
    public void updateTitle(final Presenter.ViewHolder vh, boolean selected, boolean hasFocus, Object item) {
        if (vh == null) {
            return;
        }
        MenuViewHolder menuVH = (MenuViewHolder) vh;
        if (hasFocus) {
            menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.white));
            menuVH.icon.setImageResource(((SetBean) item).getIconTedHighLight());
            menuVH.mFlIcon.setBackgroundResource(R.color.transparent);
        } else {
            if (selected) {
                menuVH.mFlIcon.setBackgroundResource(R.drawable.item_select_menu_bg);
            } else {
                menuVH.mFlIcon.setBackgroundResource(R.color.transparent);
            }
            menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.white_50));
            menuVH.icon.setImageResource(((SetBean) item).getIcon());
        }
    }

    /**
     * Caches the label, the focusable row container, the icon and the icon frame, each looked up
     * once when the view is created.
     */
    class MenuViewHolder extends Presenter.ViewHolder {

        private TextView mName;
        private LinearLayout mLlParent;
        private ImageView icon;
        private FrameLayout mFlIcon;

        public MenuViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.dsj_category_item_name);
            mLlParent = view.findViewById(R.id.ll_parent);
            icon = view.findViewById(R.id.iv_main_list_item_icon);
            mFlIcon = view.findViewById(R.id.fl_icon);
        }
    }

}
