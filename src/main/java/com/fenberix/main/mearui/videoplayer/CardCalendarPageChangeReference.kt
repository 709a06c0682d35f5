/*
 * Binds CardPlayerViewModel.calenderPageChange as a two-argument function reference, so calendar
 * code can call it with a date and an isNext flag.
 */
package com.fenberix.main.mearui.videoplayer

import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel

import java.time.LocalDate

import kotlin.jvm.internal.FunctionReferenceImpl

class CardCalendarPageChangeReference(model: CardPlayerViewModel ) :
    FunctionReferenceImpl(2, model, CardPlayerViewModel::class.java, "calenderPageChange", "calenderPageChange(Ljava/time/LocalDate;Z)V", 0), Function2<LocalDate, Boolean, Unit> {
    override fun invoke(date: LocalDate, isNext: Boolean) {
        (this.receiver as CardPlayerViewModel).calenderPageChange(date, isNext)
    }

}
