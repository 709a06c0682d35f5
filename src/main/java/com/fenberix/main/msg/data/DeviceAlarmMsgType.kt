package com.fenberix.main.msg.data

/**
 * Constants for device alarm kinds. The string keys cover people, pets, packages and cars, and
 * packages and cars also have stay and away keys. The integer codes identify detection types such
 * as PIR, motion, sound, faces, calls and smart object recognition.
 */
object DeviceAlarmMsgType {

    const val PEOPLE_COME = "people_come"
    const val PET_COME = "pet_come"
    const val PACKAGE_COME = "package_come"
    const val PACKAGE_STAY = "package_stay"
    const val PACKAGE_AWAY = "package_away"
    const val CAR_COME = "car_come"
    const val CAR_STAY = "car_stay"
    const val CAR_AWAY = "car_away"

    const val TYPE_PIR: Int = 1

    const val TYPE_MOVE: Int = 2

    const val TYPE_VISIT: Int = 3

    /**
     * 哭声。
     */
    const val TYPE_CRY: Int = 7

    /**
     * The codes do not rise in declaration order: TYPE_NOISE is 6 while TYPE_CRY above it is 7.
     */
    const val TYPE_NOISE: Int = 6

    /**
     * 人脸识别。
     */
    const val TYPE_FACE: Int = 8

    /**
     * 呼叫。
     */
    const val TYPE_CALL: Int = 9

    const val TYPE_TEAR: Int = 10

    /**
     * 人体检测。
     */
    const val TYPE_HUMAN: Int = 11

    /**
     * 面容检测。
     */
    const val TYPE_DET_FACE: Int = 12

    /**
     * 智能猫。
     */
    const val TYPE_SMART_CAT: Int = 17

    /**
     * 智能宠物。
     */
    const val TYPE_SMART_PET: Int = 18

    /**
     * 智能快递包裹。
     */
    const val TYPE_SMART_PACKAGE: Int = 19

    /**
     * 智能人型。
     */
    const val TYPE_SMART_PERSON: Int = 20

    /**
     * 声音检测
     */
    const val TYPE_SOUND: Int = 22
}
