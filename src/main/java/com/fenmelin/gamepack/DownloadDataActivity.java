/*
 * Runs the data-pack download screen. onCreate builds the views in code, shows a loading dialog,
 * starts an InstallChecker thread, registers a receiver for this package's finish action, and then
 * starts and binds DownloadService. The action button's label is the screen's state: onActionClick
 * picks what a tap does by comparing that text, so whatever code sets the label decides the next
 * action. onServiceDied rebinds after the service is lost. onDestroy undoes the registration and
 * binding done in onCreate.
 */
package com.fenmelin.gamepack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * 数据包下载界面：绑定下载服务，显示下载、解压进度，数据就绪后开始游戏
 */
public class DownloadDataActivity extends Activity {
	/**
	 * The broadcast action, after the package name, that closes this screen.
	 */
	public static final String ACTION_FINISH = ".FINISH_DOWNLOAD_DATA";

	/**
	 * Package-visible so helper classes holding this activity can update them;
	 * ShowDownloadingStateRunnable sets actionButton's label through the connection.
	 */
	ProgressView progressView;
	TextView percentView;
	TextView statusView;
	TextView detailView;
	TextView sizeView;
	Button actionButton;
	TextView completedView;
	ToggleImageView installPrompt;
	ProgressDialog loadingDialog;
	/**
	 * Read once in onCreate. The pause and unpack actions send this value to the service, so a URL
	 * stored later is not seen by this screen.
	 */
	String dataUrl;
	/**
	 * Null until the service connection sets it, and null again after onServiceDied; onDestroy
	 * checks for null before unregistering.
	 */
	IDownloadService downloadService;
	DownloadCallback downloadListener;
	DeathWatcher deathRecipient;
	ProgressPoller progressPoller;
	/**
	 * Volatile, so the value onDestroy sets on the main thread is visible to other threads that
	 * read it.
	 */
	volatile boolean destroyed;
	private DownloadServiceConnection connection;
	private FinishOnReceive finishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataUrl = GamePackPreferences.getDataUrl(this);
		downloadListener = new DownloadCallback(this);
		deathRecipient = new DeathWatcher(this);
		progressPoller = new ProgressPoller(this);
		setContentView(buildContent());
		loadingDialog = ProgressDialog.show(this, null, UiStrings.loadingDataWait);
		new Thread(new InstallChecker(this)).start();
		finishReceiver = new FinishOnReceive(this);
		// The action is the package name plus ".FINISH_DOWNLOAD_DATA". For package
		// com.fenmelin.gamepack it is "com.fenmelin.gamepack.FINISH_DOWNLOAD_DATA", so the filter
		// matches broadcasts naming this app's package.
		registerReceiver(finishReceiver, new IntentFilter(getPackageName() + ACTION_FINISH));
		// Started before it is bound, so the service keeps running after onDestroy unbinds it.
		startService(new Intent(this, DownloadService.class));
		bindDownloadService();
	}

	/**
	 * The views are INVISIBLE, not GONE, so they keep their space in the column and the button
	 * does not jump when they appear.
	 */
	private View buildContent() {
		int pad = GameAppUtils.dpToPx(this, 16);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(pad, pad, pad, pad);
		progressView = new ProgressView(this);
		root.addView(progressView, LinearLayout.LayoutParams.MATCH_PARENT, GameAppUtils.dpToPx(this, 12));
		percentView = addText(root, "", View.VISIBLE);
		statusView = addText(root, "", View.INVISIBLE);
		detailView = addText(root, "", View.INVISIBLE);
		sizeView = addText(root, "", View.INVISIBLE);
		completedView = addText(root, UiStrings.canStartGame, View.INVISIBLE);

		// The first label, fetchingData, matches none of onActionClick's labels, so taps do
		// nothing until another label is set.
		actionButton = new Button(this);
		actionButton.setTextColor(Color.WHITE);
		GameAppUtils.setBackgroundCompat(actionButton, GameAppUtils.createButtonDrawable(
				new ColorDrawable(0xff669900), new ColorDrawable(0xff335500)));
		actionButton.setText(UiStrings.fetchingData);
		actionButton.setOnClickListener(v -> onActionClick());
		root.addView(actionButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout promptRow = new LinearLayout(this);
		promptRow.setGravity(Gravity.CENTER_VERTICAL);
		int box = GameAppUtils.dpToPx(this, 24);
		installPrompt = new ToggleImageView(this, new ColorDrawable(0xffcccccc), new ColorDrawable(0xff669900));
		// The checkbox starts from the stored preference, and CheckedChangeHandler receives later
		// changes.
		installPrompt.setChecked(GamePackPreferences.getCheckboxState(this));
		installPrompt.setListener(new CheckedChangeHandler(this));
		promptRow.addView(installPrompt, box, box);
		TextView promptLabel = addText(promptRow, UiStrings.installAppMarket, View.VISIBLE);
		installPrompt.setLinkedView(promptLabel);
		installPrompt.setShown(false);
		root.addView(promptRow);
		return root;
	}

	private TextView addText(LinearLayout parent, String text, int visibility) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setPadding(GameAppUtils.dpToPx(this, 4), 0, 0, 0);
		view.setVisibility(visibility);
		parent.addView(view);
		return view;
	}

	/**
	 * A new connection object is made for each bind, so onServiceDied and onDestroy unbind
	 * whichever connection is current.
	 */
	private void bindDownloadService() {
		connection = new DownloadServiceConnection(this);
		bindService(new Intent(this, DownloadService.class), connection, BIND_AUTO_CREATE);
	}

	/**
	 * The button acts on its label.
	 */
	private void onActionClick() {
		String label = actionButton.getText().toString();
		try {
			if (label.equals(UiStrings.startDownload) || label.equals(UiStrings.continueDownload)) {
				// Start and continue both go through the local listener's onCheckData, not
				// straight to the service, so both follow the same check-then-start path.
				downloadListener.onCheckData();
			} else if (label.equals(UiStrings.pauseDownload)) {
				downloadService.cancelDownload(dataUrl);
			} else if (label.equals(UiStrings.decompressData)) {
				downloadService.startDecompress(dataUrl);
			} else if (label.equals(UiStrings.startGame)) {
				startGame();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Offers the cached market installer first when the prompt shows and is checked.
	 */
	private void startGame() {
		if (installPrompt.getVisibility() == View.VISIBLE && installPrompt.isChecked()) {
			GameAppUtils.installApkFile(this,
					new File(GameAppUtils.getExternalCacheDir(this), "AnruanMarket.apk"));
		}
		// getGameMainIntent may return null; the screen still finishes, without opening the game.
		Intent gameIntent = GameAppUtils.getGameMainIntent(this);
		if (gameIntent != null)
			startActivity(gameIntent);
		finish();
	}

	void onServiceDied() {
		downloadService = null;
		// The dead connection is unbound before a new one is bound; BIND_AUTO_CREATE creates the
		// service again if it is gone.
		unbindService(connection);
		bindDownloadService();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		try {
			if (downloadService != null)
				downloadService.unregisterListener(downloadListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		unregisterReceiver(finishReceiver);
		unbindService(connection);
		super.onDestroy();
	}
}
