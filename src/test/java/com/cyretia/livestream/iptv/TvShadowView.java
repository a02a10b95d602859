package com.cyretia.livestream.iptv;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host is a TV: its config_defaultInTouchMode is false, so views take focus as soon as the
 * code asks, even before they are attached. Registered for every test in robolectric.properties.
 */
@Implements(Resources.class)
public class TvShadowView extends ShadowResources {
    /**
     * Looked up once in the framework resources. getIdentifier gives 0 for an unknown name.
     */
    private static final int DEFAULT_IN_TOUCH_MODE = Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android");

    @RealObject
    private Resources real;

    @Implementation
    protected boolean getBoolean(int id) {
        // Only this flag is forced false. Every other boolean id reads through the real Resources.
        return id != DEFAULT_IN_TOUCH_MODE && Shadow.<Boolean, Resources>directlyOn(real, Resources.class, "getBoolean", ClassParameter.from(int.class, id));
    }
}
