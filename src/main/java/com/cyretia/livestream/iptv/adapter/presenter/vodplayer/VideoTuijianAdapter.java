/*
 * Supplies a list adapter with five placeholder SetBean items, ids 0 through 4, built in the
 * constructor, and renders every item through a VodRecommendContentPresenter.
 */
package com.cyretia.livestream.iptv.adapter.presenter.vodplayer;

import android.content.Context;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.adapter.VodRecommendContentPresenter;
import com.cyretia.livestream.iptv.model.pagedata.SetBean;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoTuijianAdapter extends ItemListAdapter {
    private String TAG = "CellCardAdapter:";
    private List<Object> dataParent = new ArrayList<>();
    private Context mContext;

    public VideoTuijianAdapter(Context context) {
        this.mContext = context;
        initData();
    }

    public void initData() {
        // Clearing first keeps a repeated call from appending a second batch, so the list always
        // holds exactly five beans, and the same list instance is handed to setData each time.
        dataParent.clear();
        for (int i = 0; i < 5; i++) {
            SetBean setBean=new SetBean();
            setBean.setId(i);
            dataParent.add(setBean);
        }
        setData(dataParent);
    }

    @Override
    protected Presenter createPresenter() {
        return new VodRecommendContentPresenter();
    }
}
