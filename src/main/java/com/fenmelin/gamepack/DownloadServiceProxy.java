/*
 * Client-side proxy for IDownloadService, used when the service lives in another process. Each
 * method fills a request Parcel with the interface token and arguments, sends it through
 * IBinder.transact with a fixed code, and reads the reply. The codes 1 through 8 and the argument
 * order must match DownloadServiceStub.onTransact exactly, or calls reach the wrong method or fail
 * the token check. Both parcels are recycled in finally, so they go back to the pool even when the
 * call throws.
 */
package com.fenmelin.gamepack;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class DownloadServiceProxy implements IDownloadService {
	private IBinder remote;

	DownloadServiceProxy(IBinder ibinder) {
		remote = ibinder;
	}

	public void fetchDataUrl() throws RemoteException {
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {

			// The stub side calls enforceInterface on this token and rejects a request that
			// carries a different one.
			parcel.writeInterfaceToken("com.fenmelin.gamepack.IDownloadService");
			// Flag 0 makes this a two-way call that blocks until the reply parcel is filled.
			remote.transact(1, parcel,
					parcel1, 0);
			// Rethrows any exception the remote side recorded in the reply.
			parcel1.readException();
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	public void registerListener(DownloadListener listener)
			throws RemoteException {
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {

			parcel.writeInterfaceToken("com.fenmelin.gamepack.IDownloadService");
			// A null listener is written as a null binder; the stub side turns it back into null
			// through GamePackStub.asInterface.
			parcel.writeStrongBinder(listener != null ? listener.asBinder() : null);
			remote.transact(2,
					parcel, parcel1, 0);
			parcel1.readException();
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public boolean isDownloading(String url) throws RemoteException {
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {

			parcel.writeInterfaceToken("com.fenmelin.gamepack.IDownloadService");
			parcel.writeString(url);
			remote.transact(5,
					parcel, parcel1, 0);
			parcel1.readException();
			// The reply holds the boolean as an int after the no-exception marker; any non-zero
			// value means true.
			if (parcel1.readInt() != 0)
				return true;
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
		return false;
	}

	/**
	 * Returns the remote binder rather than this proxy, so passing the proxy through IPC sends the
	 * original service binder.
	 */
	public IBinder asBinder() {
		return remote;
	}

	public void unregisterListener(DownloadListener listener)
			throws RemoteException {
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {

			parcel.writeInterfaceToken("com.fenmelin.gamepack.IDownloadService");
			parcel.writeStrongBinder(listener != null ? listener.asBinder() : null);
			remote.transact(
					3,
					parcel, parcel1, 0);
			parcel1.readException();
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	@Override
	public void startDownload(String url) throws RemoteException {
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {

			parcel.writeInterfaceToken("com.fenmelin.gamepack.IDownloadService");
			parcel.writeString(url);
			remote.transact(4, parcel,
					parcel1, 0);
			parcel1.readException();
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	public boolean isDecompressing() throws RemoteException {
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		boolean decompressing = false;
		try {
			parcel.writeInterfaceToken("com.fenmelin.gamepack.IDownloadService");
			remote.transact(8, parcel,
					parcel1, 0);
			parcel1.readException();
			decompressing = parcel1.readInt() != 0;
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
		return decompressing;
	}

	public void cancelDownload(String url) throws RemoteException {
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {

			parcel.writeInterfaceToken("com.fenmelin.gamepack.IDownloadService");
			parcel.writeString(url);
			remote.transact(6, parcel,
					parcel1, 0);
			parcel1.readException();
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

	public void startDecompress(String url) throws RemoteException {
		Parcel parcel = Parcel.obtain();
		Parcel parcel1 = Parcel.obtain();
		try {

			parcel.writeInterfaceToken("com.fenmelin.gamepack.IDownloadService");
			parcel.writeString(url);
			remote.transact(7, parcel,
					parcel1, 0);
			parcel1.readException();
		} finally {
			parcel1.recycle();
			parcel.recycle();
		}
	}

}
