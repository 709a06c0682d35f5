/*
 * Resolves a service implementation by class through ARouter's global navigation instance.
 */
package com.acme.service.exts

import com.alibaba.android.arouter.launcher.ARouter

inline fun <T> service(service: Class<T>): T = ARouter.getInstance().navigation(service)
