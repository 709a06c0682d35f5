/*
 * ViewModel holding one nullable reference of type T, null until assigned.
 */
package com.fenberix.player.core

import androidx.lifecycle.ViewModel

class ViewModelViewStore<T> : ViewModel() {
    var view: T? = null
}
