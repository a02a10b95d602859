package com.lansario.scloud;

public final class R {

    private R() {
    }
}
