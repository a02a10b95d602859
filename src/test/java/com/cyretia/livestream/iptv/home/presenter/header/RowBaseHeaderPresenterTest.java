/*
 * Makes one view holder and binds it to three rows in turn, so each bind has to undo what the one
 * before set. A text name hides the title image, a name that is a URL on ApiServer shows it, and a
 * row built without a header item hides the whole header view.
 */
package com.cyretia.livestream.iptv.home.presenter.header;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/**
 * A row header shows its name as text, or as a title image when the name is an image URL; a row
 * without a header shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class RowBaseHeaderPresenterTest {

    @Test
    public void headerShowsTextOrTitleImage() {
        // A set-up activity supplies the context for the FrameLayout used as the holder's parent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RowBaseHeaderPresenter presenter = new RowBaseHeaderPresenter();
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(activity));
        View image = holder.view.findViewById(R.id.img_title);
        TextView text = holder.view.findViewById(R.id.tv_title);

        presenter.onBindViewHolder(holder, new ListRow(new BaseHeaderItem("Top picks"), new ArrayObjectAdapter()));
        assertEquals(View.VISIBLE, holder.view.getVisibility());
        assertEquals("Top picks", text.getText().toString());
        assertEquals(View.GONE, image.getVisibility());

        // The name here is a URL from ApiServer, so the presenter shows it as a title image; the
        // text view is not checked in this case.
        presenter.onBindViewHolder(holder, new ListRow(new BaseHeaderItem(ApiServer.start() + "/img/title.png"), new ArrayObjectAdapter()));
        assertEquals(View.VISIBLE, image.getVisibility());

        // The ListRow constructor without a header item leaves the row with no header, so the
        // header view is hidden.
        presenter.onBindViewHolder(holder, new ListRow(new ArrayObjectAdapter()));
        assertEquals(View.GONE, holder.view.getVisibility());
    }
}
