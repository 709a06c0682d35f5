/*
 * Two scrolling columns of numbers make a time picker; each tap builds a new FullHours from the
 * tapped number and the unchanged other half of value, and hands it to onValueChange. The picker
 * keeps no selection of its own: the bold number follows value, so the caller must store the
 * reported time and pass it back for the highlight to move.
 */
package com.fenberix.core.ui.numberpick

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Picks a time of day: a column of hours (0-23) and one of minutes (0-59); tapping a number
 * reports the time with it.
 */
@Composable
fun HoursNumberPicker(
    modifier: Modifier = Modifier,
    value: Hours,
    leadingZero: Boolean = true,
    hoursDivider: (@Composable () -> Unit)? = null,
    onValueChange: (Hours) -> Unit,
    dividersColor: Color = Color.Gray,
) {
    Row(modifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        // The hours column has 24 entries, 0 to 23; picking 7 while value is 09:30 reports 07:30.
        NumberColumn(value.hours, 24, leadingZero, dividersColor) { onValueChange(FullHours(it, value.minutes)) }
        // When hoursDivider is null, the two columns sit side by side.
        hoursDivider?.invoke()
        NumberColumn(value.minutes, 60, leadingZero, dividersColor) { onValueChange(FullHours(value.hours, it)) }
    }
}

@Composable
private fun NumberColumn(selected: Int, count: Int, leadingZero: Boolean, dividersColor: Color, onPick: (Int) -> Unit) {
    // rememberLazyListState uses only the first index it gets, so the column opens one row above
    // selected (row 0 when selected is 0) and doesn't scroll when selected changes later.
    LazyColumn(
        Modifier.width(72.dp).height(120.dp).border(1.dp, dividersColor),
        state = rememberLazyListState(maxOf(selected - 1, 0)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Rows run from 0 to count - 1; with leadingZero, 5 shows as 05.
        items(count) { n ->
            Text(
                text = if (leadingZero) "%02d".format(n) else n.toString(),
                modifier = Modifier.clickable { onPick(n) }.padding(vertical = 8.dp),
                fontWeight = if (n == selected) FontWeight.Bold else FontWeight.Normal,
            )
        }
    }
}
