package com.fenberix.event.debug

/**
 * @param start:是否启动,false:说明关闭
 */
class LivePlayerSwitchEvent(val start: Boolean,val deviceSN:String)
