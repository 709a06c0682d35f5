package com.fenberix.main.videoplay.vm

/**
 * A LocalPageData page starts as READY unless another status is passed.
 */
enum class LocalPageDataStatus {
    READY,// 等待加载
    LOADING,// 加载中
    COMPLETE,// 加载完成
    FAILED// 加载失败
}
