/*
 * Row kinds for the home-page list: alarm chart, header, message, empty.
 */
package com.fenberix.main.homepage

enum class HomePageListItemType {

    ALARM_CHART,
    ALARM_MSG_HEADER,
    ALARM_MSG,
    ALARM_MSG_EMPTY
}
