/*
 * Shows a list of selectable setting options whose text and check indicator are styled from each
 * item's checked and clicked flags, and restyled as focus moves. The inherited list adapter gets
 * its presenter from createPresenter, which inflates a row with a text label and an indicator
 * image. Binding sets the label, applies the checked styling, then the clicked styling, then
 * installs a focus listener that swaps colours and icons. All rows share one focus highlight,
 * created when the first row view is made.
 */
package com.cyretia.livestream.iptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.entity.MenuParentData;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewFocusedListener;

public class SettingChildAdapter extends ItemListAdapter {

    private LayoutInflater layoutInflater;
    private int indexVisited = -1;
    private boolean isStateVisited = false;
    /**
     * Shared by every row: built lazily in onCreateViewHolder and called from each row's focus
     * listener.
     */
    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;
    private OnItemViewFocusedListener mOnItemViewFocusedListener;
    private Context context;
    private int selectPosition = 0;
    private boolean firstInit = true;

    public void setSelect(int select) {
        this.selectPosition = select;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public SettingChildAdapter(Context context) {
        // The inflater is kept for onCreateViewHolder, and the context is kept for reading colour
        // resources during binding and focus changes.
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Caches the label and the check indicator so binding and focus changes do not repeat the view
     * lookups.
     */
    public class ChildItemHolder extends Presenter.ViewHolder {

        TextView textView;
        ImageView cur;


        public ChildItemHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text_stream_item);
            cur = view.findViewById(R.id.cur1);
        }
    }

    @Override
    protected Presenter createPresenter() {
        return new SettingChildPresent();
    }

    class SettingChildPresent extends Presenter {

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The row is inflated without attaching it to the parent, because the list attaches it
            // itself.
            View view = layoutInflater.inflate(R.layout.item_choose_stream, parent, false);
            // Only the first call creates the highlight, and later rows reuse it.
            if (mBrowseItemFocusHighlight == null) {
                mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(
                        1,
                        false);
            }
            return new ChildItemHolder(view);
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

            // Skips binding when there is no holder or no item, so the casts below never see null.
            if (viewHolder == null || item == null) {
                return;
            }
            final ChildItemHolder holder = (ChildItemHolder) viewHolder;
            final MenuParentData setBean = (MenuParentData) item;

            if (setBean != null) {
                holder.textView.setText("" + setBean.getName());
            }

            // Checked rows show the normal check icon with blue text, while unchecked rows hide
            // the indicator and use dimmed white text.
            if (setBean.isChecked()) {
                holder.cur.setVisibility(View.VISIBLE);
                holder.cur.setImageResource(R.drawable.icon_choose_normal);
                holder.textView.setTextColor(context.getResources().getColor(R.color.color_3395FF));
            } else {
                holder.cur.setVisibility(View.GONE);
                holder.textView.setTextColor(context.getResources().getColor(R.color.white_80));
            }

            // Runs after the checked styling so that it overrides it. For example, a row that is
            // both checked and clicked ends with the focus icon and plain white text.
            if (setBean.isClicked()) {
                holder.cur.setVisibility(View.VISIBLE);
                holder.cur.setImageResource(R.drawable.icon_choose_focus);
                holder.textView.setTextColor(context.getResources().getColor(R.color.white));
            }

            // A new listener is set on every bind and replaces the previous one, so a recycled
            // view always reacts with the item it is currently bound to.
            holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mBrowseItemFocusHighlight != null) {
                        mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                    }
                    LogUtil.d("SettingChildAdapter", "上焦：" + hasFocus);
                    // Gaining focus turns the text white and switches a checked row's icon to the
                    // focused variant.
                    if (hasFocus) {
                        holder.textView.setTextColor(context.getResources().getColor(R.color.white));

                        if (setBean.isChecked()) {
                            holder.cur.setImageResource(R.drawable.icon_choose_focus);
                        }

                    } else {
                        // Losing focus restores the blue text and normal icon for checked rows and
                        // the dimmed text for unchecked rows.
                        if (setBean.isChecked()) {
                            holder.cur.setImageResource(R.drawable.icon_choose_normal);
                            holder.textView.setTextColor(context.getResources().getColor(R.color.color_3395FF));
                        } else {
                            holder.textView.setTextColor(context.getResources().getColor(R.color.white_80));
                        }
                    }
                }
            });

        }
    }
}
