/*
 * Runs the launcher screen end to end on Robolectric. LauncherHost fakes Wi-Fi, storage and the
 * download service, and serves a throttled zip holding 400000 random letters plus a readme; the
 * preferences point at that zip. The screen is built, a watcher prints its combined status line on
 * each change, and the host idles until the button shows the start-game text. The script then
 * prints the unpacked size, clicks the button and lists the activities started.
 */
package com.fenmelin.gamepack;

import static org.robolectric.Shadows.shadowOf;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * The start: opens the launcher screen as a player would, with a data pack served by the stand-in
 * server, and prints what the screen shows at each change until "开始游戏", then clicks it. Run it
 * with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

	@Test
	public void openLauncher() throws Exception {
		LauncherHost host = new LauncherHost();
		String data = "Android/data/" + host.app.getPackageName() + "/files/";
		File folder = Files.createTempDirectory("datapack").toFile();
		String url = host.servePack(folder, "gamedata.zip", data + "level1.dat", LauncherHost.randomLetters(400000),
				data + "readme.txt", "game data");
		// Random letters compress poorly, so at this rate the download stays in progress long
		// enough for its changes to print.
		host.server.setBytesPerSecond(30000);
		GamePackPreferences.setDataUrl(host.app, url);
		host.registerGameMain();
		// The service is created before the screen is set up, so the screen's bindService receives
		// its binder.
		host.createService();
		System.out.println("data pack: " + url);

		DownloadDataActivity screen = Robolectric.buildActivity(DownloadDataActivity.class).setup().get();
		// A one-element array lets the anonymous watcher keep the last printed line.
		String[] shown = { "" };
		TextWatcher printer = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable changed) {
				String now = "status: " + screen.statusView.getText() + " | " + screen.percentView.getText()
						+ " | " + screen.detailView.getText() + " " + screen.sizeView.getText()
						+ " | button: " + screen.actionButton.getText();
				// Both watched views can fire for the same state, so only a changed line is
				// printed.
				if (!now.equals(shown[0]))
					System.out.println(now);
				shown[0] = now;
			}
		};
		for (TextView view : new TextView[] { screen.percentView, screen.actionButton })
			view.addTextChangedListener(printer);
		// Prints the starting state; the watcher ignores its argument.
		printer.afterTextChanged(null);
		host.waitFor(() -> UiStrings.startGame.contentEquals(screen.actionButton.getText()));
		System.out.println("unpacked: " + new File(android.os.Environment.getExternalStorageDirectory(),
				data + "level1.dat").length() + " bytes in level1.dat");
		screen.actionButton.performClick();
		java.util.LinkedList<android.content.Intent> started = new java.util.LinkedList<>();
		// Each started activity is taken off the shadow and added at the front, so the list holds
		// them in reverse order of taking.
		while (shadowOf(screen).peekNextStartedActivity() != null)
			started.addFirst(shadowOf(screen).getNextStartedActivity());
		for (android.content.Intent intent : started)
			System.out.println("started: " + intent);
		host.close();
	}
}
