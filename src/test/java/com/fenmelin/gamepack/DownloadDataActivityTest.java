/*
 * Exercises the data-download screen under Robolectric: a full download that unpacks and starts
 * the game, pausing and continuing a throttled download, data already marked ready, and the
 * market-install prompt. Each test gets a fresh LauncherHost, stores a data address in
 * GamePackPreferences, then opens the screen, and open() always creates the service before
 * building the activity. Most checks wait on the action button's label, because the download runs
 * off the test thread and the label is the screen's visible state.
 */
package com.fenmelin.gamepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import archive.zip.DownloadDao;
import archive.zip.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadDataActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private LauncherHost host;
	/**
	 * Class name of the game's main activity as registered with the host; tests compare started
	 * intents against it.
	 */
	private String gameMain;

	@Before
	public void setUp() {
		host = new LauncherHost();
		gameMain = host.registerGameMain().getClassName();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * The service is created first so that it already exists when setup() runs the screen's
	 * lifecycle.
	 */
	private DownloadDataActivity open() {
		host.createService();
		return Robolectric.buildActivity(DownloadDataActivity.class).setup().get();
	}

	private boolean shows(DownloadDataActivity screen, String label) throws InterruptedException {
		// Polls through the host until the button's text equals label; the result reports whether
		// it ever did, and every caller asserts it.
		return host.waitFor(() -> label.contentEquals(screen.actionButton.getText()));
	}

	private void storePack(int bytesPerSecond) throws Exception {
		// Serves a zip holding one level file of 300000 random letters and stores its address as
		// the data URL, so the pack is large enough to be caught mid-download when throttled.
		GamePackPreferences.setDataUrl(host.app, host.servePack(folder.getRoot(), "pack.zip",
				"Android/data/level.dat", LauncherHost.randomLetters(300000)));
		// 0 sends at full speed; 20000 limits each reply to about 20000 bytes a second.
		host.server.setBytesPerSecond(bytesPerSecond);
	}

	private void storeReadyData() {
		// No server is started by this helper, so what the screen shows comes from the stored
		// ready flag and the download row below.
		String url = "http://127.0.0.1:9/pack.zip";
		GamePackPreferences.setDataUrl(host.app, url);
		GamePackPreferences.setReady(host.app, true);
		ArrayList<DownloadInfo> rows = new ArrayList<>();
		rows.add(new DownloadInfo(url, "/none", 0, 100, 100, 100));
		// A stored row for the same URL as the data address, which is what gives the ready screen
		// a percent other than 0%.
		DownloadDao.insertAll(host.app, rows);
	}

	@Test
	public void downloadsUnpacksAndStartsTheGame() throws Exception {
		// Unchecked first, so clicking start game launches only the game and
		// getNextStartedActivity sees it.
		GamePackPreferences.setCheckboxState(host.app, false);
		storePack(0);
		DownloadDataActivity screen = open();
		assertTrue(shows(screen, UiStrings.startGame));
		assertEquals("100%", screen.percentView.getText().toString());
		assertTrue(GamePackPreferences.isReady(host.app));
		screen.actionButton.performClick();
		assertEquals(gameMain, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void pauseAndContinue() throws Exception {
		storePack(20000);
		DownloadDataActivity screen = open();
		// Waits for a first real percent, so the throttled download has begun before it is paused.
		assertTrue(host.waitFor(() -> screen.percentView.getText().length() > 0
				&& !"0%".contentEquals(screen.percentView.getText())));
		assertEquals(UiStrings.pauseDownload, screen.actionButton.getText().toString());
		// Runs one poll by hand so the button reflects the running download before it is clicked.
		screen.progressPoller.run();
		assertTrue(screen.actionButton.isEnabled());
		screen.actionButton.performClick();
		assertTrue(shows(screen, UiStrings.continueDownload));
		// Full speed from here so the continued download finishes quickly.
		host.server.setBytesPerSecond(0);
		// Opened again with the pack partly downloaded, the screen continues it at once rather
		// than fetching the data address first.
		DownloadDataActivity again = open();
		// Drains queued main-thread work so the first label the reopened screen sets can be
		// checked.
		host.idle();
		assertNotEquals(UiStrings.fetchingData, again.actionButton.getText().toString());
		assertTrue(shows(again, UiStrings.startGame));
	}

	@Test
	public void readyDataShowsStartGameAndAutoStarts() throws Exception {
		storeReadyData();
		DownloadDataActivity screen = open();
		host.idle();
		assertEquals(UiStrings.startGame, screen.actionButton.getText().toString());
		assertTrue(screen.actionButton.isEnabled());
		assertFalse("0%".equals(screen.percentView.getText().toString()));
		// Without auto-start, ready data only offers the button and nothing is launched.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		GamePackPreferences.setAutoStart(host.app, true);
		screen = open();
		host.idle();
		assertEquals(gameMain, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void marketPromptIsSavedAndOfferedBeforeTheGame() throws Exception {
		storeReadyData();
		DownloadDataActivity screen = open();
		// The prompt is shown after setup, hence the wait; each click below flips both the box and
		// the saved preference.
		assertTrue(host.waitFor(() -> screen.installPrompt.getVisibility() == View.VISIBLE));
		assertTrue(screen.installPrompt.isChecked());
		screen.installPrompt.performClick();
		assertFalse(screen.installPrompt.isChecked());
		assertFalse(GamePackPreferences.getCheckboxState(host.app));
		screen.installPrompt.performClick();
		assertTrue(GamePackPreferences.getCheckboxState(host.app));

		screen.actionButton.performClick();
		// started activities come back last first
		assertEquals(gameMain, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Second from the end: the install intent was started before the game.
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("AnruanMarket.apk"));
	}
}
