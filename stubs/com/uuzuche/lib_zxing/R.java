// Stand-in for lib_zxing's generated R: the message code the decode thread's handler answers to.
package com.uuzuche.lib_zxing;

public final class R {
    public static final class id {
        public static final int decode = 0x7f0e0f01;
    }
}
