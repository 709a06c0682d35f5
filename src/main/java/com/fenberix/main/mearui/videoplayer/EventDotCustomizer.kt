/*
 * Adapts EventTabViewModel.hasDotUnderLine into a LocalDate-to-Boolean function built on
 * FunctionReferenceImpl with arity one.
 */
package com.fenberix.main.mearui.videoplayer

import com.fenberix.main.msg.data.EventTabViewModel

import java.time.LocalDate

import kotlin.jvm.internal.FunctionReferenceImpl

internal class EventDotCustomizer(eventPageModel: EventTabViewModel) :
    Function1<LocalDate, Boolean>,
    FunctionReferenceImpl(1, eventPageModel, EventTabViewModel::class.java,
        "hasDotUnderLine", "hasDotUnderLine(Ljava/time/LocalDate;)Z", 0) {

  override fun invoke(p0: LocalDate): Boolean {
    // Casts the bound receiver back so the call reaches the constructor's view model.
    return (receiver as EventTabViewModel).hasDotUnderLine(p0)
  }
}
