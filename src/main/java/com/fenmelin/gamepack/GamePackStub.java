/*
 * Receiving side of DownloadListener callbacks: a subclass implements the callbacks, and
 * onTransact turns each incoming code into one call after checking the IGamePack token.
 * asInterface gives the service a DownloadListener for a client binder: the local object when in
 * the same process, otherwise a GamePackProxy. This is how DownloadServiceStub turns registered
 * binders into listeners.
 */
package com.fenmelin.gamepack;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class GamePackStub extends Binder implements DownloadListener {

	public GamePackStub() {
		// Lets queryLocalInterface find this object under the IGamePack name, so same-process
		// callers skip parceling.
		attachInterface(this, "com.fenmelin.gamepack.IGamePack");
	}

	public static DownloadListener asInterface(IBinder iBinder) {
		if (iBinder == null) {
			return null;
		}
		IInterface local = iBinder
				.queryLocalInterface("com.fenmelin.gamepack.IGamePack");
		// Only a local object of the right type is returned directly; anything else is wrapped.
		if (local instanceof DownloadListener) {
			return (DownloadListener) local;
		}
		return new GamePackProxy(iBinder);
	}

	public IBinder asBinder() {
		return this;
	}

	public boolean onTransact(int paramInt1, Parcel paramParcel1,
			Parcel paramParcel2, int paramInt2) throws RemoteException {
		switch (paramInt1) {

		case INTERFACE_TRANSACTION:
			paramParcel2.writeString("com.fenmelin.gamepack.IGamePack");
			return true;
		case 8:
			paramParcel1.enforceInterface("com.fenmelin.gamepack.IGamePack");
			onComplete();
			paramParcel2.writeNoException();
			return true;
		case 7:
			paramParcel1.enforceInterface("com.fenmelin.gamepack.IGamePack");
			onDataUrl(paramParcel1.readString());
			paramParcel2.writeNoException();
			return true;
		case 4:
			paramParcel1.enforceInterface("com.fenmelin.gamepack.IGamePack");
			onCheckData();
			paramParcel2.writeNoException();
			return true;
		case 1:
			paramParcel1.enforceInterface("com.fenmelin.gamepack.IGamePack");
			onDownloadStart();
			paramParcel2.writeNoException();
			return true;
		case 2:
			paramParcel1.enforceInterface("com.fenmelin.gamepack.IGamePack");
			onRefreshProgress();
			paramParcel2.writeNoException();
			return true;
		case 3:
			paramParcel1.enforceInterface("com.fenmelin.gamepack.IGamePack");
			onDecompressStart();
			paramParcel2.writeNoException();
			return true;
		case 5:
			paramParcel1.enforceInterface("com.fenmelin.gamepack.IGamePack");
			// Arguments are read in the order int, string, string, string; the sender must write
			// them in the same order, since a Parcel carries no field names.
			onProgress(paramParcel1.readInt(), paramParcel1.readString(),
					paramParcel1.readString(), paramParcel1.readString());
			paramParcel2.writeNoException();
			return true;
		case 6:
			paramParcel1.enforceInterface("com.fenmelin.gamepack.IGamePack");
			onStatusText(paramParcel1.readString());
			paramParcel2.writeNoException();
			return true;
		case 9:
			paramParcel1.enforceInterface("com.fenmelin.gamepack.IGamePack");
			onFinish();
			paramParcel2.writeNoException();
			return true;

		}
		// Codes outside 1 to 9 go to Binder's default handling.
		return super.onTransact(paramInt1, paramParcel1, paramParcel2,
				paramInt2);

	}

}
