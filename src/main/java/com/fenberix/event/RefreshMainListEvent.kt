package com.fenberix.event

// 刷新主列表
class RefreshMainListEvent
