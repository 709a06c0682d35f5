package com.fenberix.event.fenrofen

/**
 *
 * 描    述：结束美瑞添加设备流程
 */
class FinishFenrofenDeviceBindEvent {

}
