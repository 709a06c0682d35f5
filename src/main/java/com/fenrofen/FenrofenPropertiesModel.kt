/*
 * Groups integer and string constants for device properties in nested companion objects. It also
 * maps raw signal readings onto the four-level FourGStrengthStatus scale. Both mapping functions
 * return one of the FourGStrengthStatus values, and only the cellular one can return UNKNOWN.
 */
package com.fenrofen

class FenrofenPropertiesModel {
    class FourGStrengthStatus {

        companion object {
            val UNKNOWN = 0
            val WEAK = 1
            val MID1 = 2
            val MID2 = 3
            val HIGH = 4

            fun getFourGStrengthStatus(strength: Int): Int {
                // Only -1 means unknown, so other negative readings fall through to WEAK. The
                // buckets are eight wide with exclusive upper bounds: 7 gives WEAK, 8 gives MID1,
                // 23 gives MID2 and 24 or above gives HIGH.
                if (strength == -1) return UNKNOWN
                return if (strength < 8) WEAK else if (strength < 16) MID1 else if (strength < 24) MID2 else HIGH
            }

            fun getFourGStrengthStatusByWifiStrength(wifiStrength: Int): Int {
                // The upper bounds are inclusive: 25 gives WEAK, 26 gives MID1, 60 gives MID2 and
                // 76 gives HIGH. There is no UNKNOWN case, so negative readings give WEAK.
                return if (wifiStrength <= 25) WEAK else if (wifiStrength <= 50) MID1 else if (wifiStrength <= 75) MID2 else HIGH
            }
        }
    }

    class DeviceModel {

        companion object {
            val DOORBELL = "DoorBell"
            val CAMERA4G = "Camera4G"
        }
    }

    class CloudStatus {

        companion object {
            val FREE_CLOUD_PACKAGE = 1
            val CLOUD_DISABLE = 2
            val PAYED_CLOUD_PACKAGE = 3
            //已经到期的云存储服务
            val CLOUD_PACKAGE_EXPIRED = 4
        }


    }

    class PowerType {

        companion object {
            /**
             * 电池供电+充电
             */
            val BATTERY_CHARGE = 0
            /**
             * 电源供电+充电
             */
            val POWER_CHARGE = 1
            /**
             * 兼容电池供电+充电和电源供电+充电
             */
            val POWER_BATTERY_CHARGE = 2
        }
    }

    class ChargeStatus {

        companion object {
            /**
             * 未充电
             */
            val UNCHARGE = 0
            /**
             * 充电中
             */
            val CHARGEING = 1
            /**
             * 充电完成（充满）
             */
            val CHARGEFULL = 2
        }
    }

    class DefaultDeviceMotionDetSensitivity {
        companion object {
            /**
             * 默认移动侦测敏感度值
             */
            val DEFAULT_DEVICEMOTION_SENSITIVITY = 3
            /**
             * 默认PIR移动侦测敏感度值
             */
            val DEFAULT_DEFAULTPIR_SENSITIVITY = 1
        }
    }
}
