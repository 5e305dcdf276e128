/*
 * Service-side implementation of the licence checker binder. It forwards each call to the service.
 * When the service throws, it logs the error and replies false so the caller still gets an answer.
 */
package com.norbelor.launcher.theme.icon;

import android.os.RemoteException;
import android.util.Log;

class ThemeLicenceCheckerBinder extends IThemeLicenceCheckerStub
{
    final ThemeLicenceCheckService service;

    ThemeLicenceCheckerBinder(ThemeLicenceCheckService themelicencecheckservice)
    {
        super();
        service = themelicencecheckservice;
    }

    @Override
    public void checkLicence(ThemeLicenceCallback themelicencecallback)
        throws RemoteException
    {
        Log.d("Launcher.ThemeLicenceCheck", "check licence");
        try
        {
            service.checkLicence(themelicencecallback);
            return;
        }
        catch(Exception e)
        {
            Log.d("Launcher.ThemeLicenceCheck", "check licence fail", e);
            // A RemoteException from this reply is not caught and leaves the method, as the
            // signature allows.
            themelicencecallback.onLicenceChecked(false);
        }
    }
}
