/*
 * Binds EventTabViewModel.calenderPageChange as a two-argument function reference that takes a
 * date and an isNext flag.
 */
package com.fenberix.main.mearui.videoplayer

import com.fenberix.main.msg.data.EventTabViewModel

import java.time.LocalDate

import kotlin.jvm.internal.FunctionReferenceImpl

class EventCalendarPageChangeReference(model: EventTabViewModel) :
    FunctionReferenceImpl(2, model, EventTabViewModel::class.java, "calenderPageChange", "calenderPageChange(Ljava/time/LocalDate;Z)V", 0), Function2<LocalDate, Boolean, Unit> {
    /**
     * Forwards both arguments unchanged to the receiver, which is the model passed in at
     * construction.
     */
    override fun invoke(date: LocalDate, isNext: Boolean) {
        (this.receiver as EventTabViewModel).calenderPageChange(date, isNext)
    }

}
