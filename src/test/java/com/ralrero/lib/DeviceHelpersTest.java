/*
 * Checks the singleton helpers against Robolectric shadows and plain values. NetworkHelper reads
 * the Wi-Fi address, the DHCP info and the connectivity state that the test plants on the shadow
 * managers. StringHelper formats amounts and text, ByteHexHelper and DataTypeConvertHelper convert
 * between bytes, hex and numbers, TimeStringHelper formats timestamps, and ThreadHelper tells the
 * main thread apart from other threads. The time check changes the JVM default zone and restores
 * it in finally, so later tests still see the original zone.
 */
package com.ralrero.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import java.net.InetAddress;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/** The network, text and data helpers the terminal link, receipts and signature pad call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceHelpersTest {

    @Test public void networkHelperReadsWifiAndConnectivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        shadowOf(wifi).setDhcpInfo(dhcp);

        NetworkHelper network = NetworkHelper.getInstance();
        assertEquals("192.168.1.5", network.getIPAddressStringFromWifi(context));
        // The bytes come in the same order as the dotted string, first octet first.
        assertArrayEquals(new byte[] {(byte) 192, (byte) 168, 1, 5}, network.getIPAddressByteArrayFromWifi(context));
        // assertSame shows that the helper returns the manager's own DhcpInfo object, not a copy
        // of it.
        assertSame(dhcp, network.getWifiDhcpInfo(context));
        // The shadow manager's default network info counts as connected.
        assertTrue(network.isNetworkAvailable(context));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking every NetworkInfo as disconnected makes both checks false, so they depend on the
        // connection state and not merely on the info objects existing.
        for (NetworkInfo each : connectivity.getAllNetworkInfo()) shadowOf(each).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        assertFalse(network.isNetworkAvailable(context));
        assertFalse(network.isWifiConnected(context));
    }

    @Test public void negativeAmountKeepsItsSignBeforeTheDigits() {
        // Below 1000 no group separator appears, and the minus sign stays in front of the digits.
        assertEquals("-123.45", StringHelper.getInstance().parseAmountWithSeparator("-123.45"));
    }

    @Test public void textAndDataHelpersFormatAndConvert() throws Exception {
        StringHelper text = StringHelper.getInstance();
        // The integer part is grouped in threes with commas and the two decimals are kept.
        assertEquals("1,234,567.89", text.parseAmountWithSeparator("1234567.89"));
        assertEquals("123.45", text.parseAmountWithSeparator("123.45"));
        // Counting from the end, the separator is put after every 2 characters, so 0526 becomes
        // 05/26.
        assertEquals("05/26", text.addPaddingStartingFromTail("/", "0526", 2, false));
        assertTrue(text.isAlphabetOrNumber("Receipt01"));
        // The space makes the check fail; letters and digits alone pass.
        assertFalse(text.isAlphabetOrNumber("Receipt 01"));

        ByteHexHelper hex = ByteHexHelper.getInstance();
        assertEquals("0AFF", hex.bytesArrayToHexString(new byte[] {0x0A, (byte) 0xFF}));
        // The odd-length string gets a leading zero nibble: ABC is read as 0ABC, giving 0A BC.
        assertArrayEquals(new byte[] {0x0A, (byte) 0xBC}, hex.hexStringToByteArray("ABC"));
        // Offset 1 with length 2 picks the bytes 0xFF and 0x10.
        assertEquals("FF10", hex.bytesArrayToHexString(new byte[] {1, (byte) 0xFF, 0x10, 2}, 1, 2));

        DataTypeConvertHelper data = DataTypeConvertHelper.getInstance();
        // Each int becomes 4 bytes, most significant byte first, so 0x0102 becomes 00 00 01 02.
        assertArrayEquals(new byte[] {0, 0, 1, 2}, data.intArray2ByteArray(new int[] {0x0102}));
        // The round trip keeps the sign, so -1 comes back as -1.
        assertArrayEquals(new int[] {7, -1}, data.byteArray2IntArray(data.intArray2ByteArray(new int[] {7, -1})));
        // The float round trip is exact, hence a delta of 0.
        assertArrayEquals(new float[] {1.5f, -20f}, data.byteArray2FloatArray(data.floatArray2ByteArray(new float[] {1.5f, -20f})), 0f);

        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // In UTC the digits are year, month, day, hours, minutes, seconds and three digits of
            // milliseconds, with no separators.
            assertEquals("20150526093000250", TimeStringHelper.getInstance().getTimeString(1432632600250L));
        } finally {
            TimeZone.setDefault(zone);
        }
        // A pattern the formatter rejects gives an empty string instead of an exception.
        assertEquals("", TimeStringHelper.getInstance().getTimeString(0L, "not a pattern q"));

        // Under Robolectric the test runs on the main looper thread, while supplyAsync runs on a
        // pool thread.
        assertTrue(ThreadHelper.getInstance().isMainThread());
        assertFalse(CompletableFuture.supplyAsync(() -> ThreadHelper.getInstance().isMainThread()).get());
    }
}
