package com.cyretia.livestream.iptv.home.presenter.header;

import androidx.leanback.widget.HeaderItem;

/**
 * Row header of a home or recommendation row. The name is either the title text or the URL of a
 * title image.
 */
public class BaseHeaderItem extends HeaderItem {

    public BaseHeaderItem(String name) {
        super(name);
    }

    /**
     * 2 for a title image (the name is its URL), 1 for a title text.
     */
    public int getType() {
        // Any name starting with "http", "https" included, counts as an image URL. Null or any
        // other text is a title.
        return getName() != null && getName().startsWith("http") ? 2 : 1;
    }
}
