package com.fenberix.main.videoplay.vm

/**
 * 播放异常/卡的类型
 */
enum class CardPlayerErrorType {
   /**
    * 没有异常
    */
   NONE,

   /**
    * 无卡
    */
   HAS_NO_CONTENT,

   /**
    * 卡离线
    */
   OFFLINE,

   /**
    * 播放器错误
    */
   PLAY_ERROR,

   /**
    * 查询数据报错
    */
   QUERY_ERROR,

   /**
    * 设备异常
    */
   TF_MODULE_ABNORMAL
}
