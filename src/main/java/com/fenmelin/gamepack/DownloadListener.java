package com.fenmelin.gamepack;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * A listener of DownloadService, registered through IDownloadService.registerListener; the codes
 * of GamePackStub and GamePackProxy are given beside each method.
 */
public interface DownloadListener extends IInterface {

	/** 1: a download began writing. */
	public abstract void onDownloadStart() throws RemoteException;

	/** 2: the download stopped; the listener reads the state again. */
	public abstract void onRefreshProgress() throws RemoteException;

	/** 3: unpacking began. */
	public abstract void onDecompressStart() throws RemoteException;

	/** 4: the listener checks the data and starts what is missing. */
	public abstract void onCheckData() throws RemoteException;

	/** 5: percent with the status, detail and size texts. */
	public abstract void onProgress(int percent, String status, String detail, String size)
			throws RemoteException;

	/** 6: a message for the status line. */
	public abstract void onStatusText(String text) throws RemoteException;

	/** 7: the data URL, possibly null, after a check. */
	public abstract void onDataUrl(String url) throws RemoteException;

	/** 8: the data is unpacked and ready. */
	public abstract void onComplete() throws RemoteException;

	/** 9: the listener closes. */
	public abstract void onFinish() throws RemoteException;
}
