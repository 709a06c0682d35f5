/*
 * Adapts CardPlayerViewModel.hasDotUnderLine into a one-argument LocalDate-to-Boolean function
 * backed by a FunctionReferenceImpl.
 */
package com.fenberix.main.mearui.videoplayer

import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel

import java.time.LocalDate

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CardDotCustomizer(cardPlayerViewModel: CardPlayerViewModel) :
    Function1<LocalDate, Boolean>,
    FunctionReferenceImpl(1, cardPlayerViewModel, CardPlayerViewModel::class.java,
        "hasDotUnderLine", "hasDotUnderLine(Ljava/time/LocalDate;)Z", 0) {
  override fun invoke(p0: LocalDate): Boolean {
    // The receiver is the view model given to the constructor.
    return (receiver as CardPlayerViewModel).hasDotUnderLine(p0)
  }
}
