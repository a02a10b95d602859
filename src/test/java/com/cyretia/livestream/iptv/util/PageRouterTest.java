/*
 * Checks that AgreementActivity.startAct passes its title through PageRouter to the page. The
 * intent Robolectric records is replayed into a real activity build, and the title view must show
 * the title that was passed in. The @After method closes screens after each test.
 */
package com.cyretia.livestream.iptv.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cyretia.livestream.iptv.R;
import com.cyretia.livestream.iptv.Screens;
import com.cyretia.livestream.iptv.activity.AgreementActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page opened through PageRouter gets its Bundle in handlePageParams before its onCreate uses it. */
@RunWith(RobolectricTestRunner.class)
public class PageRouterTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void bundleReachesHandlePageParamsBeforeOnCreateUsesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Started from the application context; Robolectric records the intent instead of
        // launching anything.
        AgreementActivity.startAct(app, "星视界隐私政策", "http://cdn.media.example/default/user_agreement.txt");

        // The recorded intent carries the extras that startAct put in.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), started.getComponent().getClassName());
        // Building with that intent gives the activity the same extras as a real launch.
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, started).setup().get();

        // The title view only shows the given title if the Bundle was read before onCreate filled
        // the view.
        assertEquals("星视界隐私政策", ((TextView) page.findViewById(R.id.tv_agreement_title)).getText().toString());
    }
}
