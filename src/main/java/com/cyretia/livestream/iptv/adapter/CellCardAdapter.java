/*
 * Fills a home-screen menu with 29 placeholder cards. Construction calls initData, which builds
 * SetBean items with ids 0 to 28 and passes them to setData. The presenter inflates card_home, and
 * each bind shows the bean's name with the same remote image, sets the ScaleFocus focus listener,
 * and adds key listeners that only log key codes.
 */
package com.cyretia.livestream.iptv.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.pagedata.SetBean;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

//首页快捷菜单
public class CellCardAdapter extends ItemListAdapter {

    private List<SetBean> dataParent = new ArrayList<>();
    private Context mContext;
    private String TAG = "CellCardAdapter:";

    public CellCardAdapter(Context context) {
        mContext = context;
        initData();
    }

    public void initData() {
        // Cleared first, so calling initData again replaces the 29 cards instead of appending
        // another 29.
        dataParent.clear();
        // j runs from 0 to 28, giving 29 beans; only the id is set, so the displayed name is
        // whatever SetBean holds by default.
        for (int j = 0; j < 29; j++) {
            SetBean set = new SetBean();
            set.setId(j);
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
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_home, parent, false);
            CardViewHolder holder = new CardViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            if (viewHolder == null || item == null) {
                return;
            }
            CardViewHolder holder = (CardViewHolder) viewHolder;
            SetBean listSet = (SetBean) item;
            holder.mName.setText(listSet.getName());
            //显示图片
            ImageLoader.displayImage(mContext, "http://image.cdn.mvideo.xiaomi.com/mfsv2/download/fdsc3/p01dRc3w98Re/PqgvkMxVprLlmt.png", holder.cardImg);
            // Listeners are reassigned on each bind, so a recycled view always carries handlers
            // for its current card.
            viewHolder.view.setOnFocusChangeListener(new ScaleFocus());
            viewHolder.view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    LogUtil.d(TAG + "===view==code=====:" + keyCode);

                    // Returning false leaves the key unconsumed, so focus movement and clicks
                    // still go through normal handling.
                    return false;
                }
            });
            holder.cardImg.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    LogUtil.d(TAG + "===cardImg==code=====:" + keyCode);
                    return false;
                }
            });
            // imgLayer is never bound to a view
            if (holder.imgLayer != null) {
                holder.imgLayer.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        LogUtil.d(TAG + "===imgLayer==code=====:" + keyCode);
                        return false;
                    }
                });
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    class CardViewHolder extends Presenter.ViewHolder {

        private ImageView cardImg;
        private View imgLayer;
        private TextView mName;

        public CardViewHolder(View view) {
            super(view);
            cardImg = (ImageView) view.findViewById(R.id.mImagePic);
            mName = (TextView) view.findViewById(R.id.history_title);

        }

    }

}
