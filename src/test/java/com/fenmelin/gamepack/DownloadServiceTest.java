/*
 * Drives the download service directly: a download started through the binder, a pause for the
 * mobile-data question, the no-network case, a pack that fails to unzip, and the new-version
 * download paused and resumed through start commands. setUp binds once and registers a listener
 * that records callback names, and status texts as themselves, into heard, so tests can check
 * which events came and in what order. Packs come from host.servePack over a local server whose
 * speed the tests throttle to catch a download part way.
 */
package com.fenmelin.gamepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import archive.zip.DownloadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private LauncherHost host;
	private DownloadService service;
	private DownloadServiceBinder binder;
	/**
	 * Read by the test thread inside waitFor conditions while the service's callbacks add to it.
	 */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

	@Before
	public void setUp() throws Exception {
		host = new LauncherHost();
		service = host.createService();
		binder = (DownloadServiceBinder) service.onBind(new Intent());
		binder.registerListener(new GamePackStub() {
			public void onDownloadStart() { heard.add("start"); }
			public void onRefreshProgress() { heard.add("refresh"); }
			public void onDecompressStart() { heard.add("decompress"); }
			public void onCheckData() { }
			public void onProgress(int percent, String a, String b, String c) { heard.add("progress"); }
			// Status texts go in as themselves, which is how reportsNoNetwork finds
			// UiStrings.noNetwork.
			public void onStatusText(String text) { heard.add(text); }
			public void onDataUrl(String url) { }
			public void onComplete() { heard.add("complete"); }
			public void onFinish() { }
		});
	}

	@After
	public void tearDown() {
		host.close();
	}

	private String storePack(String level) throws Exception {
		String url = host.servePack(folder.getRoot(), "pack.zip", "Android/data/level.dat", level);
		GamePackPreferences.setDataUrl(host.app, url);
		return url;
	}

	private Intent cmd(int cmd) {
		// Start commands differ only in the int extra cmd, the same extra ShowUpdateActivity and
		// the pause notification send.
		return new Intent(host.app, DownloadService.class).putExtra("cmd", cmd);
	}

	@Test
	public void downloadsAndUnpacksThePack() throws Exception {
		binder.startDownload(storePack("level one"));
		assertTrue(host.waitFor(() -> heard.contains("complete")));
		// containsAll ignores order and repeats; it only proves each event fired at least once.
		assertTrue(heard.containsAll(List.of("start", "progress", "refresh", "decompress")));
		// The level entry is unpacked under external storage at its path in the zip, and its text
		// must come back exactly.
		File level = new File(Environment.getExternalStorageDirectory(), "Android/data/level.dat");
		assertEquals("level one", new String(Files.readAllBytes(level.toPath()), "UTF-8"));
		assertTrue(GamePackPreferences.isReady(host.app));
		// The downloaded zip is deleted once unpacked.
		assertFalse(new File(service.packFilePath).exists());
	}

	@Test
	public void asksBeforeMobileDataThenGoesOn() throws Exception {
		// On a mobile connection the service asks before going on; 100000 letters at 20000 bytes a
		// second keep the download from finishing before the question appears.
		host.network(ConnectivityManager.TYPE_MOBILE);
		String url = storePack(LauncherHost.randomLetters(100000));
		host.server.setBytesPerSecond(20000);
		binder.startDownload(url);
		Intent[] ask = new Intent[1];
		assertTrue(host.waitFor(() -> (ask[0] = shadowOf(host.app).getNextStartedActivity()) != null));
		assertEquals(ShowUpdateActivity.class.getName(), ask[0].getComponent().getClassName());
		assertTrue(ask[0].getBooleanExtra("ask", false));
		// The size extra carries the full pack length, taken here from the served file, which the
		// dialog formats for the user.
		assertEquals(new File(folder.getRoot(), "pack.zip").length(), ask[0].getLongExtra("size", 0));
		assertFalse(GamePackPreferences.isReady(host.app));

		// The same cmd the ask dialog's positive button sends; after it the download runs on until
		// the data is ready.
		service.onStartCommand(cmd(68), 0, 0);
		assertTrue(host.waitFor(() -> GamePackPreferences.isReady(host.app)));
	}

	@Test
	public void reportsNoNetwork() throws Exception {
		// Passed as no network; the text is asserted with no wait, so the service reports it
		// before startDownload returns.
		host.network(-1);
		binder.startDownload("http://127.0.0.1/pack.zip");
		assertTrue(heard.contains(UiStrings.noNetwork));
	}

	@Test
	public void aPackThatIsNotAZipLeavesUnpacking() throws Exception {
		// 5000 zero bytes, not a zip, so unpacking must fail after a complete download.
		Files.write(new File(folder.getRoot(), "bad.zip").toPath(), new byte[5000]);
		// Called for its server: it serves the folder, so bad.zip beside the pack can be fetched
		// too.
		host.servePack(folder.getRoot(), "pack.zip");
		binder.startDownload(host.server.url("bad.zip"));
		assertTrue(host.waitFor(() -> heard.contains("decompress") && !binder.isDecompressing()));
		// A refresh after the decompress start shows the failure was reported back to the
		// listener.
		assertTrue(heard.lastIndexOf("refresh") > heard.indexOf("decompress"));
		assertFalse(heard.contains("complete"));
		assertFalse(GamePackPreferences.isReady(host.app));
		// The failed pack's record reads 0 percent and its URL no longer counts as downloading.
		assertEquals(0, DownloadUtil.getDownloadedPercent(host.app, host.server.url("bad.zip")));
		assertFalse(binder.isDownloading(host.server.url("bad.zip")));
	}

	@Test
	public void downloadsPausesAndInstallsTheNewVersion() throws Exception {
		byte[] apk = new byte[200000];
		host.servePack(folder.getRoot(), "pack.zip");
		Files.write(new File(folder.getRoot(), "game.apk").toPath(), apk);
		String url = host.server.url("game.apk");
		GamePackPreferences.setNewVersionUrl(host.app, url);
		host.server.setBytesPerSecond(20000);
		// The cmd the offer's update-now button sends; it downloads the new-version URL, and
		// 200000 bytes at 20000 a second take about 10 seconds, leaving room to pause.
		service.onStartCommand(cmd(86), 0, 0);
		assertTrue(host.waitFor(() -> DownloadUtil.getDownloadedBytes(host.app, url) > 0));

		// The cmd the offer's later button sends once a download has begun; it pauses.
		service.onStartCommand(cmd(6), 0, 0);
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's id is the URL's hash; the wait ends once its tap intent carries the
		// start cmd again, so tapping the notification resumes.
		assertTrue(host.waitFor(() -> shadowOf(notifications).getNotification(url.hashCode()) != null
				&& shadowOf(notifications).getNotification(url.hashCode()).contentIntent != null
				&& shadowOf(shadowOf(notifications).getNotification(url.hashCode()).contentIntent)
						.getSavedIntent().getIntExtra("cmd", 0) == 86));
		assertTrue(DownloadUtil.getDownloadedPercent(host.app, url) < 100);

		host.server.setBytesPerSecond(0);
		service.onStartCommand(cmd(86), 0, 0);
		Intent[] install = new Intent[1];
		assertTrue(host.waitFor(() -> (install[0] = shadowOf(host.app).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file handed to the installer is the whole package, all 200000 bytes.
		assertEquals(apk.length, new File(install[0].getData().getPath()).length());
	}
}
