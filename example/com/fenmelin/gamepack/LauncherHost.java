package com.fenmelin.gamepack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.DataServer;

/**
 * The host's part, which Android does on a device and Robolectric does not: the device's network,
 * storage and free space, the game's GameMain activity, the service created and bound, and the
 * service intents the screens send delivered to it. The data server is the stand-in in stubs/.
 */
public class LauncherHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public final ConnectivityManager connectivity =
			(ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	public DataServer server;
	public DownloadService service;

	/**
	 * Mounted external storage with free space, and Wi-Fi.
	 */
	public LauncherHost() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		network(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * TYPE_WIFI or TYPE_MOBILE, connected, as the one network; -1 for none.
	 */
	public void network(int type) {
		shadowOf(connectivity).setActiveNetworkInfo(null);
		if (type >= 0)
			shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Writes a zip of the given names and contents (ASCII names) into folder and serves the
	 * folder; returns the pack's URL.
	 */
	public String servePack(File folder, String name, String... namesAndContents) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, name)))) {
			for (int i = 0; i < namesAndContents.length; i += 2) {
				zip.putNextEntry(new ZipEntry(namesAndContents[i]));
				zip.write(namesAndContents[i + 1].getBytes("UTF-8"));
			}
		}
		if (server == null)
			server = DataServer.start(folder);
		return server.url(name);
	}

	/**
	 * length random letters, which zip poorly, so that a pack of them takes a while to download.
	 */
	public static String randomLetters(int length) {
		StringBuilder letters = new StringBuilder(length);
		Random random = new Random(1);
		while (letters.length() < length)
			letters.append((char) ('a' + random.nextInt(26)));
		return letters.toString();
	}

	/**
	 * Registers the game's own GameMain activity, found by the action <package>.GameMain.
	 */
	public ComponentName registerGameMain() {
		ComponentName gameMain = new ComponentName(app.getPackageName(), app.getPackageName() + ".GameMain");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(gameMain);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(gameMain,
				new IntentFilter(app.getPackageName() + ".GameMain"));
		return gameMain;
	}

	/**
	 * Creates DownloadService and hands its binder to the screens' bindService.
	 */
	public DownloadService createService() {
		Intent intent = new Intent(app, DownloadService.class);
		service = Robolectric.buildService(DownloadService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, DownloadService.class), service.onBind(intent));
		return service;
	}

	/**
	 * Runs what was posted to the main looper, moving its clock on by 50 ms, and delivers the
	 * service intents sent so far.
	 */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (service != null)
				service.onStartCommand(started, 0, 0);
		}
	}

	/**
	 * Idles until the condition holds, for at most 30 s; tells whether it held.
	 */
	public boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	public void close() {
		if (server != null)
			server.close();
	}
}
