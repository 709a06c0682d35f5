package com.fenberix.event.debug

/**
 * 直播播放器持久化
 */
class LivePlayerPersistent
