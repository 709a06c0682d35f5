package com.fenberix.main.mearui.videoplayer;

import com.alibaba.android.arouter.facade.template.ISyringe;

// Looked up by ARouter through its class name: fills the activity's @Autowired field from the intent's extras.
public class VideoPlaybackComposeActivityMR$$ARouter$$Autowired implements ISyringe {

    @Override
    public void inject(Object target) {
        VideoPlaybackComposeActivityMR substitute = (VideoPlaybackComposeActivityMR) target;
        if (substitute.getIntent().getExtras() == null) {
            return;
        }
        substitute.iotId = substitute.getIntent().getExtras().getString("iotId", substitute.iotId);
    }
}
