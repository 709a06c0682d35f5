/*
 * Adapts CardPlayerViewModel.calenderPageChange into a two-argument function, LocalDate and
 * Boolean to Unit, built on FunctionReferenceImpl with its JVM name and signature.
 */
package com.fenberix.main.mearui.videoplayer

import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel

import java.time.LocalDate

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CardPageChangeReference(cardPlayerViewModel: CardPlayerViewModel) :
    Function2<LocalDate, Boolean, Unit>,
    FunctionReferenceImpl(2, cardPlayerViewModel, CardPlayerViewModel::class.java,
        "calenderPageChange", "calenderPageChange(Ljava/time/LocalDate;Z)V", 0) {
  /**
   * Both arguments pass through unchanged, in order, to the constructor's view model.
   */
  override fun invoke(p0: LocalDate, p1: Boolean) {
    (receiver as CardPlayerViewModel).calenderPageChange(p0, p1)
  }
}
