/*
 * Service-side base for IDownloadService: a subclass supplies the eight methods, and onTransact
 * unpacks each incoming request, checks its interface token, calls the method and writes the
 * reply. asInterface is the entry point for clients; it hands out either the local object or a
 * DownloadServiceProxy, so callers use the same interface inside or outside the process.
 */
package com.fenmelin.gamepack;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadServiceStub extends Binder implements
		IDownloadService {
	public DownloadServiceStub() {
		// Registers this object under the descriptor, so queryLocalInterface in the same process
		// returns it directly.
		attachInterface(this, "com.fenmelin.gamepack.IDownloadService");
	}

	public static IDownloadService asInterface(IBinder binder) {
		IDownloadService service;
		if (binder == null) {
			service = null;
		} else {
			IInterface local = binder
					.queryLocalInterface("com.fenmelin.gamepack.IDownloadService");
			// In the same process, the local object is returned and calls run without parceling;
			// otherwise a proxy is returned that makes transactions.
			service = local instanceof IDownloadService ? (IDownloadService) local
					: new DownloadServiceProxy(binder);
		}
		return service;
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
			throws RemoteException {
	    boolean result =true;
		switch (i) {
		// Answers the framework's descriptor query with the same name the proxy writes.
		case INTERFACE_TRANSACTION:
			parcel1.writeString("com.fenmelin.gamepack.IDownloadService");
			break;

		case 1:
			parcel.enforceInterface("com.fenmelin.gamepack.IDownloadService");
			fetchDataUrl();
			parcel1.writeNoException();
			break;

		case 2:
			parcel.enforceInterface("com.fenmelin.gamepack.IDownloadService");
			// The binder read here is wrapped into a DownloadListener, local or proxied, so the
			// service can call back into the client.
			registerListener(GamePackStub.asInterface(parcel
					.readStrongBinder()));
			parcel1.writeNoException();
			break;

		case 3:
			parcel.enforceInterface("com.fenmelin.gamepack.IDownloadService");
			unregisterListener(GamePackStub.asInterface(parcel
					.readStrongBinder()));
			parcel1.writeNoException();
			break;

		case 4:
			parcel.enforceInterface("com.fenmelin.gamepack.IDownloadService");
			startDownload(parcel.readString());
			parcel1.writeNoException();
			break;

		case 5:
			parcel.enforceInterface("com.fenmelin.gamepack.IDownloadService");
			boolean downloading = isDownloading(parcel.readString());
			parcel1.writeNoException();
			// The boolean is sent as 1 or 0 after the no-exception marker, the layout the proxy
			// reads.
			parcel1.writeInt(downloading?1:0);
			break;
		case 6:
			parcel.enforceInterface("com.fenmelin.gamepack.IDownloadService");
			cancelDownload(parcel.readString());
			parcel1.writeNoException();
			break;

		case 7:
			parcel.enforceInterface("com.fenmelin.gamepack.IDownloadService");
			startDecompress(parcel.readString());
			parcel1.writeNoException();
			break;

		case 8:
			parcel.enforceInterface("com.fenmelin.gamepack.IDownloadService");
			boolean decompressing = isDecompressing();
			parcel1.writeNoException();
			parcel1.writeInt(decompressing?1:0);
			break;

		default:
            // Unknown codes fall to Binder's default handling, and its result is returned
            // unchanged.
            result = super.onTransact(i, parcel, parcel1, j);
			break;
		}
		return result;
	}
}
