/*
 * Routes event-list data, the playing event id and the event repository either to the real values
 * the caller passes in or to built-in fixtures, depending on a single fixed flag. Each of the
 * three methods checks the same flag, so they switch together: with it off, every call passes its
 * argument straight through; with it on, the view model receives the JSON in testStr2, the playing
 * event is pinned to one fixed id, and a FakeDeviceEventRepository replaces the supplied
 * repository. The two JSON strings are plain constants built once when the object is first
 * touched, and nothing here keeps mutable state between calls.
 */
package com.fenberix.main.msg.data

/**
 * A singleton object, so the flag and both fixture strings are shared by every caller in the
 * process and are initialised once, in declaration order, on first access. The methods only run
 * after that initialisation, so they can read testStr2 even though it is declared below them.
 */
object MockUtils {
    /**
     * A val rather than a var, so the choice cannot be toggled at run time and changing it means
     * rebuilding. As written it is false, which makes all three methods below return or forward
     * exactly what their callers hand in.
     */
    val mock: Boolean = false

    /**
     * Feeds the event tab view model with list data. The caller hands in cache, the text it has
     * kept from an earlier load; with the flag off that text goes to updateData unchanged, and an
     * empty string is forwarded as-is because nothing here checks it.
     */
    fun updateModelFromCache(msgTabViewModel: EventTabViewModel, cache: String) {
        if (mock) {
            // The fixture replaces cache entirely rather than being merged with it, so any cached
            // content is ignored while the flag is on.
            msgTabViewModel.updateData(testStr2)
        } else {
            msgTabViewModel.updateData(cache)
        }
    }

    /**
     * Tells the view model which event is playing. The id comes from the caller's selection when
     * the flag is off; when it is on, the selection is discarded so the highlighted event stays
     * the same whatever the user picks.
     */
    fun setPlayingEvent(msgTabViewModel: EventTabViewModel, selectEventId: String) {
        if (mock) {
            // This fixed id is the same eventId as the first entry of msgList in testStr, so the
            // pinned event lines up with that snapshot's top row; it does not appear among the
            // three events in testStr2.
            msgTabViewModel.setPlayingEvent("4a607e2ca5ce4e2889f68815348d54cf_1669859962942")
        } else {
            msgTabViewModel.setPlayingEvent(selectEventId)
        }
    }

    /**
     * Chooses the repository the caller should use for event requests. With the flag off the
     * argument itself is returned, so the caller's own repository and any state it holds stay in
     * effect.
     */
    fun getEventRepo(eventRepository: EventRepository): EventRepository {
        return if (mock) {
            // A new FakeDeviceEventRepository is built on every call, so two callers asking
            // separately would get separate instances rather than one shared fake.
            FakeDeviceEventRepository()
        } else {
            eventRepository
        }
    }

