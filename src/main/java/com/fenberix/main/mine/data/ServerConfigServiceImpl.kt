/*
 * Supplies the navigation groups for the about-us and mine pages, preferring a remote app config
 * and falling back to hard-coded defaults. Each public getter passes its key to getRemoteConfig.
 * getRemoteConfig fetches the config JSON from the IAppConfigService found through ARouter and
 * hands it to convertJSONToObject, which rebuilds NavGroupItem lists from the array under that
 * key. An empty result sends the getter to its default builder; that covers a null config, a
 * missing key or an empty array. A suspend main at the end prints the defaults as JSON and feeds
 * them back through the converter.
 */
package com.fenberix.main.mine.data

import android.content.Context
import com.acme.service.IAppConfigService
import com.acme.service.IServerConfigService
import com.acme.service.NavGroupItem
import com.acme.service.SimpleNavItem
import com.acme.service.SimpleNavItemFastJson
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.constant.URLConstant
import com.fenberix.core.appupdate.AppUpdateDataManager
import com.fenberix.lib.Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ServerConfigServiceImpl : IServerConfigService {

    private val logTag = "dev->ServerConfigServiceImpl"

    private val aboutUsConfigKey = "aboutUsConfig"
    private val mineConfigKey = "minePageConfig"

    /**
     * Uses the remote groups whenever at least one exists, and logs them serialized as JSON so the
     * chosen source shows in logs.
     */
    override suspend fun getAboutUsNavGroup(): List<NavGroupItem> {
        val navGroups = getRemoteConfig(aboutUsConfigKey)
        if (navGroups.isEmpty()) {
            Logger.info("$logTag getAboutUsNavGroup: use local code")
            return getDefaultAboutUsNavGroup()
        }
        Logger.info("$logTag getAboutUsNavGroup: use remote ${JSON.toJSON(navGroups)}")
        return navGroups
    }

    /**
     * Builds a single group whose two entries point at the service and privacy contract URLs from
     * URLConstant; it is internal so main can serialize it.
     */
    internal fun getDefaultAboutUsNavGroup(): List<NavGroupItem> {

        val navGroups = mutableListOf<NavGroupItem>()

        val group0 = mutableListOf<SimpleNavItem>()
        group0.add(
            SimpleNavItem(
                name = "用户协议",
                url = URLConstant.CONTRACT_SERVICE
            )
        )
        group0.add(
            SimpleNavItem(
                name = "隐私政策",
                url = URLConstant.CONTRACT_PRIVACY
            )
        )
        navGroups.add(NavGroupItem(children = group0))

        return navGroups
    }

    /**
     * Follows the same fallback rule as getAboutUsNavGroup, but copies the remote list into a
     * MutableList to match the return type.
     */
    override suspend fun getMinePageNavGroup(): MutableList<NavGroupItem> {
        val navGroups = getRemoteConfig(mineConfigKey)
        if (navGroups.isEmpty()) {
            Logger.info("$logTag getMinePageNavGroup: use local code")
            return getDefaultMinePageNavGroup()
        }
        Logger.info("$logTag getMinePageNavGroup: use remote ${JSON.toJSON(navGroups)}")
        return navGroups.toMutableList()
    }

    /**
     * Builds two groups: group0 holds only the push-settings deep link, and group1 holds the
     * remaining entries, ending with the update entry.
     */
    internal suspend fun getDefaultMinePageNavGroup(): MutableList<NavGroupItem> {
        val navGroups = mutableListOf<NavGroupItem>()

        // 消息推送
        val group0 = mutableListOf<SimpleNavItem>()
        group0.add(
            SimpleNavItem(
                name = "消息推送",
                url = "acme://deviceSettings/subprocess/activity?scene=APP_PUSH_SETTINGS"
            )
        )
        navGroups.add(NavGroupItem(children = group0))

        // 其他
        val group1 = mutableListOf<SimpleNavItem>()
        group1.add(
            SimpleNavItem(
                name = "示例体验官招募",
                url = URLConstant.MINE_experienceofficer
            )
        )
        group1.add(
            SimpleNavItem(
                name = "评价示例产品",
                url = URLConstant.MINE_evaluate
            )
        )
        group1.add(
            SimpleNavItem(
                name = "常见问题",
                url = "https://assets.vendor.example/dist/product-faq/"
            )
        )
        group1.add(
            SimpleNavItem(
                name = "关于我们",
                url = "acme://mine_module/about_us"
            )
        )
        // showDot and version are read from AppUpdateDataManager when this list is built, so they
        // reflect update state at that moment. newVersion() must be non-null here, or the !!
        // throws NullPointerException.
        group1.add(
            SimpleNavItem(
                name = "检查更新",
                url = "acme://mine_module/app_update",
                showDot = AppUpdateDataManager.hasNewVersion(),
                version = AppUpdateDataManager.newVersion()!!
            )
        )
        navGroups.add(NavGroupItem(children = group1))

        return navGroups
    }

    private suspend fun getRemoteConfig(key: String): List<NavGroupItem> {
        // Looks up IAppConfigService through ARouter on each call rather than keeping a reference.
        val service = ARouter.getInstance().navigation(IAppConfigService::class.java)
        val json = service.getAppConfigJson()
        // A null config JSON yields an empty list, which both getters treat as the signal to use
        // their defaults.
        if (json != null) {
            return convertJSONToObject(json, key)
        }
        return ArrayList()
    }

    internal fun convertJSONToObject(inputJson: JSONObject, key: String): List<NavGroupItem> {
        val list = mutableListOf<NavGroupItem>()
        // A missing key returns the empty list. Otherwise every array element must be a JSONObject
        // with a children array, or the cast throws.
        if (inputJson.containsKey(key)) {
            val config = inputJson.getJSONArray(key)
            config.forEach { item ->
                val jsonItem = item as JSONObject
                val children = jsonItem.getJSONArray("children")

                val childList = mutableListOf<SimpleNavItem>()
                children.forEach {
                    // Each child is parsed as SimpleNavItemFastJson and copied into SimpleNavItem.
                    // Only name, url, type and data carry over, so showDot and version keep their
                    // constructor defaults. For example, {"children":[{"name":"A","url":"u"}]}
                    // becomes one group holding one item named A.
                    val child = (it as JSONObject).toJavaObject(SimpleNavItemFastJson::class.java)
                    childList.add(
                        SimpleNavItem(
                            name = child.name,
                            url = child.url,
                            type = child.type,
                            data = child.data
                        )
                    )
                }

                list.add(
                    NavGroupItem(
                        children = childList
                    )
                )
            }
        }
        return list
    }

    /**
     * Maps each array element to T with reified toJavaObject; each element must be a JSONObject.
     */
    inline fun <reified T> convertObjectList2(inputSource: JSONArray): List<T> {
        val list = arrayListOf<T>()
        for (jsonObject in inputSource) {
            list.add((jsonObject as JSONObject).toJavaObject(T::class.java))
        }
        return list
    }

    /**
     * Needs no setup, because every value is built on demand in the getters.
     */
    override fun init(context: Context) {
    }
}

// Prints the default nav group configs as JSON and checks that they convert back to NavGroupItem lists.
suspend fun main() {
    // join keeps main suspended until the launched coroutine finishes, so all prints complete
    // before exit.
    GlobalScope.launch {
        val service = ServerConfigServiceImpl()
        var json = JSON.toJSON(service.getDefaultAboutUsNavGroup())
        var group = service.getDefaultMinePageNavGroup()

        println("============")
        println(json)
        println("============")
        json = JSON.toJSON(group)
        println(json)

        var result = mutableListOf<NavGroupItem>()

        // Maps the serialized mine groups straight back to NavGroupItem with fastjson, without
        // going through convertJSONToObject.
        result.addAll((json as JSONArray).map {
            (it as JSONObject).toJavaObject(NavGroupItem::class.java)
        })
        println(result)

        json = JSON.toJSON(group)
        val rootJSON = JSONObject()
        // Wraps the array under the same key that mineConfigKey holds, so convertJSONToObject
        // parses it the way it parses a remote config.
        rootJSON.put("minePageConfig", json)
        var list = service.convertJSONToObject(rootJSON, "minePageConfig")
        println(list)
    }.join()
}
