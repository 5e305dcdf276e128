/*
 * Binder interface with one call that reports whether a licence check succeeded.
 */
package com.norbelor.launcher.theme.icon;

import android.os.IInterface;
import android.os.RemoteException;

public interface ThemeLicenceCallback extends IInterface
{
	public void onLicenceChecked(boolean success) throws RemoteException;
}
