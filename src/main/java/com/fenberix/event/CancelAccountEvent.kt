package com.fenberix.event

// 注销账号成功
class CancelAccountEvent
