/*
 * Runs DownloadTask against a local DataServer that serves files from a temporary folder, under
 * Robolectric with external storage mounted and StatFs stats registered for the cache directory.
 * Task callbacks come from download threads, so each test polls with waitFor while Recorder
 * collects the calls. The tests cover a segmented download with its saved name, resuming from
 * positions stored through DownloadDao, cancelling one task while another runs, and failures: no
 * Content-Length, too little space, and no network.
 */
package archive.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.fenmelin.gamepack.GameAppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.DataServer;

/** DownloadTask built as StartDownloadRunnable builds it, against the stand-in DataServer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

	/**
	 * saw matches only calls carrying this tag, so callbacks from untagged tasks, like the slow
	 * task in cancelStopsOnlyItsOwnTask, never satisfy it.
	 */
	private static final String TAG = "tag";
	/**
	 * Split into three segments, this gives range starts of 0, 100,000 and 200,000.
	 */
	private static final int SIZE = 300_000;

	@Rule public TemporaryFolder served = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();
	private DataServer server;
	private String dir;

	/**
	 * What a and b hold depends on the event: done and total for start and finish, current and
	 * total for progress, size and 0 for waiting.
	 */
	record Call(String event, long a, long b, Object tag) {}

	/** Records every callback. */
	static class Recorder implements DownloadCallback {
		/**
		 * Copy-on-write, because download threads add calls while the test thread streams over the
		 * list.
		 */
		final List<Call> calls = new CopyOnWriteArrayList<>();
		public void onFailed(Object tag) { calls.add(new Call("failed", 0, 0, tag)); }
		public void onFileProgress(File f, long done, long total, Object tag) { calls.add(new Call("start", done, total, tag)); }
		public void onFinished(File f, long done, long total, Object tag) { calls.add(new Call("finish", done, total, tag)); }
		public void onWaiting(long size, Object tag) { calls.add(new Call("waiting", size, 0, tag)); }
		public boolean onPausedCheck(long current, long total, long speed, Object tag) {
			calls.add(new Call("progress", current, total, tag));
			return false;
		}
		/**
		 * For example, saw("finish", SIZE, SIZE, SIZE) matches only a tagged finish call with done
		 * and total both equal to 300,000.
		 */
		boolean saw(String event, long minA, long maxA, long b) {
			return calls.stream().anyMatch(c -> c.event.equals(event) && c.a >= minA && c.a <= maxA
					&& c.b == b && TAG.equals(c.tag));
		}
		long count(String event) { return calls.stream().filter(c -> c.event.equals(event)).count(); }
	}

	@Before
	public void setUp() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = GameAppUtils.getExternalCacheDir(context).getAbsolutePath();
		// With about 4 KB blocks (10 blocks give 40 KB in errorPaths), 100,000 blocks is roughly
		// 400 MB free, enough for every pack here.
		ShadowStatFs.registerStats(dir, 100_000, 100_000, 100_000);
		server = DataServer.start(served.getRoot());
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void downloadsInThreeSegmentsWithProgress() throws Exception {
		byte[] bytes = serve("pack1.zip", SIZE);
		server.setBytesPerSecond(50_000); // about 2 s a segment, so the 1 s poll sees progress
		Recorder rec = new Recorder();
		start("pack1.zip?v=2", rec); // the query is no part of the saved name
		waitFor(() -> rec.saw("finish", SIZE, SIZE, SIZE));
		assertArrayEquals(bytes, saved("pack1.zip"));
		// Sorted because the segments connect in no fixed order.
		assertEquals(List.of(0L, 100_000L, 200_000L), sorted(server.rangeStarts()));
		assertTrue(rec.saw("start", 0, SIZE, SIZE));
		// A lower bound of 1 means at least one poll reported progress before the file was
		// complete.
		assertTrue(rec.saw("progress", 1, SIZE, SIZE));
	}

	@Test
	public void resumesFromSavedPositionsAfterCancel() throws Exception {
		byte[] bytes = serve("pack2.zip", SIZE);
		String url = server.url("pack2.zip");
		// Slow enough that the cancel lands partway through each segment.
		server.setBytesPerSecond(20_000);
		Recorder first = new Recorder();
		DownloadTask task = start("pack2.zip", first);
		// Waits until some bytes are recorded, so the saved positions lie past the segment starts.
		waitFor(() -> DownloadUtil.getDownloadedBytes(context, url) > 0);
		task.cancel();
		// Cancelling still ends each of the three segments with a finish call, and after that the
		// stored positions no longer change.
		waitFor(() -> first.count("finish") == 3);
		List<Long> positions = new ArrayList<>();
		for (Object row : DownloadDao.queryByUrl(context, url)) {
			positions.add(((DownloadInfo) row).currentPos);
		}
		// The count of range requests so far, so the resumed run's requests can be taken from the
		// end of the list.
		int before = server.rangeStarts().size();

		server.setBytesPerSecond(0);
		Recorder second = new Recorder();
		start("pack2.zip", second);
		waitFor(() -> second.saw("finish", SIZE, SIZE, SIZE));
		assertArrayEquals(bytes, saved("pack2.zip"));
		List<Long> starts = server.rangeStarts();
		List<Long> resumed = sorted(starts.subList(before, starts.size()));
		assertNotEquals(List.of(0L, 100_000L, 200_000L), resumed);
		// The resumed requests start exactly at the stored positions and not at the fresh segment
		// starts, so the task resumed from DownloadDao's rows.
		assertEquals(sorted(positions), resumed);
	}

	@Test
	public void cancelStopsOnlyItsOwnTask() throws Exception {
		serve("slow.zip", SIZE);
		serve("other.zip", SIZE);
		server.setBytesPerSecond(20_000);
		// One segment and no tag, so its callbacks never count for rec.
		DownloadTask slow = new DownloadTask(context, server.url("slow.zip"), dir, 1, new Recorder());
		slow.start2(2.0F);
		// Waits until the slow task's single range request reaches the server.
		waitFor(() -> server.rangeStarts().size() == 1);

		// Cancelled before its segments are built: they end without connecting, and the slow
		// task's work in the shared executor does not keep this one running.
		Recorder rec = new Recorder();
		DownloadTask other = start("other.zip", rec);
		other.cancel();
		// All three segments still report finish, even though none of them connected.
		waitFor(() -> rec.count("finish") == 3);
		waitFor(() -> !other.isRunning());
		// Still only the slow task's request: the cancelled task never reached the server.
		assertEquals(1, server.rangeStarts().size());
		assertTrue(slow.isRunning());
		slow.cancel();
	}

	@Test
	public void errorPaths() throws Exception {
		// No Content-Length: one segment, still the same bytes.
		byte[] bytes = serve("nolength.zip", 50_000);
		server.setSendLength(false);
		Recorder rec = new Recorder();
		start("nolength.zip", rec);
		waitFor(() -> rec.count("finish") == 1);
		// One DownloadDao row means the download used a single segment.
		assertEquals(1, DownloadDao.queryByUrl(context, server.url("nolength.zip")).size());
		assertArrayEquals(bytes, saved("nolength.zip"));

		// Too little space (40 KB free): onWaiting with size * 2.0, and no file.
		server.setSendLength(true);
		serve("big.zip", 100_000);
		ShadowStatFs.registerStats(dir, 10, 10, 10);
		Recorder full = new Recorder();
		start("big.zip", full);
		waitFor(() -> full.count("waiting") > 0);
		// 100,000 bytes times the 2.0 factor given to start2 is 200,000, with b left at 0.
		assertTrue(full.saw("waiting", 200_000, 200_000, 0));
		// The space check happens before any file is created.
		assertFalse(new File(dir, "big.zip").exists());

		// Offline, server gone: onFailed.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		server.close();
		Recorder offline = new Recorder();
		start("gone.zip", offline);
		waitFor(() -> offline.saw("failed", 0, 0, 0));
	}

	private byte[] serve(String name, int size) throws IOException {
		byte[] bytes = new byte[size];
		// Seeded with the size, so the same size always gives the same bytes.
		new Random(size).nextBytes(bytes);
		Files.write(new File(served.getRoot(), name).toPath(), bytes);
		return bytes;
	}

	/** As StartDownloadRunnable does it. */
	private DownloadTask start(String name, Recorder rec) {
		DownloadTask task = new DownloadTask(context, server.url(name), dir, 3, rec);
		task.setTag(TAG);
		task.start2(2.0F);
		return task;
	}

	private byte[] saved(String name) throws IOException {
		return Files.readAllBytes(new File(dir, name).toPath());
	}

	private static List<Long> sorted(List<Long> list) {
		List<Long> copy = new ArrayList<>(list);
		Collections.sort(copy);
		return copy;
	}

	/**
	 * Polls every 20 ms for up to 20 s, then asserts once more, so a timeout fails the test
	 * instead of letting it go on.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20_000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}
}
