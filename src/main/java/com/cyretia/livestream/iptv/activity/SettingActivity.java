/*
 * Shows a settings screen with two horizontal rows of choices: one for the player decoder and one
 * for the picture aspect ratio. init sets the title font, attaches an adapter to each row, fills
 * the rows and reports a page-view event. Clicking an item saves its id through HelperAgent or the
 * LiveApp singleton, marks that item as the only checked one, and redraws its row. Overstep
 * listeners link the rows for remote-control focus: down from the decoder row moves to the scale
 * row, and up from the scale row moves back.
 */
package com.cyretia.livestream.iptv.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;

import androidx.leanback.widget.Presenter;

import com.evvidor.newtv.liveplugin.HelperAgent;
import com.cyretia.livestream.iptv.adapter.SettingChildAdapter;
import com.cyretia.livestream.iptv.base.BaseDBActivity;
import com.cyretia.livestream.iptv.databinding.ActivitySettingBinding;
import com.cyretia.livestream.iptv.entity.MenuParentData;
import com.cyretia.livestream.iptv.util.HsEventStaticUploader;
import com.tv.core.utils.LogUtil;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OnItemViewClickedListener;
import com.cyretia.livestream.iptv.widget.recyclerview.interfaces.OverstepBorderListener;
import com.tv.core.main.LiveApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseDBActivity<ActivitySettingBinding> {

    /**
     * Log tag for the click logs, taken from the runtime class's simple name.
     */
    private String TAG= getClass().getSimpleName();

    /**
     * Decoder options, with ids 0 to 2. Because they are added in id order, an id also serves as
     * the row position in initData.
     */
    private List<MenuParentData> decodeData = new ArrayList<>();
    private SettingChildAdapter decodeAdapter;

    /**
     * Aspect-ratio options, with ids 0 to 3 in list order, so each id matches its row position.
     */
    private List<MenuParentData> scaleData = new ArrayList<>();
    private SettingChildAdapter scaleAdapter;

    @Override
    protected ActivitySettingBinding createViewDataBinding() {
        return ActivitySettingBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void init() {
        // The bundled font is loaded from assets on each init and applied only to the title view.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSerifCN-Bold.otf");
        binding.title.setTypeface(myTypeface);
        initChildAdapter();

        // Analytics event that records this page under the page_name parameter.
        Map<String,String> params =new HashMap<>();
        params.put("page_name", "设置");
        HsEventStaticUploader.reportEvent("page_view",params);
    }

    /**
     * Starts the screen with a plain intent and no extras; the caller's context does the launch.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both adapters must be created and attached before initData runs, because initData calls
     * setData on them. The null checks keep existing adapters if this runs again.
     */
    private void initChildAdapter(){
        /* init depode adpter*/
        if (decodeAdapter==null){
            decodeAdapter=new SettingChildAdapter(mContext);
        }
        binding.decodeHgv.setAdapter(decodeAdapter);
        // Returning true consumes the border move. Returning false for the other directions leaves
        // them to default focus handling.
        decodeAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View containerView, Presenter.ViewHolder itemHolder, int opt) {
                // leaving the decoder row towards the scale row
                if (opt == OVERSTEP_BOTTOM) {
                    binding.scaleHgv.requestFocus();
                    return true;
                }
                return false;
            }
        });

        decodeAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View containerView, int position, Presenter.ViewHolder holder, Object item) {
                LogUtil.d(TAG,"decode click");
                // The decoder is saved first, then the check marks are updated, then the row is
                // redrawn to show the new mark.
                HelperAgent.setDefaultDecoder(((MenuParentData)item).getId());
                check(decodeData, ((MenuParentData) item).getId());
                decodeAdapter.notifyDataSetChanged();
            }
        });


        /* init scale data*/
        if (scaleAdapter==null){
            scaleAdapter=new SettingChildAdapter(mContext);
        }
        binding.scaleHgv.setAdapter(scaleAdapter);
        scaleAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View containerView, Presenter.ViewHolder itemHolder, int opt) {
                // leaving the scale row back towards the decoder row
                if (opt == OVERSTEP_TOP) {
                    binding.decodeHgv.requestFocus();
                    return true;
                }
                return false;
            }
        });

        scaleAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View containerView, int position, Presenter.ViewHolder holder, Object item) {
                LogUtil.d(TAG,"scale click");
                // The chosen ratio id is stored on the LiveApp singleton, where initData reads it
                // back.
                LiveApp.getInstance().setAspectRatio(((MenuParentData)item).getId());
                check(scaleData, ((MenuParentData) item).getId());
                scaleAdapter.notifyDataSetChanged();
            }
        });

        initData();
    }

    /**
     * Each list is filled only when empty, so a repeated call does not duplicate entries. The
     * stored value picks both the focused position and the checked item.
     */
    private void initData(){
        if (decodeData.isEmpty()){
            decodeData.add(new MenuParentData(0,"系统解码"));
            decodeData.add(new MenuParentData(1,"IJK硬解"));
            decodeData.add(new MenuParentData(2,"IJK软解"));
        }
        int mPlayerType= HelperAgent.getDefaultDecoder();
        // A negative stored value falls back to the first option. For example, -1 becomes 0, so
        // the first decoder is selected and checked.
        mPlayerType=mPlayerType<0?0:mPlayerType;
        binding.decodeHgv.setSelectedPosition(mPlayerType);
        check(decodeData, mPlayerType);
        decodeAdapter.setData(decodeData);
        decodeAdapter.notifyDataSetChanged();

        if (scaleData.isEmpty()){
            scaleData.add(new MenuParentData(0,"全屏拉伸"));
            scaleData.add(new MenuParentData(1,"原始比例"));
            scaleData.add(new MenuParentData(2,"4:3"));
            scaleData.add(new MenuParentData(3,"16:9"));
        }
        int aspectRatio= LiveApp.getInstance().getAspectRatio();
        // Same fallback as the decoder row: a negative ratio selects and checks the first entry.
        aspectRatio=aspectRatio<0?0:aspectRatio;
        binding.scaleHgv.setSelectedPosition(aspectRatio);
        check(scaleData, aspectRatio);
        scaleAdapter.setData(scaleData);
        scaleAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the row with the given id as the current choice, and only that row.
     */
    private static void check(List<MenuParentData> data, int id) {
        // The comparison is by id, not by position. An id missing from the list leaves every row
        // unchecked, and for id 2 only the item with id 2 ends up checked.
        for (MenuParentData menuChild : data) {
            menuChild.setChecked(menuChild.getId() == id);
        }
    }
}
