/*
 * Turns a binding layout's root tag into its layout resource id, and a layout id into a new
 * binding over an inflated view. getLayoutId reads the static tag table, and getDataBinder
 * switches over the same seventeen layouts to build the matching BindingImpl, which then finds its
 * views by id. Both tables are kept by hand and must list the same layouts. A layout in the table
 * but not in the switch gets a layout id yet a null binding, and one only in the switch can never
 * be reached from its tag.
 */
package com.cyretia.livestream.iptv;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyretia.livestream.iptv.databinding.ActivityAboutBindingImpl;
import com.cyretia.livestream.iptv.databinding.ActivityFollowUsBindingImpl;
import com.cyretia.livestream.iptv.databinding.ActivityHomeBindingImpl;
import com.cyretia.livestream.iptv.databinding.ActivityNetworkBindingImpl;
import com.cyretia.livestream.iptv.databinding.ActivitySettingBindingImpl;
import com.cyretia.livestream.iptv.databinding.FragmentHomeBindingImpl;
import com.cyretia.livestream.iptv.databinding.ItemFourContainerBindingImpl;
import com.cyretia.livestream.iptv.databinding.ItemFourLiveContainerBindingImpl;
import com.cyretia.livestream.iptv.databinding.ItemHomeFourBindingImpl;
import com.cyretia.livestream.iptv.databinding.ItemHomeHeaderBindingImpl;
import com.cyretia.livestream.iptv.databinding.ItemHomeLiveFourBindingImpl;
import com.cyretia.livestream.iptv.databinding.ItemHomeRowHeaderBindingImpl;
import com.cyretia.livestream.iptv.databinding.ItemHomeTabBindingImpl;
import com.cyretia.livestream.iptv.databinding.ItemHomeTwoBindingImpl;
import com.cyretia.livestream.iptv.databinding.ItemHomeVodSixBindingImpl;
import com.cyretia.livestream.iptv.databinding.ItemTwoContainerBindingImpl;
import com.cyretia.livestream.iptv.databinding.ItemVodSixContainerBindingImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's layout-to-binding map, which the data-binding compiler would generate: each binding
 * layout and its root tag "layout/<name>_0" give the binding class that maps its views.
 */
public class DataBinderMapperImpl {

    /**
     * Filled once in the static block and only read afterwards. Keys are the root tags as the
     * layout files carry them; values are the R.layout ids.
     */
    private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();

    static {
        LAYOUT_IDS.put("layout/activity_about_0", R.layout.activity_about);
        LAYOUT_IDS.put("layout/activity_follow_us_0", R.layout.activity_follow_us);
        LAYOUT_IDS.put("layout/activity_home_0", R.layout.activity_home);
        LAYOUT_IDS.put("layout/activity_network_0", R.layout.activity_network);
        LAYOUT_IDS.put("layout/activity_setting_0", R.layout.activity_setting);
        LAYOUT_IDS.put("layout/fragment_home_0", R.layout.fragment_home);
        LAYOUT_IDS.put("layout/item_four_container_0", R.layout.item_four_container);
        LAYOUT_IDS.put("layout/item_four_live_container_0", R.layout.item_four_live_container);
        LAYOUT_IDS.put("layout/item_home_four_0", R.layout.item_home_four);
        LAYOUT_IDS.put("layout/item_home_header_0", R.layout.item_home_header);
        LAYOUT_IDS.put("layout/item_home_live_four_0", R.layout.item_home_live_four);
        LAYOUT_IDS.put("layout/item_home_row_header_0", R.layout.item_home_row_header);
        LAYOUT_IDS.put("layout/item_home_tab_0", R.layout.item_home_tab);
        LAYOUT_IDS.put("layout/item_home_two_0", R.layout.item_home_two);
        LAYOUT_IDS.put("layout/item_home_vod_six_0", R.layout.item_home_vod_six);
        LAYOUT_IDS.put("layout/item_two_container_0", R.layout.item_two_container);
        LAYOUT_IDS.put("layout/item_vod_six_container_0", R.layout.item_vod_six_container);
    }

    /**
     * Builds a fresh binding on each call. The view must be the root inflated from layoutId,
     * because each BindingImpl casts the views it finds by id to the types its layout declares.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_about:
                return new ActivityAboutBindingImpl(component, view);
            case R.layout.activity_follow_us:
                return new ActivityFollowUsBindingImpl(component, view);
            case R.layout.activity_home:
                return new ActivityHomeBindingImpl(component, view);
            case R.layout.activity_network:
                return new ActivityNetworkBindingImpl(component, view);
            case R.layout.activity_setting:
                return new ActivitySettingBindingImpl(component, view);
            case R.layout.fragment_home:
                return new FragmentHomeBindingImpl(component, view);
            case R.layout.item_four_container:
                return new ItemFourContainerBindingImpl(component, view);
            case R.layout.item_four_live_container:
                return new ItemFourLiveContainerBindingImpl(component, view);
            case R.layout.item_home_four:
                return new ItemHomeFourBindingImpl(component, view);
            case R.layout.item_home_header:
                return new ItemHomeHeaderBindingImpl(component, view);
            case R.layout.item_home_live_four:
                return new ItemHomeLiveFourBindingImpl(component, view);
            case R.layout.item_home_row_header:
                return new ItemHomeRowHeaderBindingImpl(component, view);
            case R.layout.item_home_tab:
                return new ItemHomeTabBindingImpl(component, view);
            case R.layout.item_home_two:
                return new ItemHomeTwoBindingImpl(component, view);
            case R.layout.item_home_vod_six:
                return new ItemHomeVodSixBindingImpl(component, view);
            case R.layout.item_two_container:
                return new ItemTwoContainerBindingImpl(component, view);
            case R.layout.item_vod_six_container:
                return new ItemVodSixContainerBindingImpl(component, view);
            // Any id that is not one of these layouts gives null rather than an exception,
            // including the 0 that getLayoutId returns for an unknown tag.
            default:
                return null;
        }
    }

    /**
     * Returns 0 for a tag that names no binding layout.
     */
    public int getLayoutId(String tag) {
        // Example: "layout/activity_home_0" yields R.layout.activity_home, which getDataBinder
        // turns into an ActivityHomeBindingImpl. "layout/activity_home" without the suffix is not
        // a key and misses.
        Integer layoutId = LAYOUT_IDS.get(tag);
        // The null check keeps the unboxing from throwing on a miss. 0 can mark a miss because
        // Android resource ids are never 0.
        return layoutId == null ? 0 : layoutId;
    }
}
