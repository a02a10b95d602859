package com.cyretia.livestream.iptv.home;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startedByIntentShowsTheServersTabs() {
        HomeActivity home = Screens.start(HomeActivity.class, new Bundle());
        ViewGroup tabs = home.findViewById(R.id.hgv_home_tab);
        Screens.waitFor(() -> tabs.getChildCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                if (tab.getChildAt(j) instanceof TextView) {
                    names.add(((TextView) tab.getChildAt(j)).getText().toString());
                }
            }
        }
        assertEquals(List.of("Featured", "Home", "Movies"), names);
    }
}
