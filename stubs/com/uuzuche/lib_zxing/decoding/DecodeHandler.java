// Stand-in for lib_zxing's DecodeHandler: reads a code from a frame with ZXing core and tells the capture handler.
package com.uuzuche.lib_zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.uuzuche.lib_zxing.R;
import com.uuzuche.lib_zxing.camera.BitmapLuminanceSource;

import java.util.Map;

final class DecodeHandler extends Handler {
    static final int QUIT = 1;

    private final CaptureActivityHandler target;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    DecodeHandler(CaptureActivityHandler target, Map<DecodeHintType, Object> hints) {
        this.target = target;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((Bitmap) message.obj);
        } else if (message.what == QUIT) {
            Looper.myLooper().quit();
        }
    }

    private void decode(Bitmap frame) {
        Result result = null;
        if (frame != null) {
            try {
                result = multiFormatReader.decodeWithState(
                        new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(frame))));
            } catch (ReaderException e) {
                result = null;
            } finally {
                multiFormatReader.reset();
            }
        }
        if (result != null) {
            target.obtainMessage(CaptureActivityHandler.DECODE_SUCCEEDED, new Object[]{result, frame}).sendToTarget();
        } else {
            target.obtainMessage(CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
