/*
 * Copies the "uri" and "title" string extras from the launching intent into the WebViewActivity
 * passed as target to inject. When the intent has no extras, or lacks one of the keys, that field
 * keeps the value it already held.
 */
package com.fenberix.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebViewActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        WebViewActivity substitute = (WebViewActivity) target;
        // reads the fields directly so an unset uri keeps its current value instead of throwing
        substitute.uri = substitute.getIntent().getExtras() == null ? substitute.uri
                : substitute.getIntent().getExtras().getString("uri", substitute.uri);
        substitute.title = substitute.getIntent().getExtras() == null ? substitute.title
                : substitute.getIntent().getExtras().getString("title", substitute.title);
    }
}
