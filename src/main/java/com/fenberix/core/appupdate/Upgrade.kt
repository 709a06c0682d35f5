/*
 * Holds an update's version, package URL, info text and type code.
 */
package com.fenberix.core.appupdate

data class Upgrade(
  val packageVersion: String,
  val packageUrl: String,
  val packageInfo: String,
  val upgradeType: String,
) {
  // 判断是否需要强制更新
  fun forceUpdate() = upgradeType == "1"
}
