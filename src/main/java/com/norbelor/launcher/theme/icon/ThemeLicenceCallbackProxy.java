/*
 * Client side of ThemeLicenceCallback. onLicenceChecked writes the interface descriptor and the
 * result as 1 or 0, sends them as the first call transaction to the remote binder, and rethrows
 * any exception found in the reply. Both parcels are recycled in a finally block.
 */
package com.norbelor.launcher.theme.icon;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ThemeLicenceCallbackProxy implements ThemeLicenceCallback {
	private IBinder remote;
	ThemeLicenceCallbackProxy(IBinder binder)
	{
		remote = binder;
	}
	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public void onLicenceChecked(boolean result) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try{
			data.writeInterfaceToken("com.norbelor.launcher.theme.ic.IThemeLicenceCheckCallback");
			int i = 0;
			if(result)
				i = 1;
			data.writeInt(i);
			remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
			reply.readException();
		}
		finally{
			reply.recycle();
			data.recycle();
		}
	}

}
