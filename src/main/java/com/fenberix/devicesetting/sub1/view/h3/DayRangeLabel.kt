/*
 * Returns the given String unchanged, typed as a CharSequence label.
 */
package com.fenberix.devicesetting.sub1.view.h3

private object DayRangeLabel : (String) -> CharSequence{
    override fun invoke(it: String): CharSequence {
        return it
    }

}
