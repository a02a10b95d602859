/*
 * Shows VodStream items as fixed-size rows labelled with each stream's hd text, where a checked
 * item gets a visible select icon and a blue label. refreshCheckState sets the check flag across
 * all items and forces a full rebind, and onBindViewHolder turns that flag into icon visibility
 * and text color. The focus listener installed on each bind scales the focused row to 1.05 and
 * whitens its text. On focus loss it restores scale 1.0 and the color that matches the check flag.
 * Items of any other type are left unbound.
 */
package com.cyretia.livestream.iptv.adapter.presenter.vodplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.VodStreamData;
import com.cyretia.livestream.iptv.util.AnimationUtil;
import com.cyretia.livestream.iptv.widget.recyclerview.ItemListAdapter;
import com.ralredor.uicompat.scale.ScaleCalculator;

public class VodDefineAdapter extends ItemListAdapter {

    private String TAG = "CellCardAdapter:";
    private Context mContext;
    private int mItemWidthNormal;
    private int mItemHeightNormal;

    /**
     * Marks only the item at position as checked and clears the flag on every other VodStream
     * item, skipping items of other types; a position outside 0..getItemCount()-1, such as -1,
     * clears every flag.
     */
    public void refreshCheckState(int position){
        for(int i = 0 ;i < getItemCount(); i ++){
            Object obj = getItem(i);
            if(obj instanceof VodStreamData.VodStream){
                ((VodStreamData.VodStream)obj).setCheck(i == position);
            }
        }
        // A full refresh is needed because the previously checked row, at an index not tracked
        // here, must also rebind to lose its blue label and icon.
        notifyDataSetChanged();
    }

    public VodDefineAdapter(Context context) {
        this.mContext = context;
        // The 260x97 design size is scaled to the screen once here and then applied to every
        // inflated row.
        mItemWidthNormal = ScaleCalculator.getInstance().scaleWidth(260);
        mItemHeightNormal = ScaleCalculator.getInstance().scaleHeight(97);
    }

    @Override
    protected Presenter createPresenter() {
        return new MenuPresenter();
    }

    class MenuPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Inflating with attachToRoot false keeps the layout root's params; when there are
            // none, new params are created, otherwise the existing object, whatever its subclass,
            // is resized in place.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_child_qingxidu, parent,false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(mItemWidthNormal, mItemHeightNormal);
            } else {
                lp.width = mItemWidthNormal;
                lp.height = mItemHeightNormal;

            }
            view.setLayoutParams(lp);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // A null holder or item leaves the row exactly as it was.
            if (viewHolder == null || item == null) {
                return;
            }
            CardViewHolder menuVH = (CardViewHolder) viewHolder;
            if(item instanceof VodStreamData.VodStream){
                VodStreamData.VodStream vodStream = (VodStreamData.VodStream)item;
                menuVH.mName.setText(vodStream.getHd());
                // The checked state drives both the icon and the text color, so a rebind after
                // refreshCheckState updates both together.
                if(vodStream.isCheck()){
                    menuVH.mIvSelect.setVisibility(View.VISIBLE);
                    menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.color_3395FF));
                }else {
                    menuVH.mIvSelect.setVisibility(View.GONE);
                    menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.white_80));
                }
                // The listener is replaced on every bind, so it always refers to the item
                // currently bound to this view, and it reads isCheck() only when focus leaves,
                // picking up check changes made after binding.
                viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            menuVH.mIvSelect.setImageResource(R.drawable.icon_exispode_select);
                            menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.white));
                            AnimationUtil.scaleView(menuVH.view, 1.05f);
                        }else {
                            menuVH.mIvSelect.setImageResource(R.drawable.icon_episode_select);
                            AnimationUtil.scaleView(menuVH.view, 1.0f);

                            // This mirrors the bind branch above; without it a row that lost focus
                            // would keep the white focused text.
                            if(vodStream.isCheck()){
                                menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.color_3395FF));
                            }else {
                                menuVH.mName.setTextColor(mContext.getResources().getColor(R.color.white_80));
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    /**
     * Caches the label and select icon found in the inflated layout so binding and focus changes
     * do no view lookups.
     */
    class CardViewHolder extends Presenter.ViewHolder {
        private TextView mName;
        private ImageView mIvSelect;
        public CardViewHolder(View view) {
            super(view);
            mName =  view.findViewById(R.id.set_name);
            mIvSelect = view.findViewById(R.id.iv_qxd_select);
        }
    }
}
