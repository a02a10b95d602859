/*
 * Row identifiers 0 to 3, each one more than the last; the TYPE annotation lets lint limit int
 * parameters to these four values.
 */
package com.cyretia.livestream.iptv.live.settings;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SettingsType {
    int TYPE_HD = 0;
    int TYPE_FAV = TYPE_HD + 1;
    int TYPE_DECODER = TYPE_FAV + 1;
    int TYPE_ASPECT = TYPE_DECODER + 1;

    @IntDef(value = {
            TYPE_HD,
            TYPE_FAV,
            TYPE_DECODER,
            TYPE_ASPECT,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface TYPE {

    }
}
