/*
 * Registers the same row presenter for ListRow items, once for each of four card presenter
 * classes. The home header presenter is attached to that row presenter before any registration.
 */
package com.cyretia.livestream.iptv.home.presenter;

import androidx.leanback.widget.ListRow;

import com.cyretia.livestream.iptv.base.BasePresenterSelector;
import com.cyretia.livestream.iptv.home.presenter.header.RowBaseHeaderPresenter;
import com.cyretia.livestream.iptv.home.presenter.item.FourItemPresenter;
import com.cyretia.livestream.iptv.home.presenter.item.FourLiveItemPresenter;
import com.cyretia.livestream.iptv.home.presenter.item.SixVodItemPresenter;
import com.cyretia.livestream.iptv.home.presenter.item.TwoItemPresenter;
import com.cyretia.livestream.iptv.home.presenter.row.RowBasePresenter;

/**
 * Presents the rows of a home page: every card row, whatever its card presenter, through one row
 * presenter with the home row header.
 */
public class RowPresenterSelector extends BasePresenterSelector {

    public RowPresenterSelector() {
        // One shared instance serves all four registrations, so every such row gets the same
        // header presenter and the same row layout.
        RowBasePresenter rowBasePresenter = new RowBasePresenter();
        rowBasePresenter.setHeaderPresenter(new RowBaseHeaderPresenter());
        // The third argument pairs ListRow with a card presenter class; the four calls differ only
        // in that class.
        addClassPresenter(ListRow.class, rowBasePresenter, TwoItemPresenter.class);
        addClassPresenter(ListRow.class, rowBasePresenter, FourItemPresenter.class);
        addClassPresenter(ListRow.class, rowBasePresenter, SixVodItemPresenter.class);
        addClassPresenter(ListRow.class, rowBasePresenter, FourLiveItemPresenter.class);
    }
}
