/*
 * Two page variants, NORMAL and ENVIRONMENT, with ordinals following declaration order.
 */
package com.fenberix.devicesetting.sub1.view.h2

enum class NightLightPageType {
    NORMAL,
    ENVIRONMENT
}
