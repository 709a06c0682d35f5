package com.fenberix.event

// 关闭扫描页
class CloseScannerActivityEvent
