/*
 * Builds a card from JSON with Gson, binds it through TwoItemPresenter in a FrameLayout that is
 * the content of a set-up activity, and then polls. It waits until the delayed inflation puts the
 * title view in the holder, checks the title text, and waits until ApiServer logs the image
 * request. awaitOnMain advances the main looper while real time passes, since the inflation and
 * the image load both run off the main thread.
 */
package com.cyretia.livestream.iptv.home.presenter.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.model.bean.HomePageData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * A home card: the presenter inflates its data-binding layout, binds the card and hands the
 * picture to Glide, which fetches it from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoItemPresenterTest {

    @Test
    public void cardShowsItsTitleAndLoadsItsImage() throws InterruptedException {
        String base = ApiServer.start();
        // Resetting before the card is built means the request checked at the end comes after it.
        ApiServer.reset();
        // Type 2 with a name and a horizontal image URL on ApiServer; the URL's path,
        // /img/card.png, is what the last check looks for.
        HomePageData.CardData card = new Gson().fromJson("{\"type\":2,\"name\":\"Morning News\",\"horizontalImg\":\""
                + base + "/img/card.png\"}", HomePageData.CardData.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        // Setting the row as content attaches the holder's view to the activity's window once it
        // is added to the row.
        activity.setContentView(row);

        TwoItemPresenter presenter = new TwoItemPresenter();
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(row);
        row.addView(holder.view);
        presenter.onBindViewHolder(holder, card);

        // The card content is inflated a second later, off the main thread.
        awaitOnMain(() -> holder.view.findViewById(R.id.tv_title) != null);
        assertEquals("Morning News", ((TextView) holder.view.findViewById(R.id.tv_title)).getText().toString());
        // Glide fetching the picture shows up as a request for the image path on ApiServer.
        awaitOnMain(() -> ApiServer.requests().contains("/img/card.png"));
    }

    private static void awaitOnMain(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of real time, after which the final assertion fails the test instead of
        // looping on.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each turn advances the main looper by 100 ms of simulated time, running tasks posted
            // for then, such as the delayed inflation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep lets the background threads doing inflation and the image fetch
            // make progress between looper steps.
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