    /**
     * Fixture shaped like an event-list response: top-level code, success, message and id, with
     * data holding eventList and nextValid. nextValid is false, so a consumer reading it would
     * treat this as the last page. Each of the three events carries ids, a description, local and
     * UTC times, an eventType and two picture URLs, plus eventData, which is escaped JSON inside a
     * string and needs a second parse to reach its eventID and videoType. trimIndent strips the
     * shared leading indentation and the blank first and last lines, so the value starts with the
     * opening brace.
     */
    val testStr2 = """
        {"code":"200","data":{"eventList":[{"eventPicThumbUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/3/df43t30tPpx95SIoDpTtJot5sN27G8dVyil--pldjnV/hpfezu_nk_hk3yr5_1_3147?Expires=1670224532&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=seYd0RP%2Bvhp08yjBKuJaQAoUtjQ%3D&x-oss-process=image%2Fauto-orient%2C1%2Fresize%2Cm_lfit%2Cw_400%2Climit_0%2Fquality%2Cq_90","eventId":"1557680d38ed467cbfb658ed521330b7_1670220890592","eventDesc":"移动侦测","eventData":"{\"eventData\":{\"eventID\":\"1670220890588705\",\"videoType\":\"Video\"}}","eventTime":"2022-12-05 14:14:50","eventPicId":"3/df43t30tPpx95SIoDpTtJot5sN27G8dVyil--pldjnV/hpfezu_nk_hk3yr5_1_3147","eventType":1,"eventTimeUTC":"2022-12-05T06:14:50Z","eventPicUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/3/df43t30tPpx95SIoDpTtJot5sN27G8dVyil--pldjnV/hpfezu_nk_hk3yr5_1_3147?Expires=1670224532&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=n8zd0SW7IatpvF%2Fatzwl%2Fyl1f5E%3D"},{"eventPicThumbUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/3/dx20o83gOam14BQmVdFuXmu8pT63I6mHzpk--elpkmN/dnrvfr_fv_lu5wh4_60249_1528?Expires=1670224532&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=7U5P56GPJTblqGLpU0mwSPFH3qI%3D&x-oss-process=image%2Fauto-orient%2C1%2Fresize%2Cm_lfit%2Cw_400%2Climit_0%2Fquality%2Cq_90","eventId":"289529bd2b874025905936ceebe05654_1670220852590","eventDesc":"占道经营","eventData":"{\"eventData\":{\"eventID\":\"1670220830558634\",\"videoType\":\"PreRecord\"}}","eventTime":"2022-12-05 14:14:12","eventPicId":"3/dx20o83gOam14BQmVdFuXmu8pT63I6mHzpk--elpkmN/dnrvfr_fv_lu5wh4_60249_1528","eventType":10002,"eventTimeUTC":"2022-12-05T06:14:12Z","eventPicUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/3/dx20o83gOam14BQmVdFuXmu8pT63I6mHzpk--elpkmN/dnrvfr_fv_lu5wh4_60249_1528?Expires=1670224532&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=92eZFNN5W0NC8YRHcf%2FuVV7Re9A%3D"},{"eventPicThumbUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/3/dx33w56xArg39NLbKnGmTde0hG90C0kOcor--mwpacN/kcfukj_hb_hs2ri3_7_3021?Expires=1670224532&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=qMVBaNYm8nBht26%2BVxpVj%2FkC7kQ%3D&x-oss-process=image%2Fauto-orient%2C1%2Fresize%2Cm_lfit%2Cw_400%2Climit_0%2Fquality%2Cq_90","eventId":"84797fc93d43496a963628fdb9b99daa_1670220830579","eventDesc":"移动侦测","eventData":"{\"eventData\":{\"eventID\":\"1670220830558634\",\"videoType\":\"Video\"}}","eventTime":"2022-12-05 14:13:50","eventPicId":"3/dx33w56xArg39NLbKnGmTde0hG90C0kOcor--mwpacN/kcfukj_hb_hs2ri3_7_3021","eventType":1,"eventTimeUTC":"2022-12-05T06:13:50Z","eventPicUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/3/dx33w56xArg39NLbKnGmTde0hG90C0kOcor--mwpacN/kcfukj_hb_hs2ri3_7_3021?Expires=1670224532&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=N5GwNNXfLjgtxMJO%2B%2Fv1CyIoHkE%3D"}],"nextValid":false},"id":"20684c93-45b5-43fc-bff3-d9991505c741","message":"","success":true}
    """.trimIndent()


