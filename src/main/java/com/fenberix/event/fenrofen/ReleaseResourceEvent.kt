package com.fenberix.event.fenrofen

/**
 *
 * @Description:     释放Activity的一些资源
 */
class ReleaseResourceEvent
