/*
 * Builds and posts a download notification whose content view reuses the platform's own
 * notification layout, found by reflection on com.android.internal.R. If that layout or any of the
 * icon, title or text ids can't be found, it falls back to a notification built by the system and
 * takes its content view. The id given to the constructor is used by show, setText and cancel2;
 * the cancel calls elsewhere in this code pass the data URL's hashCode. Tapping the notification
 * opens DownloadDataActivity.
 */
package com.fenmelin.gamepack;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Date;

/**
 * 下载提示框,调用 GameAppUtils 的方法来获取图标，并根据不同的版本使用不同的方法构建 Notification
 */

public class DownloadNotification {
	private int notificationId;
	private Context context;
	private Notification notification;
	/**
	 * Field names in com.android.internal.R.id for the template's icon, title, text and time
	 * views.
	 */
	private final String iconKey = "icon";
	private final String titleKey = "title";
	private final String textKey = "text";
	private final String timeKey = "time";
	private NotificationManager notificationManager;
	/**
	 * Caller-owned value; this class only stores and returns it.
	 */
	private Object tag;

	/**
	 * Builds the notification but does not post it; call show to display it. The PendingIntent
	 * request code is the id plus one, and FLAG_UPDATE_CURRENT replaces the extras of an existing
	 * matching intent.
	 */
	@SuppressLint("NewApi")
	public DownloadNotification(Context paramContext, int paramInt) {
		this.context = paramContext;
		this.notificationId = paramInt;
		Bitmap appIcon;
		int smallIcon;
		PendingIntent localPendingIntent;
		RemoteViews localRemoteViews;
		long when;
		when = System.currentTimeMillis();

		appIcon = GameAppUtils.getAppIcon(paramContext);
		smallIcon = GameAppUtils.getDownloadIcon(paramContext);
		localPendingIntent = PendingIntent.getActivity(this.context,
				paramInt + 1, new Intent(this.context, DownloadDataActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);

		int layoutId = findLayoutId();
		int iconId = findResourceId(iconKey);
		int titleId = findResourceId(titleKey);
		int textId = findResourceId(textKey);

		// 系统布局或控件 id 取不到时，由系统生成通知视图
		if ((layoutId == -1) || (iconId == -1) || (titleId == -1) || (textId == -1)) {
			// Above API 10 the Builder is used; build() needs API 16, so API 11 to 15 call the
			// deprecated getNotification() instead.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				Notification.Builder localBuilder = new Notification.Builder(paramContext);
				localBuilder.setContentTitle("开始下载");
				localBuilder.setContentText("");
				localBuilder.setTicker("开始下载");
				localBuilder.setWhen(when);
				localBuilder.setLargeIcon(appIcon);
				localBuilder.setSmallIcon(smallIcon);
				localBuilder.setTicker("开始下载");
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					localRemoteViews = localBuilder.build().contentView;
				} else {
					localRemoteViews = localBuilder.getNotification().contentView;
				}
			} else {
				// Before API 11 there is no Builder, so setLatestEventInfo fills the standard
				// content view.
				Notification localNotification = new Notification();
				localNotification.icon = smallIcon;
				localNotification.tickerText = "开始下载";
				localNotification.when = when;
				localNotification.setLatestEventInfo(paramContext, "开始下载", " ", localPendingIntent);
				localRemoteViews = localNotification.contentView;
			}
		} else {
			// Custom path: inflates the platform layout by id under the app's package name, then
			// sets the app icon, a start-download title and an empty text.
			localRemoteViews = new RemoteViews(this.context.getPackageName(), layoutId);
			localRemoteViews.setImageViewBitmap(iconId, appIcon);
			localRemoteViews.setTextViewText(titleId, "开始下载");
			localRemoteViews.setTextViewText(textId, "");
			String str = null;
			Date localDate = new Date(when);
			// Example: a time from earlier today shows only the time; a time on another day shows
			// only the date, both in the user's locale format.
			if (DateUtils.isToday(when))
				str = DateFormat.getTimeFormat(this.context).format(localDate);
			else
				str = DateFormat.getDateFormat(this.context).format(localDate);

			int timeId = findResourceId(timeKey);
			// The time view is optional; if its id isn't found, the notification simply shows no
			// time.
			if (timeId != -1) {
				localRemoteViews.setViewVisibility(timeId, View.VISIBLE);
				localRemoteViews.setTextViewText(timeId, str);
			}
		}

