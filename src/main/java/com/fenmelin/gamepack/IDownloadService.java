package com.fenmelin.gamepack;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadService extends IInterface {

	public abstract void start() throws RemoteException;

	public abstract void registerListener(DownloadListener listener)
			throws RemoteException;

	public abstract boolean isTaskRunning(String key) throws RemoteException;

	public abstract void unregisterListener(DownloadListener listener)
			throws RemoteException;

	public abstract void startTask(String key) throws RemoteException;

	public abstract boolean isPaused() throws RemoteException;

	public abstract void cancelTask(String key) throws RemoteException;

	public abstract void pauseTask(String key) throws RemoteException;

}
