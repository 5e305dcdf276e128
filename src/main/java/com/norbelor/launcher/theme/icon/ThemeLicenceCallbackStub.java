/*
 * Receiving side of ThemeLicenceCallback: subclasses implement onLicenceChecked, and onTransact
 * unpacks incoming calls in the format the proxy writes.
 */
package com.norbelor.launcher.theme.icon;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ThemeLicenceCallbackStub extends Binder implements ThemeLicenceCallback {

	public ThemeLicenceCallbackStub() {
	}

	/**
	 * Returns null for a null binder. If the binder has a ThemeLicenceCallback registered under
	 * the descriptor, that local object is returned; otherwise a proxy that sends calls through
	 * the binder.
	 */
	public static ThemeLicenceCallback asInterface(IBinder iBinder) {
		ThemeLicenceCallback licenceCallback = null;
		if (iBinder != null) {
			IInterface iInterface = iBinder.queryLocalInterface("com.norbelor.launcher.theme.ic.IThemeLicenceCheckCallback");
			if (iInterface != null && iInterface instanceof ThemeLicenceCallback) {
				licenceCallback = (ThemeLicenceCallback) iInterface;
			} else {
				licenceCallback = new ThemeLicenceCallbackProxy(iBinder);
			}
		} else {
			licenceCallback = null;
		}
		return licenceCallback;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean result = true;
		switch(code) {
			case 1:
				// Rejects a call whose descriptor does not match; any nonzero int reads as true.
				data.enforceInterface("com.norbelor.launcher.theme.ic.IThemeLicenceCheckCallback");
				onLicenceChecked(data.readInt() != 0);
				reply.writeNoException();
				break;
			// Answers with the descriptor string only.
			case 1598968902:
				reply.writeString("com.norbelor.launcher.theme.ic.IThemeLicenceCheckCallback");
				break;
			default:
				result = super.onTransact(code, data, reply, flags);
				break;
		}
		return result;
	}

}
