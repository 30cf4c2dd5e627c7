package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/** Makes the executors that ExecutorProvider hands out. */
public interface ExecutorFactory {
    ExecutorService newExecutor(ThreadFactory threadFactory, PowerMode mode);
}
