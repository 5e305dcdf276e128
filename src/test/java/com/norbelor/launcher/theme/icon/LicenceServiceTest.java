package com.norbelor.launcher.theme.icon;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The licence service the host binds: with the licensing stand-in the answer is always "not licensed". */
@RunWith(RobolectricTestRunner.class)
public class LicenceServiceTest {
    @Test
    public void hostsCheckIsAnsweredFalse() throws Exception {
        IBinder service = Robolectric.buildService(ThemeLicenceCheckService.class).create().get()
                .onBind(new Intent("com.norbelor.launcher.theme.ic.IThemeLicenceChecker"));
        final List<Boolean> answers = new ArrayList<Boolean>();
        ThemeLicenceCallbackStub callback = new ThemeLicenceCallbackStub() {
            @Override
            public void onLicenceChecked(boolean success) {
                answers.add(success);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.norbelor.launcher.theme.ic.IThemeLicenceChecker");
        data.writeStrongBinder(callback);
        service.transact(1, data, reply, 0);
        reply.readException();
        assertEquals(1, answers.size());
        assertEquals(false, answers.get(0));
    }
}
