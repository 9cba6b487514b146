/*
 * Builds one process-wide thread pool sized from the processor count and sends every task through
 * a SerialExecutor that records it until it ends, so unfinished tasks can be counted in total or
 * per owner.
 */
package archive.zip;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadExecutor {

	private final static int cpuCount;
	private final static int corePoolSize;
	private final static int maximumPoolSize;
	private final static BlockingQueue<Runnable> workQueue;
	private final static ThreadFactory threadFactory;
	static final Executor threadPool;
	private final static SerialExecutor serialExecutor;
	
	static {
		cpuCount = Runtime.getRuntime().availableProcessors();
		corePoolSize = cpuCount + 1;
		maximumPoolSize = cpuCount * 2 + 1;
		// With 4 processors the pool keeps 5 core threads, queues up to 10 tasks, then grows to 9
		// threads; past that the default policy throws RejectedExecutionException.
		workQueue = new LinkedBlockingQueue<Runnable>(10);
		threadFactory = new DownloadThreadFactory();
		threadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 1L, TimeUnit.SECONDS,
				workQueue, threadFactory);
		serialExecutor = new SerialExecutor();
	}
	
	public static int getTaskCount(){
		return serialExecutor.getCount();
	}
	
	static int getTaskCount(DownloadTask owner){
		return serialExecutor.getCount(owner);
	}
	
	public static void execute(Runnable runnable){
		serialExecutor.execute(runnable);
	}
	
}
