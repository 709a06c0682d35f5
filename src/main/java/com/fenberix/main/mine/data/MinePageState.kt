/*
 * Holds one snapshot of the mine page's data: range labels, header state, device, sharing and
 * unpaid-order counts, and the navigation groups shown.
 */
package com.fenberix.main.mine.data

import com.acme.service.NavGroupItem
import com.fenberix.main.mine.view.MineHeadUIState

data class MinePageState(

    val timeRangeStr: String = "",
    val daysRangeStr: String = "",

    val headUIState: MineHeadUIState = MineHeadUIState(),
    val deviceQuantity: Int = 0,
    val deviceSharePeopleNum: Int = 0,

    val unPaidOrderNum: Int = 0,

    val navGroups: MutableList<NavGroupItem> = mutableListOf()
)
