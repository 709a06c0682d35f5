/*
 * Two share counts, both typed Double, returned by getDeviceShareStatistics.
 */
package com.fenberix.api.user

data class ShareDeviceStatistics(val shareDeviceNum: Double, val shareUserNum: Double)
