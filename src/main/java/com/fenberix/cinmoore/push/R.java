package com.fenberix.cinmoore.push;

public final class R {

    private R() {
    }
}
