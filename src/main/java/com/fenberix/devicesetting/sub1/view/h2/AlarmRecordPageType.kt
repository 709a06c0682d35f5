/*
 * Defines two fixed page kinds, RecordTimeLength and RecordTimeInterval, for selecting by value.
 */
package com.fenberix.devicesetting.sub1.view.h2

enum class AlarmRecordPageType {
    RecordTimeLength,
    RecordTimeInterval
}
