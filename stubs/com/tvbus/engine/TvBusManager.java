package com.tvbus.engine;

import android.app.Application;

/**
 * Stand-in for the TVBus P2P engine (com.tvbus.engine, a native library that can't be had): there is
 * no peer network here, so a p2p link never resolves to a play URL and the player moves on to the
 * channel's next source.
 */
public class TvBusManager {
    private static final TvBusManager INSTANCE = new TvBusManager();

    public static TvBusManager getInstance() {
        return INSTANCE;
    }

    public void startUp(Application application) {
    }

    /**
     * Resolves a "p2p://tb_..." link to a local play URL; null when it can't.
     */
    public String crawl(String link) {
        return null;
    }

    public void stop() {
    }

    public void shutdown() {
    }
}
