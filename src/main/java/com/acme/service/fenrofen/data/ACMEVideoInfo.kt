package com.acme.service.fenrofen.data

import java.io.Serializable

/**
 * One cloud video segment of an alarm message: its URL, AES key, cover, AI id, time and record
 * model (0 instead, 1 loop, 2 manual, 3 inst; -1 unset).
 */
class ACMEVideoInfo(
    var resourceUrl: String? = null,
    var videoRecordModel: Int = -1,
    var resourceAES: String? = null,
    var aiid: String? = null,
    var time: Long = 0,
    var videoCover: String? = null,
) : Serializable
