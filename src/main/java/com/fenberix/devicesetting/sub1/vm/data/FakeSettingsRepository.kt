/*
 * Builds fixed, hard-coded setting groups for the main and device-detail lists by overriding the
 * base repository. Each getter creates a fresh mutable list on every call, fills ItemSetting rows
 * into per-group lists, wraps each list in a titled GroupSettings and returns the result. No state
 * is kept between calls.
 */
package com.fenberix.devicesetting.sub1.vm.data

import com.acme.service.DeviceBean
import com.fenberix.core.ui.GroupSettings
import com.fenberix.core.ui.ItemSetting
import com.fenberix.core.ui.SettingType

/**
 * Subclass that replaces both base getters with in-memory data.
 */
class FakeSettingsRepository : DefaultSettingsRepository() {
    /**
     * Returns a single group whose first row uses SettingType.LABLE and whose other rows use LINK.
     */
    override fun getDeviceDetailSettings(): List<GroupSettings> {
        val settings = mutableListOf<GroupSettings>()
        val devices = mutableListOf<DeviceBean>().also {
            for (i in 0..9) {
                val device = DeviceBean()
                device.iotId = "0x$i"
                it.add(device)
            }
        }
        // Each ItemSetting takes a title, a displayed value, a key and a row type, in that order.
        val groupSetting = mutableListOf<ItemSetting>().also { items ->
            items.add(ItemSetting("摄像机型号", "CM1.0", "camera_model_name", SettingType.LABLE))
            items.add(ItemSetting("摄像机名称", "神眸云台版", "camera_name", SettingType.LINK))
            items.add(ItemSetting("摄像机名称", "神眸云台版", "camera_name", SettingType.LINK))
        }
        settings.add(GroupSettings("工作模式", groupSetting))
        return settings
    }

    /**
     * Builds five groups, each holding one to three LINK rows keyed by snake_case identifiers.
     */
    override fun getMainSettings(): List<GroupSettings> {

        val settings = mutableListOf<GroupSettings>()
        val devices = mutableListOf<DeviceBean>().also {
            for (i in 0..9) {
                val device = DeviceBean()
                device.iotId = "0x$i"
                it.add(device)
            }
        }
        // 工作模式
        val workGroupSettings = mutableListOf<ItemSetting>().also { items ->
            items.add(ItemSetting("工作模式", "标准模式", "work_mode", SettingType.LINK))
        }
        // A group pairs a title with the row list built just above it.
        val workSettingGroup = GroupSettings("工作模式", workGroupSettings)
        // 回眸功能
        val replyGroupSettings = mutableListOf<ItemSetting>().also { items ->
            items.add(ItemSetting("回眸功能", "已开启", "look_back", SettingType.LINK))
        }
        val replaySettingGroup = GroupSettings("回眸功能", replyGroupSettings)
        // 图像设置
        val imageGroupSettings = mutableListOf<ItemSetting>().also { items ->
            items.add(ItemSetting("夜视全彩", "已开启", "image_night_full_color", SettingType.LINK))
            items.add(ItemSetting("WDR宽动态", "已开启", "image_wdr_wide_dynamic", SettingType.LINK))
            items.add(ItemSetting("画面设置", "0degree", "image_rotate", SettingType.LINK))
        }
        val imageSettingGroup = GroupSettings("图像设置", imageGroupSettings)
        // 灯光设置
        val lightGroupSettings = mutableListOf<ItemSetting>().also { items ->
            items.add(ItemSetting("灯光设置", "已开启", "light_settings", SettingType.LINK))
            items.add(ItemSetting("照亮回家的路", "10秒后关闭暖光灯", "light_open_strategy", SettingType.LINK))
        }
        val lightSettingGroup = GroupSettings("灯光设置", lightGroupSettings)
        // 侦测方式
        val detectorGroupSettings = mutableListOf<ItemSetting>().also { items ->
            items.add(ItemSetting("智能围栏", "已开启", "detect_ai_fence", SettingType.LINK))
            items.add(ItemSetting("移动侦测", "已开启", "detect_movement", SettingType.LINK))
            items.add(ItemSetting("运动追踪", "已开启", "detect_sports", SettingType.LINK))
        }
        val detectorSutdySettingGroup = GroupSettings("侦测方式", detectorGroupSettings)

        // The returned order is set by these adds, not by construction order. The group built
        // second is added first, so the work-mode group ends up second.
        settings.add(replaySettingGroup)
        settings.add(workSettingGroup)
        settings.add(imageSettingGroup)
        settings.add(lightSettingGroup)

        settings.add(detectorSutdySettingGroup)
        return settings
    }
}
