/*
 * Opens ShowUpdateActivity with the intents the program uses and checks which start command each
 * choice sends to the service. With ask set it shows the mobile-data question with the download
 * size; otherwise it offers the new version stored in GamePackPreferences, in a view holding a
 * title, an update-now button and a later button. Each choice shown here finishes the activity,
 * and nextCmd reads the next started service intent to see which cmd, if any, was sent.
 */
package com.fenmelin.gamepack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import archive.zip.DownloadDao;
import archive.zip.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The mobile-data question and the new-version offer, opened as the program opens them. */
@RunWith(RobolectricTestRunner.class)
public class ShowUpdateActivityTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void askModeAsksWithSizeAndAnswers() {
		// 5 << 20 is 5242880 bytes, so the message must contain formatFileSize of that value.
		long size = 5L << 20;
		ShowUpdateActivity yes = open(new Intent().putExtra("ask", true).putExtra("size", size));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(GameAppUtils.formatFileSize(size)));
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Integer.valueOf(68), nextCmd());
		assertTrue(yes.isFinishing());

		ShowUpdateActivity no = open(new Intent().putExtra("ask", true).putExtra("size", size));
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		// Declining starts no service command at all.
		assertNull(nextCmd());
		assertTrue(no.isFinishing());
	}

	@Test
	public void offerShowsVersionAndStartsOrPausesDownload() {
		ShowUpdateActivity now = offer("http://h/new.apk");
		UpdateView view = viewOf(now);
		assertEquals("2.0 新版", ((TextView) view.getChildAt(0)).getText().toString());
		assertEquals(UiStrings.updateNow, ((TextView) view.getChildAt(1)).getText().toString());
		view.getChildAt(1).performClick();
		assertEquals(Integer.valueOf(86), nextCmd());
		assertTrue(now.isFinishing());

		// Later: nothing to pause before the download has begun, cmd 6 once it has.
		ShowUpdateActivity later = offer("http://h/new.apk");
		// The later button for a URL with no stored download row has nothing to pause.
		viewOf(later).getChildAt(2).performClick();
		assertNull(nextCmd());
		assertTrue(later.isFinishing());
		String begun = "http://h/begun.apk";
		// A stored row marks this URL as begun, so its later button sends the pause cmd.
		DownloadDao.insertAll(app, new ArrayList<>(List.of(new DownloadInfo(begun, "/x", 0, 10, 99, 100))));
		viewOf(offer(begun)).getChildAt(2).performClick();
		assertEquals(Integer.valueOf(6), nextCmd());
	}

	private static UpdateView viewOf(ShowUpdateActivity activity) {
		// Child 0 of the dialog's content frame is the UpdateView, whose children are the version
		// title, update now and later.
		return (UpdateView) ((ViewGroup) activity.dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	private ShowUpdateActivity offer(String url) {
		GamePackPreferences.setNewVersionUrl(app, url);
		GamePackPreferences.setNewVersionName(app, "2.0 新版");
		return open(new Intent());
	}

	private ShowUpdateActivity open(Intent intent) {
		intent.setClass(app, ShowUpdateActivity.class);
		return Robolectric.buildActivity(ShowUpdateActivity.class, intent).setup().get();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Runs the click's posted work so the started service and the finish are visible.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Integer nextCmd() {
		Intent started = shadowOf(app).getNextStartedService();
		// 0 would mean a started intent without cmd; null means none was started since the last
		// read.
		return started == null ? null : started.getIntExtra("cmd", 0);
	}
}
