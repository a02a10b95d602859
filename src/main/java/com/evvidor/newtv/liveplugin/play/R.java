package com.evvidor.newtv.liveplugin.play;

public final class R {
    private R() {
    }
}
