/*
 * Holds the user-facing texts as public static, non-final Strings. The entries named Format are
 * String.format patterns with numbered %1$s to %3$s slots that take arguments in that order.
 */
package com.fenmelin.gamepack;

public final class UiStrings {

	public static String updateNow = "立即更新";

	public static String updateLater = "以后再说";

	/**
	 * Takes three arguments, with a literal /S after the third.
	 */
	public static String versionUpdateFormat = "版本更新:%1$s/%2$s     %3$s/S";

	public static String fetchingData = "正在获取数据....";

	public static String downloadingDataFormat = "正在下载数据包:%1$s/%2$s";

	/**
	 * Same three-slot shape as versionUpdateFormat.
	 */
	public static String dataPackageSpeedFormat = "数据包:%1$s/%2$s     %3$s/S";

	public static String remainingFormat = "剩余:%1$s";

	public static String speedFormat = "速度:%1$s/S";

	/**
	 * Two arguments joined by a slash.
	 */
	public static String progressFormat = "%1$s/%2$s";

	public static String decompressingData = "正在解压数据包....";

	public static String decompressData = "解压数据包";

	public static String startingDownload = "正在开始下载....";

	public static String continueDownload = "继续下载";

	public static String pauseDownload = "暂停下载";

	public static String startGame = "开始游戏";

	public static String startDownload = "开始下载";

	public static String installAppMarket = "安装安软市场";

	public static String canStartGame = "您已经可以开始游戏了!";

	public static String downloadingOnMobileFormat = "正在使用流量下载数据包:%1$s/%2$s";

	public static String loadingDataWait = "正在加载数据,请稍候";

	/**
	 * Takes one argument, placed inside the sentence.
	 */
	public static String insufficientSpace = "游戏需要%1$s空间.请清理存储后重试";

	public static String mobileDataConfirm = "当前使用数据连接,数据包大小%1$s,是否继续?";

	public static String extractingMessage = "正在解压数据包:%1$s....";

	public static String sdCardNotMounted = "SD卡未挂载!";

	public static String noNetwork = "当前没有连接网络!";

	public static String pausedResume = "已暂停下载,点击继续下载.";
}
