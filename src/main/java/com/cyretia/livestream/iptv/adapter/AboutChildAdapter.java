/*
 * Lists "about" entries as rows, each showing a name, a tip and an arrow. The presenter inflates
 * item_about_child, the holder looks up its three views, and each bind fills the text and sets a
 * focus listener. That listener zooms the row through a single focus highlight helper shared by
 * every row and switches the text between full and 80% white.
 */
package com.cyretia.livestream.iptv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.AboutData;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;

//关于更多子列表
public class AboutChildAdapter extends ItemListAdapter {

    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Created lazily on the first view holder and then reused by all rows, so each row zooms the
     * same way.
     */
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;

    public AboutChildAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    protected Presenter createPresenter() {
        return new AboutChildPresent();
    }

    class AboutChildPresent extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View v = layoutInflater.inflate(R.layout.item_about_child, parent, false);
            if (mBrowseItemFocusHighlight == null) {
                mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(FocusHighlight.ZOOM_FACTOR_SMALL, false);
            }
            return new ChildItemHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            if (viewHolder == null || item == null) {
                return;
            }

            // Items must be AboutData, or the cast throws; null items were already skipped above.
            AboutData aboutData = (AboutData) item;
            ChildItemHolder holder = (ChildItemHolder) viewHolder;
            if (aboutData != null) {
                // An empty name or tip leaves the view's current text untouched instead of
                // clearing it.
                if (!TextUtils.isEmpty(aboutData.getName())) {
                    holder.name.setText(aboutData.getName());
                }
                if (!TextUtils.isEmpty(aboutData.getTip())) {
                    holder.tip.setText(aboutData.getTip());
                }
            }
            // Replaced on every bind; focused rows use white text, unfocused rows white_80, and
            // the arrow is given the same drawable in both states.
            holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mBrowseItemFocusHighlight != null)
                        mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                    if (hasFocus) {
                        holder.name.setTextColor(context.getResources().getColor(R.color.white));
                        holder.tip.setTextColor(context.getResources().getColor(R.color.white));
                        holder.arrow.setImageResource(R.drawable.icon_arrow_normal);
                    } else {
                        holder.name.setTextColor(context.getResources().getColor(R.color.white_80));
                        holder.tip.setTextColor(context.getResources().getColor(R.color.white_80));
                        holder.arrow.setImageResource(R.drawable.icon_arrow_normal);
                    }
                }
            });
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    /**
     * Holds the three views found once at creation, so binding does no further lookups.
     */
    public class ChildItemHolder extends Presenter.ViewHolder {
        TextView name;
        TextView tip;
        ImageView arrow;

        public ChildItemHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            tip = view.findViewById(R.id.tv_tip);
            arrow = view.findViewById(R.id.iv_arrow);
        }
    }
}
