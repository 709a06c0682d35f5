package com.fenberix.event

// 退出登陆成功
class LogoutSuccessEvent
