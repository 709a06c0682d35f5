/*
 * Sub-route names for the image settings pages, plus two mode codes, 1 for night and 2 for color.
 */
package com.fenrofen.settings

object FenrofenDeviceSettingsImageNavigation {
    const val IMAGE_DNM_ROUTE = "dnm"
    const val IMAGE_FLASH_ROUTE = "flash"
    const val IMAGE_FLP_ROUTE = "flp"

    const val DNM_MODE_NIGHT = 1
    const val DNM_MODE_COLOR = 2
}
