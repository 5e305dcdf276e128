/*
 * Binder interface for requesting a licence check; the result arrives on the callback that is
 * passed in.
 */
package com.norbelor.launcher.theme.icon;

import android.os.IInterface;
import android.os.RemoteException;

public interface IThemeLicenceChecker
        extends IInterface
{

    public abstract void checkLicence(ThemeLicenceCallback themelicencecallback)
            throws RemoteException;
}
