/*
 * Remote interface for the download service, implemented by DownloadServiceStub on the service
 * side and DownloadServiceProxy on the client side; the proxy sends transaction codes 1 to 8 for
 * these methods.
 */
package com.fenmelin.gamepack;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {

	public abstract void fetchDataUrl() throws RemoteException;

	public abstract void registerListener(DownloadListener listener)
			throws RemoteException;

	public abstract boolean isDownloading(String url) throws RemoteException;

	public abstract void unregisterListener(DownloadListener listener)
			throws RemoteException;

	public abstract void startDownload(String url) throws RemoteException;

	public abstract boolean isDecompressing() throws RemoteException;

	public abstract void cancelDownload(String url) throws RemoteException;

	public abstract void startDecompress(String url) throws RemoteException;

}
