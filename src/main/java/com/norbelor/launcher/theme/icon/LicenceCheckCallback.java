/*
 * Adapts the three outcome methods of interface m to the remote ThemeLicenceCallback. Each logs
 * the code it receives and forwards a boolean: true only from a, false from b and c. A
 * RemoteException from the remote callback is printed and not rethrown, so the checking side never
 * sees it.
 */
package com.norbelor.launcher.theme.icon;

import android.os.RemoteException;
import android.util.Log;

import com.b.a.a.exceptions.m;

class LicenceCheckCallback
        implements m
{
    final ThemeLicenceCheckService service;
    final ThemeLicenceCallback callback;

    LicenceCheckCallback(ThemeLicenceCheckService themelicencecheckservice, ThemeLicenceCallback themelicencecallback)
    {
        service = themelicencecheckservice;
        callback = themelicencecallback;
    }

    // Licence denied.
    @Override
    public void b(int i)
    {
        Log.d("Launcher.ThemeLicenceCheck", (new StringBuilder()).append("dont allow ").append(i).toString());
        try
        {
            // A refusal and a failed check look identical to the caller; only the log line tells
            // them apart.
            callback.onLicenceChecked(false);
            return;
        }
        catch(RemoteException e)
        {
            // The result is lost in this case; the caller gets no further reply from this object.
            e.printStackTrace();
        }
    }

    // Licence check could not be completed.
    @Override
    public void c(int i)
    {
        Log.d("Launcher.ThemeLicenceCheck", (new StringBuilder()).append("application error ").append(i).toString());
        try
        {
            callback.onLicenceChecked(false);
            return;
        }
        catch(RemoteException e)
        {
            e.printStackTrace();
        }
    }

    // Licence granted.
    @Override
    public void a(int i)
    {
        // The only path that reports a granted licence.
        Log.d("Launcher.ThemeLicenceCheck", (new StringBuilder()).append("allow ").append(i).toString());
        try
        {
            callback.onLicenceChecked(true);
            return;
        }
        catch(RemoteException e)
        {
            e.printStackTrace();
        }
    }
}
