/*
 * Builds fixed, in-memory settings groups by overriding both getters of DefaultSettingsRepository,
 * with no device or network access. Each call creates fresh mutable lists of ItemSetting, wraps
 * each list in a titled GroupSettings and returns them, so callers get a new list per call.
 * getDeviceDetailSettings returns one group and getMainSettings returns five, the latter in the
 * order they are added rather than the order they are built.
 */
package com.fenberix.main.mine.settings.vm

import com.fenberix.core.ui.GroupSettings
import com.fenberix.core.ui.ItemSetting
import com.fenberix.core.ui.SettingType
import com.fenberix.main.msg.data.DeviceBean

/**
 * 虚假实现，[DefaultSettingsRepository]。
 */
class FakeSettingsRepository : DefaultSettingsRepository() {
    /**
     * Returns one group titled 工作模式 with three items; the first, key camera_model_name, uses
     * SettingType.LABLE while the others use LINK.
     */
    override fun getDeviceDetailSettings(): List<GroupSettings> {
        val settingsGroup = mutableListOf<GroupSettings>()
        val deviceList = mutableListOf<DeviceBean>()
        for (i in 0..9) {
            deviceList.add(
                DeviceBean().also {
                    it.iotId = "0x$i"
                }
            )
        }
        // Items are appended in list order, and each pairs a Chinese title and summary with an
        // ASCII key.
        val itemSettings0 = mutableListOf<ItemSetting>()
        itemSettings0.add(
            ItemSetting(
                title = "摄像机型号",
                summary = "CM1.0",
                key = "camera_model_name",
                type = SettingType.LABLE
            )
        )
        itemSettings0.add(
            ItemSetting(
                title = "摄像机名称",
                summary = "星瞳云台版",
                key = "camera_name",
                type = SettingType.LINK
            )
        )
        itemSettings0.add(
            ItemSetting(
                title = "摄像机名称",
                summary = "星瞳云台版",
                key = "camera_name",
                type = SettingType.LINK
            )
        )
        // Only this group is added, so the result has size 1.
        settingsGroup.add(
            GroupSettings(
                title = "工作模式",
                settings = itemSettings0
            )
        )

        return settingsGroup
    }

    /**
     * Builds five groups in separate variables, then adds them to the result below; each group
     * shares the title of its first item, except the image and detection groups.
     */
    override fun getMainSettings(): List<GroupSettings> {
        val settingsGroup = mutableListOf<GroupSettings>()
        val deviceList = mutableListOf<DeviceBean>()
        for (i in 0..9) {
            deviceList.add(
                DeviceBean().also {
                    it.iotId = "0x$i"
                }
            )
        }
        // Group 0 holds a single LINK item, work_mode, whose summary 标准模式 is the value shown.
        val itemSettings0 = mutableListOf<ItemSetting>()
        itemSettings0.add(
            ItemSetting(
                title = "工作模式",
                summary = "标准模式",
                key = "work_mode",
                type = SettingType.LINK
            )
        )
        val settingsGroup0 = GroupSettings(
            title = "工作模式",
            settings = itemSettings0
        )
        val itemSettings1 = mutableListOf<ItemSetting>()
        itemSettings1.add(
            ItemSetting(
                title = "回眸功能",
                summary = "已开启",
                key = "look_back",
                type = SettingType.LINK
            )
        )
        val settingsGroup1 = GroupSettings(
            title = "回眸功能",
            settings = itemSettings1
        )
        // Image group of three LINK items; image_rotate has the literal summary 0degree instead of
        // a Chinese label.
        val itemSettings2 = mutableListOf<ItemSetting>()
        itemSettings2.add(
            ItemSetting(
                title = "夜视全彩",
                summary = "已开启",
                key = "image_night_full_color",
                type = SettingType.LINK
            )
        )
        itemSettings2.add(
            ItemSetting(
                title = "WDR宽动态",
                summary = "已开启",
                key = "image_wdr_wide_dynamic",
                type = SettingType.LINK
            )
        )
        itemSettings2.add(
            ItemSetting(
                title = "画面设置",
                summary = "0degree",
                key = "image_rotate",
                type = SettingType.LINK
            )
        )
        val settingsGroup2 = GroupSettings(
            title = "图像设置",
            settings = itemSettings2
        )
        // Light group of two items; the light_open_strategy summary says the warm light turns off
        // after 10 seconds.
        val itemSettings3 = mutableListOf<ItemSetting>()
        itemSettings3.add(
            ItemSetting(
                title = "灯光设置",
                summary = "已开启",
                key = "light_settings",
                type = SettingType.LINK
            )
        )
        itemSettings3.add(
            ItemSetting(
                title = "照亮回家的路",
                summary = "10秒后关闭暖光灯",
                key = "light_open_strategy",
                type = SettingType.LINK
            )
        )
        val settingsGroup3 = GroupSettings(
            title = "灯光设置",
            settings = itemSettings3
        )
        // Detection group of three LINK items; every key starts with detect_ and every summary is
        // 已开启.
        val itemSettings4 = mutableListOf<ItemSetting>()
        itemSettings4.add(
            ItemSetting(
                title = "智能围栏",
                summary = "已开启",
                key = "detect_ai_fence",
                type = SettingType.LINK
            )
        )
        itemSettings4.add(
            ItemSetting(
                title = "移动侦测",
                summary = "已开启",
                key = "detect_movement",
                type = SettingType.LINK
            )
        )
        itemSettings4.add(
            ItemSetting(
                title = "运动追踪",
                summary = "已开启",
                key = "detect_sports",
                type = SettingType.LINK
            )
        )
        val settingsGroup4 = GroupSettings(
            title = "侦测方式",
            settings = itemSettings4
        )

        // Group 1 goes in before group 0, so the returned order is 回眸功能, 工作模式, 图像设置, 灯光设置, 侦测方式;
        // changing the order of these adds changes the order callers see.
        settingsGroup.add(settingsGroup1)
        settingsGroup.add(settingsGroup0)
        settingsGroup.add(settingsGroup2)
        settingsGroup.add(settingsGroup3)
        settingsGroup.add(settingsGroup4)

        return settingsGroup
    }
}
