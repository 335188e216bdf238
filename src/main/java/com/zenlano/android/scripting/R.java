package com.zenlano.android.scripting;

public final class R {
    private R(){}
}
