/*
 * Holds one process-wide instance with the home screen's tab list and the preloaded page of the
 * first tab, so the page fragment can reuse that page instead of fetching it again. getInstance
 * creates the instance lazily. getsInstance only returns whatever is stored, so it is null until
 * getInstance or setsInstance has run.
 */
package com.cyretia.livestream.iptv.fragment.data;

import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.cyretia.livestream.iptv.model.bean.HomeTabData;

/**
 * 首页数据管理器
 */
public class HomeDataManager {

    private static HomeDataManager sInstance;

    //频道标题数据
    public HomeTabData homeTabData;

    /**
     * 第一个tab的数据
     */
    private HomePageData tabDetailData;

    public static HomeDataManager getInstance() {
        if (sInstance == null) {
            synchronized (HomeDataManager.class) {
                if (sInstance == null) {
                    sInstance = new HomeDataManager();
                }
            }
        }
        return sInstance;
    }

    public static HomeDataManager getsInstance() {
        return sInstance;
    }

    /**
     * Replaces the instance that both getInstance and getsInstance return from then on.
     */
    public static void setsInstance(HomeDataManager sInstance) {
        HomeDataManager.sInstance = sInstance;
    }

    public HomeTabData getHomeTabData() {
        return homeTabData;
    }

    public void setHomeTabData(HomeTabData homeTabData) {
        this.homeTabData = homeTabData;
    }

    public HomePageData getTabDetailData() {
        return tabDetailData;
    }

    public void setTabDetailData(HomePageData tabDetailData) {
        this.tabDetailData = tabDetailData;
    }

    /**
     * Clears both cached values, so PageTemplateFragment.loadData finds no preloaded page and
     * fetches by pageId.
     */
    public void reset() {
        tabDetailData = null;
        homeTabData = null;
    }
}
