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
     * SynchronousQueue holds no tasks, so each execute needs an idle thread or a new one; threads
     * past the core count end after 60 s idle. No upper bound, as in OkHttp's own pool: its
     * dispatcher (no limit set) hands each call over at once, and a refused task failed the call
     * ("executor rejected") whenever requests came in a burst.
     */
    var rpcThreadPoolExecutor = object : ThreadPoolExecutor(
        Runtime.getRuntime().availableProcessors(),
        Int.MAX_VALUE,
        60L,
        TimeUnit.SECONDS,
        SynchronousQueue<Runnable>(), ThreadFactory { runnable ->
            val thread = Thread {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                runnable.run()
            }
            thread.name = "acme_rpc_" + atomicInteger.addAndGet(1)
            return@ThreadFactory thread
        }
    ) {
        override fun execute(command: Runnable?) {
            Logger.info(
                TAG,
                "execute"
            )
            super.execute(command)
        }
    }
}
