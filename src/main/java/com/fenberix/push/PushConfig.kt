package com.fenberix.push

/**
 * The vendor channels' app ids and keys (Xiaomi, OPPO, Meizu).
 */
class PushConfig(
    val xiaomiAppId: String,
    val xiaomiAppkey: String,
    val oppoAppKey: String,
    val oppoAppSecret: String,
    val meizuAppId: String,
    val meizuAppkey: String,
)
