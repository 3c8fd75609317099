/*
 * Sets up the device's connectivity so that Wi-Fi is the active connected network and mobile is
 * disconnected, clears IPC receivers left by earlier tests, and only then starts the app, so that
 * the start sees both changes.
 */
package com.mirovik.box.mine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.mirovik.box.FromStart;

import standin.host.Screens;

/**
 * The start, on a device whose Wi-Fi is connected: the screens of this area ask
 * ConnectivityManager.getAllNetworkInfo for a connected network and its type name, which the
 * sandbox's device does not report by itself. The IPC receivers are registered anew for this
 * test's application.
 */
public final class Online {

    private Online() {
    }

    public static Screens toMainScreen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is written into the private field through reflection, since the screens
        // read it and newInstance takes none.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setDefaultNetworkActive(true);
        // Mobile is registered as disconnected, so Wi-Fi is the only connected entry.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // the IPC receivers of an earlier test in this JVM belong to that test's application
        com.mirovik.bender.ipc.IpcV2.release(RuntimeEnvironment.getApplication(), true);
        com.mirovik.bender.ipc.IpcV2.release(RuntimeEnvironment.getApplication(), false);
        return FromStart.toMainScreen();
    }
}
