package com.fenrofen.settings.data

/**
 * Each set bit adds one item: 0x01 gives id 1, 0x02 gives id 2, 0x04 gives id 3. For example, 5
 * yields ids 1 and 3.
 */
private fun Int.toSupportFlk(): List<FlashItemBean> {
    if (this < 0) return emptyList()

    val list = mutableListOf<FlashItemBean>()
    if (this and 0x01 > 0) {
        list.add(FlashItemBean(1, "50Hz"))
    }
    if (this and 0x02 > 0) {
        list.add(FlashItemBean(2, "60Hz"))
    }
    if (this and 0x04 > 0) {
        list.add(FlashItemBean(3, "自动"))
    }
    return list
}
