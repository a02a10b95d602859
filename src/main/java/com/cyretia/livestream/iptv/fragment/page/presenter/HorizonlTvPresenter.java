/*
 * Presents a TV channel card in the card_tv_horizon layout, with a horizontal image, a name and a
 * corner tag that reads either VIP or LIVE. The tag is decided at bind time from three inputs: a
 * vip_info flag in the card's JSON ext string, the image configuration from Configs, and App's
 * isShenheModule switch. Focus handling is wired once per holder. It updates a shared highlight,
 * swaps the bottom strip's background, and toggles MenuUtil's setHorseRaceLamp on both the name
 * and the program text.
 */
package com.cyretia.livestream.iptv.fragment.page.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.App;
import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.model.bean.ImgConfig;
import com.cyretia.livestream.iptv.util.Configs;
import com.cyretia.livestream.iptv.util.ImageLoader;
import com.cyretia.livestream.iptv.widget.MenuUtil;
import com.cyretia.livestream.iptv.widget.MyFocusHighlightHelper;
import com.ralredor.uicompat.scale.ScaleCalculator;

import org.json.JSONException;
import org.json.JSONObject;

public class HorizonlTvPresenter extends Presenter {
    private Context mContext;

    private MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {

        if (mBrowseItemFocusHighlight == null) {
            // Created lazily on the first holder and shared by every holder built afterwards.
            mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(1, false);
        }
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_tv_horizon, parent, false);
        ViewHolder vh = new ViewHolder(v);

        // Registering the listener at creation rather than in onBindViewHolder means recycling
        // does not stack up listeners. Capturing vh keeps each listener on its own holder's views.
        vh.icParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mBrowseItemFocusHighlight != null) {
                    mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
                }
                // Focus styles the whole llBottom strip and applies the MenuUtil call to both
                // tvName and tvProgram. Losing focus reverses each of these changes.
                if (hasFocus) {
                    vh.llBottom.setBackgroundResource(R.drawable.bg_bottom_focus);
                    MenuUtil.setHorseRaceLamp(vh.tvName,true);
                    MenuUtil.setHorseRaceLamp(vh.tvProgram,true);
                } else {
                    vh.llBottom.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    MenuUtil.setHorseRaceLamp(vh.tvName,false);
                    MenuUtil.setHorseRaceLamp(vh.tvProgram,false);
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        if (item instanceof HomePageData.CardData) {
            ViewHolder vh = (ViewHolder) holder;
            HomePageData.CardData card = (HomePageData.CardData) item;
            ImageLoader.displayHorizontalImage(vh.cardImg, card.getHorizontalImg(),
                    ScaleCalculator.getInstance().scaleWidth(6), true, true, true, true);
            // 设置标签
            String ext = card.getExt();
            // A null or empty ext skips the tag completely, so the tag keeps whatever text, color
            // and background the recycled view already had.
            if (ext != null && !TextUtils.isEmpty(ext)){
                try {
                    JSONObject jsonObject = new JSONObject(ext);
                    // optInt returns 0 when the key is missing or cannot be read as a number, and
                    // that leads to the LIVE tag.
                    int vip_info = jsonObject.optInt("vip_info");
                    // VIP requires all four conditions: vip_info 1, a non-null config, a non-empty
                    // logo and isShenheModule false. For example, vip_info 1 with a config whose
                    // logo is empty reaches the else branch and shows LIVE. vip_info 1 with a logo
                    // present but isShenheModule true also shows LIVE.
                    if (vip_info == 1){
                        ImgConfig imgConfig = Configs.getImgConfig();
                        if (imgConfig != null && !TextUtils.isEmpty(imgConfig.getLogoVip())) {
                            if (App.getInstance().isShenheModule()) {
                                vh.tvTag.setText("LIVE");
                                vh.tvTag.setTextColor(mContext.getResources().getColor(R.color.white));
                                vh.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.live_tag_bg));
                            } else {
                                vh.tvTag.setText("VIP");
                                vh.tvTag.setTextColor(mContext.getResources().getColor(R.color.color_6E3824));
                                vh.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.vip_tag_bg));
                            }
                        }else {
                            vh.tvTag.setText("LIVE");
                            vh.tvTag.setTextColor(mContext.getResources().getColor(R.color.white));
                            vh.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.live_tag_bg));
                        }
                    }else {
                        vh.tvTag.setText("LIVE");
                        vh.tvTag.setTextColor(mContext.getResources().getColor(R.color.white));
                        vh.tvTag.setBackground(mContext.getResources().getDrawable(R.drawable.live_tag_bg));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The name is written for every card item, including when ext was missing or failed to
            // parse.
            vh.tvName.setText(card.getName());
        }

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    class ViewHolder extends Presenter.ViewHolder {
        private ImageView cardImg;
        private FrameLayout icParent;
        private TextView tvName;
        private TextView tvProgram;
        private LinearLayout llBottom;
        private TextView tvTag;
        /**
         * Each view is looked up once here. Both the focus listener and onBindViewHolder reach the
         * views through these fields.
         */
        public ViewHolder(View view) {
            super(view);
            cardImg = view.findViewById(R.id.mImagePic);
            icParent = view.findViewById(R.id.ic_parent);
            tvName = view.findViewById(R.id.tv_name);
            tvProgram = view.findViewById(R.id.tv_program);
            llBottom = view.findViewById(R.id.ll_bottom_txt);
            tvTag = view.findViewById(R.id.tv_tag);

        }
    }
}
