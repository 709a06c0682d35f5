/*
 * ARouter provider contract for recording start and end timings of the app, login and main page.
 */
package com.acme.service

import com.alibaba.android.arouter.facade.template.IProvider

interface IMobClickService : IProvider {
    fun onAppStartTime()
    fun onAppEndTime()
    fun onLoginStartTime()
    fun onMainStartTime()
}
