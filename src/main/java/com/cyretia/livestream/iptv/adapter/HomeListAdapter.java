/*
 * Builds a fixed list of home rows and shows each one as a titled horizontal grid of cards. The
 * constructor fills the list through initData, which passes it to setData in the ItemListAdapter
 * base. The base gets HomeListPresenter from createPresenter, and its bind step reads each
 * SetBean's name and id. The row with id 999 gets one grid row and every other row gets two. Each
 * bind gives the grid a new CellCardAdapter built from the adapter's Context.
 */
package com.cyretia.livestream.iptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.pagedata.SetBean;
import com.cyretia.livestream.iptv.util.DeviceUtils;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends ItemListAdapter {
    private Context mContext;
    /**
     * Kept for the adapter's lifetime: initData clears and refills this same list, then hands it
     * to setData again.
     */
    private List<SetBean> dataParent = new ArrayList<>();

    public HomeListAdapter(Context context) {
        mContext = context;
        initData();
    }

    @Override
    protected void onAddPresenter(Presenter presenter, int type) {
        super.onAddPresenter(presenter, type);
    }

    @Override
    public Presenter.ViewHolder getViewHolder(int position) {
        return super.getViewHolder(position);
    }

    /**
     * Yields eleven rows: the banner row with id 999 comes first, then ids 0 to 9, each named with
     * a fixed prefix followed by its index.
     */
    public void initData() {
        dataParent.clear();

        SetBean set0 = new SetBean();
        set0.setId(999);
        set0.setName("top_banner");
        dataParent.add(set0);

        for (int i = 0; i < 10; i++) {
            SetBean set = new SetBean();
            set.setId(i);
            set.setName("雷神_" + i);
            dataParent.add(set);
        }

        setData(dataParent);
    }

    @Override
    protected Presenter createPresenter() {
        return new HomeListPresenter();
    }

    public class HomeListPresenter extends Presenter {

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_list, parent, false);
            return new MenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
            if (vh == null || item == null) {
                return;
            }
            MenuViewHolder menuVH = (MenuViewHolder) vh;
            if (item instanceof SetBean) {
                menuVH.cell_title.setText(((SetBean) item).getName());
                // Id 999 marks the banner row that initData adds first, so the banner lays out as
                // a single grid row while other rows use two.
                if (((SetBean) item).getId() == 999) {
                    menuVH.cell_hori_gdview.setNumRows(1);
                } else {
                    menuVH.cell_hori_gdview.setNumRows(2);
                }
                menuVH.cell_hori_gdview.setVerticalSpacing(DeviceUtils.dip2px(mContext, 20));
                menuVH.cell_hori_gdview.setHorizontalSpacing(DeviceUtils.dip2px(mContext, 50));
                // Each bind sets a fresh CellCardAdapter, so a recycled row's grid gets its own
                // adapter instead of the one from the row it showed before.
                menuVH.cell_hori_gdview.setAdapter(new CellCardAdapter(mContext));
            }
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

        }

    }


    /**
     * Looks up the title and grid once when the view is created, so each bind reuses the found
     * views.
     */
    class MenuViewHolder extends Presenter.ViewHolder {
        private HorizontalGridView cell_hori_gdview;
        private TextView cell_title;

        public MenuViewHolder(View view) {
            super(view);
            cell_hori_gdview = view.findViewById(R.id.home_cell_horizotal_gridview);
            cell_title = view.findViewById(R.id.home_cell_title);
        }
    }


}
