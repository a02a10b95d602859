package com.evvidor.newtv.liveplugin.play;

public interface PlayConfig {

    int LOAD_STREAM_STRATEGY = 1;

    /**
     * Timeouts in milliseconds, used as Handler message delays.
     */
    long STREAM_PARSE_TIMEOUT = 5000;

    long STREAM_PLAY_TIMEOUT = 10000;

    long STREAM_BUFFER_TIMEOUT = 10000;

}
