/*
 * Fills an IotServiceMethod's service fields by looking each one up through ARouter navigation by
 * its interface class.
 */
package retrofit2

import com.acme.service.AliIotRemoteService
import com.acme.service.LoginService
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `IotServiceMethod$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target that is not an IotServiceMethod makes this cast throw ClassCastException.
        val substitute = target as IotServiceMethod
        // Both services are looked up again on every inject call.
        substitute.loginService = ARouter.getInstance().navigation(LoginService::class.java)
        substitute.iotRemoteService = ARouter.getInstance().navigation(AliIotRemoteService::class.java)
    }


}
