package com.fenrofen.settings.ui.alarm

/**
 * Each hex digit becomes four bits, left-padded with zeros, so "A3" gives "10100011".
 */
private fun String.hexToBinary(): String {
    val buffer = StringBuilder()
    for (index in this.indices) {
        var input = Integer.toBinaryString(Integer.parseInt(this[index].toString(), 16))
        val i: Int = 4 - input.length
        for (j in 0 until i) {
            buffer.append("0")
        }
        buffer.append(input)
    }
    return buffer.toString()
}

private fun Float.toPercent(): Float {
    return this * 100f
}
