package com.fenberix.event

/**
 * Declaration order fixes each tab's ordinal, so reordering changes any ordinal-based use.
 */
enum class BottomTab {
    // 主页
    MAIN,
    // 信息
    MSG,
    // 商城
    SHOP,
    MINE;
}
