/*
 * Receiving side of the licence-checker binder. It registers the descriptor string, answers
 * descriptor queries, and turns transaction 1 into a checkLicence call with the unwrapped
 * callback. Both sides must use the same descriptor string, or enforceInterface rejects the call.
 */
package com.norbelor.launcher.theme.icon;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IThemeLicenceCheckerStub extends Binder
        implements IThemeLicenceChecker
{

    public IThemeLicenceCheckerStub()
    {
        attachInterface(this, "com.norbelor.launcher.theme.ic.IThemeLicenceChecker");
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
            throws RemoteException
    {
        switch (i)
        {
        default:
            return super.onTransact(i, parcel, parcel1, j);

        // Answers the descriptor query by writing the descriptor string into the reply.
        case 1598968902:
            parcel1.writeString("com.norbelor.launcher.theme.ic.IThemeLicenceChecker");
            return true;

        case 1:
            parcel.enforceInterface("com.norbelor.launcher.theme.ic.IThemeLicenceChecker");
            break;
        }
        // Reached only from case 1, because every other case returns. The reply carries no data
        // beyond the no-exception marker.
        checkLicence(ThemeLicenceCallbackStub.asInterface(parcel.readStrongBinder()));
        parcel1.writeNoException();
        return true;
    }
}
