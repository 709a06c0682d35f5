/*
 * Keeps one nullable value of type T inside a ViewModel; it stays null until a caller assigns it.
 */
package com.fenberix.core.viewmodel

import androidx.lifecycle.ViewModel

class StoreViewModel<T> : ViewModel() {

    var store: T? = null

}
