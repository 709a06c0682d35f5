/*
 * Initializes ARouter once with the application context, first turning on its logging and debug
 * mode when debug is true.
 */
package com.acme.router

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter

class Router {

    companion object{
        fun init(context: Context,debug:Boolean){
            if (debug) {
                // 开启调试模式
                ARouter.openLog()
                ARouter.openDebug()
            }
            ARouter.init(context.applicationContext as Application)
        }
    }

}
