/*
 * Declares a suspend extension on LivePlayerViewModel whose body is empty, so calling it does
 * nothing.
 */
package com.fenberix.player.biz.live

internal suspend fun LivePlayerViewModel.resumePlayNoop2() {
}
