/*
 * Checks the binder proxies and the handling of update-check replies. Remote wraps a binder so
 * asInterface finds no local object and must build a proxy, whose calls then cross through
 * transact to the real service or listener. Other tests fetch the data URL with and without a
 * network, and feed update.json bodies through HttpRequest to UpdateResponseHandler, counting its
 * finish and update callbacks. setUp serves a 300000-byte file at 20000 bytes a second, about 15
 * seconds, so downloads are still running when checked.
 */
package com.fenmelin.gamepack;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.*;

import archive.zip.DownloadTask;
import archive.zip.DownloadUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.DataServer;

/** The binder's proxies and the update check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	@Rule public TemporaryFolder served = new TemporaryFolder();
	LauncherHost host;
	DownloadService service;
	IDownloadService svc;
	/**
	 * Records only progress, as the concatenated values, and data URLs, so the lists can be
	 * compared exactly.
	 */
	Rec rec = new Rec();
	String url;

	/** A remote end: no local interface, calls go through transact. */
	static class Remote extends Binder {
		final IBinder target;
		Remote(IBinder target) { this.target = target; }
		/**
		 * Returning null makes asInterface wrap this binder in a proxy instead of handing back the
		 * local object.
		 */
		@Override public IInterface queryLocalInterface(String d) { return null; }
		@Override protected boolean onTransact(int c, Parcel d, Parcel r, int f) throws RemoteException {
			// Forwards the parcels unchanged, so the target's stub reads exactly what the proxy
			// wrote.
			return target.transact(c, d, r, f);
		}
	}

	static class Rec extends GamePackStub {
		final List<String> calls = new CopyOnWriteArrayList<>();
		public void onDownloadStart() {}
		public void onRefreshProgress() {}
		public void onDecompressStart() {}
		public void onCheckData() {}
		public void onProgress(int p, String s, String d, String z) { calls.add(p + s + d + z); }
		public void onStatusText(String t) {}
		public void onDataUrl(String u) { calls.add("url " + u); }
		public void onComplete() {}
		public void onFinish() {}
	}

	@Before
	public void setUp() throws Exception {
		host = new LauncherHost();
		service = host.createService();
		svc = (IDownloadService) service.onBind(new Intent(host.app, DownloadService.class));
		Files.write(new File(served.getRoot(), "data.bin").toPath(), new byte[300_000]);
		host.server = DataServer.start(served.getRoot());
		host.server.setBytesPerSecond(20_000);
		url = host.server.url("data.bin");
	}

	@After
	public void tearDown() {
		// Cancels every task so its workers stop before the server closes under them.
		for (DownloadTask t : service.tasks.values()) t.cancel();
		host.close();
	}

	@Test
	public void proxiesCarryCallsAndAnswers() throws Exception {
		IDownloadService proxy = DownloadServiceStub.asInterface(new Remote((IBinder) svc));
		assertTrue(proxy instanceof DownloadServiceProxy);
		proxy.startDownload(url);
		// all three segments connected: DownloadTask.cancel misses workers not yet built
		assertTrue(host.waitFor(() -> host.server.rangeStarts().size() == 3));
		assertTrue(proxy.isDownloading(url));
		// Only the exact URL counts; a different query string is another download.
		assertFalse(proxy.isDownloading(url + "?other"));
		proxy.cancelDownload(url);
		// Cancelling is asynchronous, so the task is polled until it stops.
		assertTrue(host.waitFor(() -> !service.tasks.get(url).isRunning()));

		DownloadListener listener = GamePackStub.asInterface(new Remote(rec));
		assertTrue(listener instanceof GamePackProxy);
		listener.onProgress(42, "a", "b", "c");
		listener.onDataUrl(url);
		// onProgress arrives as 42 followed by a, b and c, and the two calls keep their order.
		assertEquals(List.of("42abc", "url " + url), rec.calls);
	}

	@Test
	public void fetchDataUrlGoesOnWithStoredUrl() throws Exception {
		svc.registerListener(rec);
		GamePackPreferences.setDataUrl(host.app, url);
		// Passed as no network: fetchDataUrl then shows a toast, announces the stored URL and
		// creates no task.
		host.network(-1);
		svc.fetchDataUrl();
		host.idle();
		assertEquals(UiStrings.noNetwork, ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("url " + url), rec.calls);
		assertTrue(service.tasks.isEmpty());

		// The request fails on the hidden address; the stored URL is still announced and downloaded.
		host.network(ConnectivityManager.TYPE_WIFI);
		svc.fetchDataUrl();
		assertTrue(host.waitFor(() -> DownloadUtil.getDownloadedBytes(host.app, url) > 0));
		// Announced once per fetch, so twice in total.
		assertEquals(2, rec.calls.stream().filter(("url " + url)::equals).count());
		// The task map is keyed by URL.
		assertTrue(service.tasks.containsKey(url));
	}

	@Test
	public void responseHandlerStoresWhatServerSends() throws Exception {
		// finish counts every handled reply; update counts only replies that offer a new version.
		AtomicInteger finish = new AtomicInteger(), update = new AtomicInteger();
		String attach = ",\"attach\":[{\"aid\":1,\"url\":\"http://h/data.zip\"}]}";
		// versioncode 2 with a file stores the new URL and name and calls update once.
		respond("{\"versioncode\":2,\"file\":\"http://h/new.apk\",\"version\":\"2.0\"" + attach, finish, update);
		assertEquals("http://h/new.apk", GamePackPreferences.getNewVersionUrl(host.app));
		assertEquals("2.0", GamePackPreferences.getNewVersionName(host.app));
		assertEquals(1, update.get());

		// versioncode 1 offers no update but still takes the data URL from the attach entry.
		respond("{\"versioncode\":1" + attach, finish, update);
		assertEquals("http://h/data.zip", GamePackPreferences.getDataUrl(host.app));
		assertEquals(1, update.get());

		// Unparseable text changes nothing stored, yet finish still runs.
		respond("not json", finish, update);
		assertEquals("http://h/data.zip", GamePackPreferences.getDataUrl(host.app));
		assertEquals("http://h/new.apk", GamePackPreferences.getNewVersionUrl(host.app));
		assertEquals(1, update.get());
		// Three replies, three finishes, whatever their content.
		assertEquals(3, finish.get());
	}

	private void respond(String body, AtomicInteger finish, AtomicInteger update) throws Exception {
		Files.writeString(new File(served.getRoot(), "update.json").toPath(), body);
		// Results are asserted right after execute with no wait, so the handler has run by the
		// time it returns.
		new HttpRequest(host.app, null, host.server.url("update.json"), 6, true).execute(
				new UpdateResponseHandler(finish::incrementAndGet, host.app, update::incrementAndGet));
	}
}
