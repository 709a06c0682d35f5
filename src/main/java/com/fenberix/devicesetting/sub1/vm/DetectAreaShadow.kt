/*
 * Holds the same four corner coordinates as DetectArea, but as BigDecimal values.
 */
package com.fenberix.devicesetting.sub1.vm

import java.math.BigDecimal

data class DetectAreaShadow(
    val startX: BigDecimal,
    val startY: BigDecimal,
    val endX: BigDecimal,
    val endY: BigDecimal,
)
