/*
 * Adapts EventTabViewModel.calenderPageChange into a two-argument LocalDate and Boolean function
 * backed by FunctionReferenceImpl.
 */
package com.fenberix.main.mearui.videoplayer

import com.fenberix.main.msg.data.EventTabViewModel

import java.time.LocalDate

import kotlin.jvm.internal.FunctionReferenceImpl

internal class EventPageChangeReference(eventPageModel: EventTabViewModel) :
    Function2<LocalDate, Boolean, Unit>,
    FunctionReferenceImpl(2, eventPageModel, EventTabViewModel::class.java,
        "calenderPageChange", "calenderPageChange(Ljava/time/LocalDate;Z)V", 0) {
  /**
   * Forwards both arguments, in order, to the view model held as the receiver.
   */
  override fun invoke(p0: LocalDate, p1: Boolean) {
    (receiver as EventTabViewModel).calenderPageChange(p0, p1)
  }

}
