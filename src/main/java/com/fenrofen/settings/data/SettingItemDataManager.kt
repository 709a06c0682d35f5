/*
 * Builds the device settings screen as sections of entries and decides which entries appear from
 * the capabilities the camera reports. generateItems fills fixed groups in a set order and passes
 * each group through addItems. addItems keeps only entries whose isSupport is true and drops any
 * group left empty. generateSystemInfo uses the same filter for a single device-info section.
 * Callers get a list of sections, each one a non-empty list of entries, in the order the groups
 * are added here.
 */
package com.fenrofen.settings.data

import com.fenrofen.sdk.bean.CameraInfo
import com.fenrofen.service.toEnable
import com.fenrofen.settings.exts.canBuyCloudService
import com.fenrofen.settings.exts.isHasBattery
import com.fenrofen.settings.exts.isSupportHostMessage
import com.fenrofen.settings.exts.isSupportLightBrightness
import com.fenrofen.settings.exts.isSupportSDCard
import com.fenrofen.settings.exts.isSupportSpeakerVolume
import com.fenrofen.settings.exts.isSupportTraffic
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.string

object SettingItemDataManager {
    /**
     * The order of the addItems calls sets the section order, and a dropped group shifts every
     * later section forward. For example, a camera with isShare true and no traffic support loses
     * the share/flow group, so the LED group becomes the second section instead of the third.
     */
    @JvmStatic
    fun generateItems(cameraInfo: CameraInfo): List<List<SettingItemData>> {
        //领取默认数据
        val list = mutableListOf<List<SettingItemData>>()
        // Push passes no isSupport, so it keeps the default true and this first section is always
        // present. Push, LED and move set type 0, and every other entry keeps the default 1.
        list.addItems(mutableListOf<SettingItemData>().apply {
            add(
                SettingItemData(
                    R.drawable.setting_upload,
                    R.string.device_setting_push.string(),
                    route = "push",
                    type = 0
                )
            )
        })

        list.addItems(mutableListOf<SettingItemData>().apply {
            // Share is offered only when the camera is not itself shared: isShare true gives
            // isSupport false.
            add(
                SettingItemData(
                    R.drawable.setting_share,
                    R.string.device_setting_share.string(),
                    route = "share",
                    isSupport = !cameraInfo.isShare
                )
            )

            add(
                SettingItemData(
                    R.drawable.setting_traffic_management,
                    R.string.device_setting_traffic_management.string(),
                    route = "flow",
                    isSupport = cameraInfo.isSupportTraffic()
                )
            )

        })

        list.addItems(mutableListOf<SettingItemData>().apply {
            add(
                SettingItemData(
                    R.drawable.setting_led,
                    R.string.device_setting_led.string(),
                    route = "led",
                    isSupport = cameraInfo.led.toEnable(),
                    type = 0
                )
            )
            // The time entry appears only when devTypeID is exactly 4, and any other value hides
            // it.
            add(
                SettingItemData(
                    R.drawable.setting_time,
                    R.string.device_setting_time.string(),
                    route = "time",
                    isSupport = cameraInfo.devTypeID == 4
                )
            )
            // Image has no condition, so this group always keeps at least this entry and is never
            // dropped.
            add(
                SettingItemData(
                    R.drawable.setting_image, R.string.device_setting_image.string(),
                    route = "image"
                )
            )
            //语音
            add(
                SettingItemData(
                    R.drawable.setting_sound,
                    R.string.device_setting_voice_set.string(),
                    route = "voice",
                    isSupport = cameraInfo.isSupportSpeakerVolume()
                )
            )
        })

        // Light and move each sit alone in their group, so if one is unsupported its whole section
        // disappears.
        list.addItems(mutableListOf<SettingItemData>().apply {
            //照明
            add(
                SettingItemData(
                    R.drawable.setting_light,
                    R.string.device_setting_illuminating.string(),
                    route = "light",
                    isSupport = cameraInfo.isSupportLightBrightness()
                )
            )
        })

        list.addItems(mutableListOf<SettingItemData>().apply {
            //云台
            add(
                SettingItemData(
                    R.drawable.setting_move,
                    R.string.device_setting_move_trace.string(),
                    type = 0,
                    route = "move",
                    isSupport = cameraInfo.ptr.toEnable()
                )
            )
        })

        list.addItems(mutableListOf<SettingItemData>().apply {
            //消息通知
            // The message entry stays hidden whatever the host message support says.
            add(
                SettingItemData(
                    R.drawable.setting_chat,
                    R.string.device_setting_message.string(),
                    route = "message",
                    isSupport = cameraInfo.isSupportHostMessage() && false
                )
            )
        })

        // Alarm has no condition, so this section always survives, and smart, battery and record
        // join it only when supported. Battery needs a non-null deviceParams whose isHasBattery is
        // true, so a null deviceParams hides it.
        list.addItems(mutableListOf<SettingItemData>().apply {
            //报警信息
            add(
                SettingItemData(
                    R.drawable.setting_notification,
                    R.string.device_setting_alarm.string(),
                    route = "alarm"
                )
            )

            //智能
            add(
                SettingItemData(
                    R.drawable.setting_ai,
                    R.string.device_setting_ai.string(),
                    route = "smart",
                    isSupport = cameraInfo.ai.toEnable()
                )
            )
            //供电模式
            add(
                SettingItemData(
                    R.drawable.setting_battery,
                    R.string.device_setting_battery.string(),
                    route = "battery",
                    isSupport = cameraInfo.deviceParams?.isHasBattery == true
                )
            )

            add(
                SettingItemData(
                    R.drawable.setting_record,
                    R.string.device_setting_recording.string(),
                    route = "record",
                    isSupport = cameraInfo.isSupportSDCard()
                )
            )
        })


        // Cloud shows only when canBuyCloudService allows it, and it sits alone in its own
        // section.
        list.addItems(mutableListOf<SettingItemData>().apply {
            add(
                SettingItemData(
                    R.drawable.setting_cloud,
                    R.string.device_setting_cloud.string(),
                    route = "cloud",
                    isSupport = cameraInfo.canBuyCloudService()
                )
            )
        })

        // System info has no condition, so every list from generateItems ends with this section.
        list.addItems(mutableListOf<SettingItemData>().apply {
            add(
                SettingItemData(
                    R.drawable.setting_system,
                    R.string.device_setting_device_info.string(),
                    route = "system"
                )
            )
        })
        // The mutable list is returned through the read-only List type.
        return list
    }

    /**
     * Builds a one-section list holding only the unconditional system entry. It uses the same
     * filter as generateItems, so both methods return the same nested shape.
     */
    @JvmStatic
    fun generateSystemInfo(): List<List<SettingItemData>> {
        //领取默认数据
        val list = mutableListOf<List<SettingItemData>>()
        list.addItems(mutableListOf<SettingItemData>().apply {
            add(
                SettingItemData(
                    R.drawable.setting_system,
                    R.string.device_setting_device_info.string(),
                    route = "system"
                )
            )
        })
        return list
    }

    /**
     * Copies supported entries into a new list in their insertion order and leaves the passed
     * group unchanged.
     */
    private fun MutableList<List<SettingItemData>>.addItems(t: MutableList<SettingItemData>) {
        val temp = mutableListOf<SettingItemData>()
        for (item in t) {
            if (item.isSupport) {
                temp.add(item)
            }
        }
        // A group with no supported entries adds nothing, so the result never contains an empty
        // section.
        if (temp.isNotEmpty()) {
            add(temp)
        }
    }
}
