/*
 * Binds EventTabViewModel.hasDotUnderLine as a one-argument function reference that returns the
 * model's Boolean for a date.
 */
package com.fenberix.main.mearui.videoplayer

import com.fenberix.main.msg.data.EventTabViewModel

import java.time.LocalDate

import kotlin.jvm.internal.FunctionReferenceImpl

class EventDotUnderLineReference(model: EventTabViewModel) :
    FunctionReferenceImpl(1, model, EventTabViewModel::class.java, "hasDotUnderLine", "hasDotUnderLine(Ljava/time/LocalDate;)Z", 0), Function1<LocalDate, Boolean> {
    override fun invoke(date: LocalDate): Boolean {
        // The receiver is cast back to EventTabViewModel before the call.
        return (this.receiver as EventTabViewModel).hasDotUnderLine(date)
    }
}