		if (this.notification == null) {
			this.notification = new Notification();

			this.notification.tickerText = "开始下载";
			this.notification.icon = smallIcon;
			// FLAG_AUTO_CANCEL removes the notification when the user taps it.
			this.notification.flags = (Notification.FLAG_AUTO_CANCEL | this.notification.flags);
			this.notification.when = when;
		}

		// Both branches produce a content view, which replaces the one on the bare Notification.
		this.notification.contentView = localRemoteViews;
		this.notification.contentIntent = localPendingIntent;

		// Replaces the start-download title with the app label, looking up the title id again.
		setTitle(GameAppUtils.getAppLabel(paramContext));
	}

	/**
	 * Static, so callers without an instance can remove a notification by its id alone.
	 */
	public static void cancelNotification(Context paramContext, int paramInt) {
		((NotificationManager)paramContext.getSystemService(
				Context.NOTIFICATION_SERVICE)).cancel(paramInt);
	}

	/**
	 * Fetched on first use and cached for later calls.
	 */
	private NotificationManager getNotificationManager() {
		if (this.notificationManager == null)
			this.notificationManager = ((NotificationManager)this.context.getSystemService(
					Context.NOTIFICATION_SERVICE));
		return this.notificationManager;
	}

	/**
	 * Returns -1 when the class or field is missing or can't be read; every exception is
	 * swallowed, so callers must check for -1.
	 */
	protected int findResourceId(String paramString) {
		int id = -1;
		try {
			Class<?> localClass = Class.forName("com.android.internal.R$id");
			// The field is static, so the object passed to getInt is ignored.
			id = localClass.getField(paramString).getInt(localClass);
		} catch (Exception localException) {
		}
		return id;
	}

	/**
	 * Posts the current notification under the stored id; posting the same id again updates it in
	 * place.
	 */
	public void show() {
		getNotificationManager().notify(this.notificationId, this.notification);
	}

	public void setContentIntent(PendingIntent paramPendingIntent) {
		if (this.notification != null)
			this.notification.contentIntent = paramPendingIntent;
	}

	/**
	 * Changes only the content view; the change shows after the next show or setText call.
	 */
	public void setTitle(CharSequence paramCharSequence) {
		if ((this.notification != null) && (this.notification.contentView != null))
			this.notification.contentView.setTextViewText(findResourceId(titleKey),
					paramCharSequence);
	}

	public void setTag(Object paramObject) {
		this.tag = paramObject;
	}

	/**
	 * Removes this instance's notification by its id.
	 */
	public void cancel2() {
		getNotificationManager().cancel(this.notificationId);
	}

	/**
	 * Unlike setTitle, this posts again right away so the new text is visible.
	 */
	public void setText(CharSequence paramCharSequence) {
		if ((this.notification != null) && (this.notification.contentView != null)) {
			this.notification.contentView.setTextViewText(findResourceId(textKey),
					paramCharSequence);
			getNotificationManager().notify(this.notificationId, this.notification);
		}
	}

	public Object getTag() {
		return this.tag;
	}

	/**
	 * Picks the platform layout name by API level: below 16 the old latest-event layout, 16 to 20
	 * the base template, 21 and up the material template.
	 */
	@SuppressWarnings("deprecation")
    protected int findLayoutId() {
		int id = -1;

        String str;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            str = "status_bar_latest_event_content";

        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                str = "notification_template_base";
            } else {
                str = "notification_template_material_base";
            }
        }
		try {
			Class<?> localClass = Class.forName("com.android.internal.R$layout");
			id = localClass.getField(str).getInt(localClass);
			if (id == -1) {
				id = localClass.getField("status_bar_latest_event_content").getInt(localClass);
			}

			// Inflating once confirms the id resolves to a layout this process can inflate; any
			// failure here returns -1.
			View localView = LayoutInflater.from(this.context).inflate(id, null);
			if (localView == null)
				id = -1;
		} catch (Exception localException) {
			localException.printStackTrace();
			id = -1;
		}
		return id;
	}
}
