/*
 * BaseActivity has ARouter inject requestCode from its intent in onCreate. Subclasses then pass a
 * JSON result to RouterResultManager under that code through sendResult. If sendResult runs before
 * injection, or the intent has no extra, the result is keyed by -99.
 */
package com.fenberix.core.ui

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import coil.ImageLoader
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.permission.RouterResultManager
import com.fenberix.core.util.ImageLoadUtil

open class BaseActivity : AppCompatActivity() {
    /**
     * 返回值类似android 官方的 onActivityResult
     * super.onActivityResult(requestCode,resultCode,data)
     */
    @Autowired
    @JvmField
    var requestCode: Int = -99

    /**
     * Gives every Context used inside subclasses the shared loader from ImageLoadUtil.
     */
    val Context.imageLoader: ImageLoader
        get() = ImageLoadUtil.imageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //自动注入  requestCode
        ARouter.getInstance().inject(this)
    }

    fun sendResult(data: JSONObject) {
        RouterResultManager.setResult(requestCode, data)
    }
}
