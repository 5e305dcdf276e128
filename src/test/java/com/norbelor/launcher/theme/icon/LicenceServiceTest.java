/*
 * Checks that the package manager resolves the checker action to ThemeLicenceCheckService. It then
 * drives the service's binder by hand, as a remote host would: it writes the checker's interface
 * token and a callback binder into a parcel, transacts the first call, and reads the boolean sent
 * back through HostCallback. The callback's answer list is the only shared state. The assertions
 * read it right after transact and readException, so the answer must already be recorded by the
 * time transact returns.
 */
package com.norbelor.launcher.theme.icon;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The licence check the host launcher asks this theme for, over the service's binder. */
@RunWith(RobolectricTestRunner.class)
public class LicenceServiceTest {
    /**
     * Each descriptor serves both as the bind action or expected token and as the interface check
     * on the receiving side; a token mismatch makes enforceInterface throw.
     */
    private static final String CHECKER = "com.norbelor.launcher.theme.ic.IThemeLicenceChecker";
    private static final String CALLBACK = "com.norbelor.launcher.theme.ic.IThemeLicenceCheckCallback";

    /** The host's side of the callback: it reads what the theme sends back. */
    static class HostCallback extends Binder {
        final List<Boolean> answers = new ArrayList<Boolean>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(CALLBACK);
            // Any nonzero int is recorded as true, so a written 0 becomes false.
            answers.add(data.readInt() != 0);
            // Writing no exception lets the service's readException on this reply pass.
            reply.writeNoException();
            return true;
        }
    }

    @Test
    public void hostBindsTheServiceAndItsCheckAnswersNotLicensed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(CHECKER).setPackage(app.getPackageName());
        // resolveService returns null when no service in the package declares this action, so a
        // missing declaration fails on the next line with a NullPointerException.
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        assertEquals(ThemeLicenceCheckService.class.getName(), resolved.serviceInfo.name);

        IBinder checker = Robolectric.buildService(ThemeLicenceCheckService.class, intent).create().get().onBind(intent);
        HostCallback callback = new HostCallback();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(CHECKER);
        data.writeStrongBinder(callback);
        checker.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        // readException rethrows any exception the service wrote into the reply, so a failure
        // inside the check surfaces here.
        reply.readException();

        assertEquals(CHECKER, checker.getInterfaceDescriptor());
        // Exactly one answer: the service called back once, and it did so before transact
        // returned.
        assertEquals(1, callback.answers.size());
        assertEquals(false, callback.answers.get(0));
    }
}
