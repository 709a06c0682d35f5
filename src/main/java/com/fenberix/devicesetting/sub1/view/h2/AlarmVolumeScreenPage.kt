/*
 * Defines two fixed page values, NORMAL and COMMUNICATE, as a closed set.
 */
package com.fenberix.devicesetting.sub1.view.h2

enum class AlarmVolumeScreenPage { NORMAL, COMMUNICATE }
