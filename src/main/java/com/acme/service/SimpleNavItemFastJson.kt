/*
 * Mutable, no-argument counterpart of the navigation entry with the same defaults, suited to
 * fastjson parsing.
 */
package com.acme.service

class SimpleNavItemFastJson {
    var name = ""
    var url = ""
    var type = SimpleNavItemType.COMMON_ARROW
    var data = ""
}
