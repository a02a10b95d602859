/*
 * Callback receiving the home page card the user clicked.
 */
package com.cyretia.livestream.iptv.widget;

import com.cyretia.livestream.iptv.model.bean.HomePageData;

public interface HomePageClick {
    void clickItem(HomePageData.CardData channel);
}
