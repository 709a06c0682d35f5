package network.threadpool

import android.os.Process
import com.fenberix.lib.Logger
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object GlobalThreadPool {
    val TAG = "GlobalThreadPool"
    var atomicInteger = AtomicInteger()
    /**
     * SynchronousQueue holds no tasks, so each execute needs an idle thread or a new one up to
     * twice the core count; past that the default policy rejects the task.
     */
    var rpcThreadPoolExecutor = object : ThreadPoolExecutor(
        Runtime.getRuntime().availableProcessors(),
        Runtime.getRuntime().availableProcessors() * 2,
        60L,
        TimeUnit.SECONDS,
        SynchronousQueue<Runnable>(), ThreadFactory { runnable ->
            val thread = Thread(runnable)
            thread.name = "acme_rpc_" + atomicInteger.addAndGet(1)
            return@ThreadFactory thread
        }
    ) {
        override fun execute(command: Runnable?) {
            Logger.info(
                TAG,
                "execute"
            )
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
            super.execute(command)
        }
    }
}
