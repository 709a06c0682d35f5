/*
 * Binds CardPlayerViewModel.hasDotUnderLine as a one-argument function reference that returns the
 * model's Boolean answer for a date.
 */
package com.fenberix.main.mearui.videoplayer

import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel

import java.time.LocalDate

import kotlin.jvm.internal.FunctionReferenceImpl

class CardDotUnderLineReference(model: CardPlayerViewModel) :
    FunctionReferenceImpl(1, model, CardPlayerViewModel::class.java, "hasDotUnderLine", "hasDotUnderLine(Ljava/time/LocalDate;)Z", 0), Function1<LocalDate, Boolean> {
    override fun invoke(date: LocalDate): Boolean {
        // The receiver is the model given to the constructor, cast back to its type before the
        // call.
        return (this.receiver as CardPlayerViewModel).hasDotUnderLine(date)
    }
}
