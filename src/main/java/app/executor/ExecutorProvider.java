/*
 * Supplies executors through a replaceable factory: callers read activeFactory, which starts as
 * the shared default instance. The default factory builds a fixed-size pool over an unbounded
 * queue. Its idle threads, core ones included, end after 60 seconds. The pool is wrapped so
 * callers cannot reconfigure it.
 */
package app.executor;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorProvider {

    public static final ExecutorFactory defaultFactory = new DefaultExecutorFactory();

    /**
     * Volatile so that a factory swapped in on one thread is seen by others calling
     * getActiveFactory.
     */
    public static volatile ExecutorFactory activeFactory = defaultFactory;


    public static ExecutorFactory getActiveFactory() {
        return activeFactory;
    }

    public static class DefaultExecutorFactory implements ExecutorFactory {

        @Override
        public ExecutorService newExecutor(ThreadFactory threadFactory, PowerMode mode) {
            // Always one thread, so tasks run one at a time in submission order; the mode is
            // passed along unread.
            return createExecutor(1, threadFactory, mode);
        }

        @SuppressLint("ThreadPoolCreation")
        public ExecutorService createExecutor(int threads, ThreadFactory threadFactory, PowerMode mode) {
            ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    threadFactory);
            executor.allowCoreThreadTimeOut(true);
            return Executors.unconfigurableExecutorService(executor);
        }

    }

}
