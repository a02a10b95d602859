package com.ralredor.appengine;

public final class R {
    private R() {
    }
}
