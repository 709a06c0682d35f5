// Stands in for the fenrofen camera SDK's cloud video view (not served): the view the cloud player draws into.
package com.dormelin.weeye.widget.media;

import android.content.Context;
import android.widget.FrameLayout;

public class IjkVideoView extends FrameLayout {
    public IjkVideoView(Context context) {
        super(context);
    }
}
