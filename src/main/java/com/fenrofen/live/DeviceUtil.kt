/*
 * Decides device permissions from its JSON: control is granted when "owned" is "1" or the
 * "authorities" list contains "CONTROL".
 */
package com.fenrofen.live

import com.alibaba.fastjson.JSONObject

class DeviceUtil{
    companion object{
        fun isDeviceCanControl(device: JSONObject?): Boolean {
            var isOwned = false
            var hasControlAuthorities = false
            // A null or empty object leaves both flags false, so control is denied.
            if(device!=null && !device.isEmpty()){
                isOwned = device.getString("owned") == "1"
                val authorities = device.getJSONArray("authorities")?.toJavaList(
                    String::class.java)
                if(authorities!=null && authorities.contains("CONTROL")){
                    hasControlAuthorities = true
                }
            }
            return isOwned || hasControlAuthorities
        }

        fun isDeviceOwned(device: JSONObject?): Boolean {
            // A null device makes the chain yield null, which is not "1", so the result is false.
            return device?.getString("owned") == "1"
        }
    }
}
