/*
 * Integer constants naming the three decoder choices, plus a source-retained annotation for
 * marking int parameters and returns that carry one of them.
 */
package com.evvidor.newtv.liveplugin.play.decoder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 解码器
 */
public interface Decoder {

    /**
     * 系统解码器
     */
    int DECODER_SYSTEM = 0;

    /**
     * IJK硬解码
     */
    int DECODER_IJK_HARDWARE = 1;

    /**
     * IJK软解码
     */
    int DECODER_IJK_SOFTWARE = 2;

    @Retention(RetentionPolicy.SOURCE)
    @interface TYPE {
    }
}
