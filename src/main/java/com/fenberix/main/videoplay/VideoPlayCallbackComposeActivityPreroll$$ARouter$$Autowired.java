package com.fenberix.main.videoplay;

import com.alibaba.android.arouter.facade.template.ISyringe;

// Looked up by ARouter through its class name: fills the activity's @Autowired fields from the intent's extras.
public class VideoPlayCallbackComposeActivityPreroll$$ARouter$$Autowired implements ISyringe {

    @Override
    public void inject(Object target) {
        VideoPlayCallbackComposeActivityPreroll substitute = (VideoPlayCallbackComposeActivityPreroll) target;
        // With no extras, or a missing key, each field keeps its current value.
        if (substitute.getIntent().getExtras() == null) {
            return;
        }
        substitute.selectEventId = substitute.getIntent().getExtras().getString("selectEventId", substitute.selectEventId);
        substitute.iotId = substitute.getIntent().getExtras().getString("iotId", substitute.iotId);
        substitute.firstVisibleItemIndex = substitute.getIntent().getIntExtra("firstVisibleItemIndex", substitute.firstVisibleItemIndex);
        substitute.firstVisibleItemScrollOffset = substitute.getIntent().getIntExtra("firstVisibleItemScrollOffset", substitute.firstVisibleItemScrollOffset);
    }
}
