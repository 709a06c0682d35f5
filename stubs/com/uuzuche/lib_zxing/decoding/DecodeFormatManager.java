// Stand-in for lib_zxing's DecodeFormatManager: the barcode formats a QR scan looks for.
package com.uuzuche.lib_zxing.decoding;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

public final class DecodeFormatManager {
    public static final Vector<BarcodeFormat> QR_CODE_FORMATS = new Vector<>(1);

    static {
        QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);
    }

    private DecodeFormatManager() {
    }
}
