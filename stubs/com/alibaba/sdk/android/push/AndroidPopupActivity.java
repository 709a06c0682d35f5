// Stand-in for Aliyun EMAS push (alicloud-android-push): the activity a vendor-channel notification
// click opens; it reads the notification's title, summary and extraMap and hands them on.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(MessageReceiver.EXTRA_TITLE);
        String summary = getIntent().getStringExtra(MessageReceiver.EXTRA_SUMMARY);
        String json = getIntent().getStringExtra(MessageReceiver.EXTRA_MAP);
        if (title == null || summary == null) {
            finish();
            return;
        }
        Map<String, String> extras = new HashMap<>();
        if (json != null) {
            for (Map.Entry<String, Object> e : JSON.parseObject(json).entrySet()) {
                extras.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
            }
        }
        onSysNoticeOpened(title, summary, extras);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
