/*
 * Sets up the phone that Robolectric presents, then checks that the SDK's device getters and its
 * basic data report that phone. The app's signature, the Android id and the SIM operator are all
 * installed before init. The expected SHA-1 is computed from the same certificate bytes.
 */
package com.tencent.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceInfoComesFromThePhoneAndTheAppsSignature() throws Exception {
        // The phone: a SIM, an Android id, and the app signed with a certificate
        Context app = RuntimeEnvironment.getApplication();
        byte[] certificate = "certificate of the app's signing key".getBytes("UTF-8");
        // Replaces the package's signatures with one known certificate, so the SDK's SHA-1 has a
        // fixed input.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a7c9e1b4d5a60");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");

        Activity game = GameHost.startGame();
        AdApi.init(game);
        StringBuilder sha1 = new StringBuilder();
        // Formats the digest as uppercase hex pairs joined by colons: the bytes 0x0A and 0xFF give
        // "0A:FF".
        for (byte b : MessageDigest.getInstance("SHA1").digest(certificate)) {
            sha1.append(sha1.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        assertEquals(sha1.toString(), AdApi.getSha());
        // The device id and the Android id both equal the Settings.Secure value set above.
        assertEquals("3f2a7c9e1b4d5a60", AdApi.getDeviceID());
        assertEquals("3f2a7c9e1b4d5a60", AdApi.getAndroidId(game));
        assertEquals("46001", AdApi.getMcc());

        JSONObject basic = new JSONObject(AdApi.getBasicData());
        // Neither id is passed to init, so these values come from the SDK's own setup.
        assertEquals("2002", basic.getString("gameId"));
        assertEquals("1001", basic.getString("channel_id"));
        assertEquals(app.getPackageName(), basic.getString("packageName"));
        // The basic data's mnc field carries the SIM operator string set at the top.
        assertEquals("46001", basic.getString("mnc"));
        assertEquals(sha1.toString(), basic.getString("sha1"));

        AdApi.toast("Saved!");
        // The toast is posted to the main looper, so 50 ms must pass before ShadowToast sees it.
        GameHost.pass(50);
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
    }
}
