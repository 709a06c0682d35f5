package com.fenberix.core.permission

enum class State {
    GRANTED,  //已授权

    SHOW_REQUEST_PERMISSION_RATIONALE,  //请求权限被拒绝，但没有勾选 Don't ask again,需要弹窗告诉用户为什么需要开启此权限，如果用户再次拒绝，就默认DENIED_PERMANENTLY

    DENIED_PERMANENTLY //请求的权限被拒绝，并且勾选了 Don't ask again
}
