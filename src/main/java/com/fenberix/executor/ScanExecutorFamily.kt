/*
 * Registers each scan executor as an enum constant that holds a single instance, created when the
 * enum loads.
 */
package com.fenberix.executor

import com.acme.service.ScanExecutorService

enum class ScanExecutorFamily(var scanExecutorService: ScanExecutorService) {

    ScanExecutorDeviceBind(ScanExecutorDeviceBind()),

    ScanExecutorAddShareDevice(ScanExecutorAddShareDevice()),

    ScanExecutorNavToUrl(ScanExecutorNavToUrl())
}