    /**
     * Fixture shaped like a serialized screen state rather than a server response: edit and
     * loading flags, a selected device, an operation progress of 0.0, a selectedOpt of -1, and an
     * eventListModel whose msgList holds 20 items, matching its msgListSize of 20, with
     * hasNextEventList true and lastRequestPage 0. Each item has desc, eventId, imgUrl and
     * timeStr, with selected and inEditModel both false. It is trimmed with trimIndent the same
     * way as testStr2.
     */
    val testStr = """
        {"allListItemSelected":false,"deviceList":[],"errorMessages":[],"eventListModel":{"filterEventType":"ALL","hasNextEventList":true,"lastRequestPage":0,"msgList":[{"desc":"移动侦测","eventId":"4a607e2ca5ce4e2889f68815348d54cf_1669859962942","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_774030_1_3400242777?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=vJXrZQBf3GX5HE5oa17TUao7yBo%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:59:22"},{"desc":"移动侦测","eventId":"6fc1255fbac94859bd44d787cfe32608_1669859902931","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_774030_1_3399242717?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=NHsmyx8hNk9VB4YbVHg1bl312AA%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:58:22"},{"desc":"移动侦测","eventId":"a6e27ac7626c4240923ccecc15093eee_1669859842922","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_774030_1_3398242657?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=qHLcrXoQSWWrGXedgOhFpSzTNLE%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:57:22"},{"desc":"移动侦测","eventId":"8cac8b9acbed4861883295f0237cbed6_1669859782912","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_774030_1_3397242597?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=mHq2p07P3gir5gnYGrscxuI8EO8%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:56:22"},{"desc":"移动侦测","eventId":"79596004877849b0956aa4d2d8ac59c2_1669859722903","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_774030_1_3396242537?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=NoTKHRKX881y1FEaQsB5DFr8Y1M%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:55:22"},{"desc":"移动侦测","eventId":"b45e167df2a84df88433aebdb384488d_1669859662892","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_774030_1_3395242477?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=Op7zv1k1Z4WY1IAIpjjpUYHnQ6Y%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:54:22"},{"desc":"移动侦测","eventId":"64075a3bbc844eb5896d53c2471ca059_1669859602881","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_774030_1_3394242417?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=hjcrmJ1hYurQs6Dc6%2BMYQT5Jlk8%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:53:22"},{"desc":"移动侦测","eventId":"0e6d1fecf9b6456892c494ad0e2773c4_1669859542873","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_774030_1_3393242357?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=NRMJ9BTL31QJEuOgbZxxytBbQpg%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:52:22"},{"desc":"移动侦测","eventId":"802284884e7d4189b8129c9a83ed56de_1669859482861","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_774030_1_3392242297?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=pek6Vfn1scGIFQ4CGnGEZCGQ0L4%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:51:22"},{"desc":"移动侦测","eventId":"210e0fae4b6e4e719f8ead82ce95651b_1669859422852","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_774030_1_3391242237?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=56WD6ROWtVP9744qiV5mo%2Bq%2BFQg%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:50:22"},{"desc":"移动侦测","eventId":"c63ca30b728448fa9bab0593c871ba7f_1669859362841","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_774030_1_3390242177?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=h8ncV0n4rmIbdtq2Ayb9Hge4V9g%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:49:22"},{"desc":"移动侦测","eventId":"170144d173894e62a3365c7913344f62_1669859302832","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_774030_1_3389242117?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=XWTIHGqc2YV4pU4%2FuvjOSaBbqbc%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:48:22"},{"desc":"移动侦测","eventId":"3693192c146f44eab8e6274a108089a3_1669859242821","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_4cfc6c_1_3388242057?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=EttltLfYlPVNCAdDo8H%2BaWpjgnw%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:47:22"},{"desc":"移动侦测","eventId":"b8ae8201a48a417f9dac1094c4a0648d_1669859182811","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_4cfc6c_1_3387241997?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=LUSo3wmBv3mqywtEyiP3iP4b63w%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:46:22"},{"desc":"移动侦测","eventId":"0d2eabdc989c489ba3d876da81362a07_1669859122801","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_4cfc6c_1_3386241937?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=bjgoIl%2FiftzX8rm2HEsCIlmXZIM%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:45:22"},{"desc":"移动侦测","eventId":"3457c5713ee94e66b0f1bd1c2ec99976_1669859062791","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_4cfc6c_1_3385241877?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=SKNjSZ0UlAgAzb6EjhJ%2FJGyIbNA%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:44:22"},{"desc":"移动侦测","eventId":"6d4f24726392475c90edfa04a8049d92_1669859002781","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_4cfc6c_1_3384241817?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=OC4vVoeKDsRQvJMoOGZPVaB%2F5aE%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:43:22"},{"desc":"移动侦测","eventId":"4a8bd31edbb44450949dac9302e6499c_1669858942773","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_4cfc6c_1_3383241757?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=ZnOanYhmk1R%2F9iu7fI74PHm110Y%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:42:22"},{"desc":"移动侦测","eventId":"a39a1ea33a744aebae24e0d8a0b0c05f_1669858882760","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_4cfc6c_1_3382241697?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=26KPiKn9a7N0MlzUFoV%2B8KLsFE8%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:41:22"},{"desc":"移动侦测","eventId":"333d37f77c5b485490cacef777da5b72_1669858822751","imgUrl":"https://link-vision-picture-sh.oss-cn-shanghai.aliyuncs.com/db49j66nUsz49HStTqRoGzl7mK77G7dMcav--gyjcnQ/osssts_ia_4cfc6c_1_3381241637?Expires=1669863603&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=y%2BXfYdNedWqPALTciiRNZnodjqs%3D","inEditModel":false,"selected":false,"timeStr":"2022-12-01 09:40:22"}],"msgListSize":20,"selectedDate":1669824000792},"inEdit":false,"loading":false,"operationProgress":{"progress":0.0},"selectedDevice":{"iotId":"gd9PRbISWsbnf8Og3Hjk302540","status":1},"selectedOpt":-1,"toolbarCheckBoxSelected":{"byClick":false,"checked":false}}
    """.trimIndent()


}
