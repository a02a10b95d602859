/*
 * Builds settings menu cards from SetBean items, each showing a name, an icon and a dot that
 * appears when the item reports an update. The card at selectedPosition gets the highlight icon
 * and blue text. A focused card switches to the focus icon and white text, and when it loses focus
 * it returns to the selected or normal look, based on selectedPosition at that moment.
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
import com.cyretia.livestream.iptv.model.pagedata.SetBean;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SetAdapter extends ItemListAdapter {

    private String TAG = "SetAdapter:";
    /**
     * Used to resolve the text colors in each bind and focus change.
     */
    private Context mContext;

    /**
     * Defaults to 0, so the first card is highlighted until another index is set.
     */
    private int selectedPosition;
    private List<SetBean> dataParent = new ArrayList<>();

    public SetAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only stores the index: cards already bound keep their look until they are rebound or their
     * focus changes.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class SetViewHolder extends Presenter.ViewHolder {
        private TextView mName;
        private ImageView mIcon, mDot;

        public SetViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.set_name);
            mIcon = view.findViewById(R.id.iv_country_icon);
            mDot = view.findViewById(R.id.iv_dot);
        }
    }

    class MenuPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflated against the parent without attaching, so the card keeps the layout's own
            // size.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.set_card, parent, false);
            return new SetViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // A null holder or item ends the bind; other values are cast to SetViewHolder and
            // SetBean without a type check.
            if (null == viewHolder || null == item) {
                return;
            }

            final SetViewHolder menuVH = (SetViewHolder) viewHolder;
            // The position is taken once at bind time and reused by the focus listener.
            final int position = getPosition(item);

            menuVH.mName.setText(((SetBean) item).getName());
            menuVH.mIcon.setImageResource(((SetBean) item).getIcon());
            if (((SetBean) item).isHasUpdate()) {
                menuVH.mDot.setVisibility(View.VISIBLE);
            } else {
                menuVH.mDot.setVisibility(View.GONE);
            }
            // Replaces the icon set above with the highlight icon when this card is the selected
            // one.
            if (selectedPosition == position) {
                menuVH.mIcon.setImageResource(((SetBean) item).getIconTedHighLight());
                menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.color_3395FF));
            } else {
                menuVH.mIcon.setImageResource(((SetBean) item).getIcon());
                menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.white_80));
            }
            menuVH.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        //获得焦点时，改变item
                        menuVH.mIcon.setImageResource(((SetBean) item).getIconFocus());
                        menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.white));
                    } else {
                        // selectedPosition is read when focus leaves, so a change made through
                        // setSelectedPosition applies here without a rebind.
                        if (selectedPosition == position) {
                            menuVH.mIcon.setImageResource(((SetBean) item).getIconTedHighLight());
                            menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.color_3395FF));
                        } else {
                            menuVH.mIcon.setImageResource(((SetBean) item).getIcon());
                            menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.white_80));
                        }
                    }
                }
            });
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    @Override
    protected Presenter createPresenter() {
        return new MenuPresenter();
    }
}
