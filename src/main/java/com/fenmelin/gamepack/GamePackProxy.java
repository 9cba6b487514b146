package com.fenmelin.gamepack;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The caller's side of GamePackStub: each call goes to the remote listener under GamePackStub's
 * code for it.
 */
class GamePackProxy implements DownloadListener {
	private IBinder remote;

	GamePackProxy(IBinder ibinder) {
		remote = ibinder;
	}

	public IBinder asBinder() {
		return remote;
	}

	public void onDownloadStart() throws RemoteException {
		call(1);
	}

	public void onRefreshProgress() throws RemoteException {
		call(2);
	}

	public void onDecompressStart() throws RemoteException {
		call(3);
	}

	public void onCheckData() throws RemoteException {
		call(4);
	}

	public void onProgress(int percent, String status, String detail, String size)
			throws RemoteException {
		call(5, percent, status, detail, size);
	}

	public void onStatusText(String text) throws RemoteException {
		call(6, text);
	}

	public void onDataUrl(String url) throws RemoteException {
		call(7, url);
	}

	public void onComplete() throws RemoteException {
		call(8);
	}

	public void onFinish() throws RemoteException {
		call(9);
	}

	/**
	 * Writes the interface token and the arguments in order (an Integer as an int, anything else
	 * as a String) and sends them under code.
	 */
	private void call(int code, Object... args) throws RemoteException {
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.fenmelin.gamepack.IGamePack");
			for (Object arg : args) {
				if (arg instanceof Integer)
					parcel.writeInt((Integer) arg);
				else
					parcel.writeString((String) arg);
			}
			remote.transact(code, parcel, parcel1, 0);
			parcel1.readException();
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}
}
