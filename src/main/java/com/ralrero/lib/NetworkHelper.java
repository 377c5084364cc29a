/*
 * Offers connectivity queries through a stateless lazily created singleton. Methods that take a
 * Context get the system service through getConnectivityManager or getWifiManager; a null context
 * produces a warning and a false, null or 0 result. The Wi-Fi address is read as an int from
 * WifiInfo and unpacked into bytes and a dotted string. The first non-loopback IPv4 address can
 * also be found by scanning all network interfaces. DNS servers are collected by running getprop
 * and parsing its output.
 */
package com.ralrero.lib;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

public class NetworkHelper
{
    private static String m_className = "NetworkHelper";
    private static NetworkHelper m_inst = null;

    public static NetworkHelper getInstance(boolean renewInstanceFlag)
    {
        if ( renewInstanceFlag )
        {
            m_inst = null;
        }

        return getInstance();
    }

    public static NetworkHelper getInstance()
    {
        if ( m_inst == null )
        {
            m_inst = new NetworkHelper();
        }

        return m_inst;
    }

    private NetworkHelper()
    {
        init();
    }

    private ConnectivityManager getConnectivityManager(Context context)
    {
        if (context == null)
        {
            Logger.w(m_className, "getConnectivityManager, context is NULL");
            return null;
        }

        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivity;
    }

    /**
     * Returns true as soon as any reported network is CONNECTED, regardless of its type.
     */
    public boolean isNetworkAvailable(Context context)
    {
        Boolean result = false;

        ConnectivityManager connectivity = getConnectivityManager(context);
        if (connectivity == null)
        {
           Logger.w(m_className, "isNetworkAvailable, connectivity object is NULL");
           return result;
        }

        NetworkInfo[] networkInfo = connectivity.getAllNetworkInfo();

        if (networkInfo != null)
        {
           for (int i = 0; i < networkInfo.length; i++)
           {
               if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
               {
                  result = true;
                  break;
               }
           }
        }

        return result;
    }

    /**
     * Returns null when the context is null; otherwise returns the WifiManager's current DHCP
     * details.
     */
    public DhcpInfo getWifiDhcpInfo(Context context)
    {
        WifiManager wm = getWifiManager(context);
        if ( wm == null )
        {
            return null;
        }

        DhcpInfo dhcpInfo = wm.getDhcpInfo();

        return dhcpInfo;
    }

    private WifiManager getWifiManager(Context context)
    {
        if (context == null)
        {
            Logger.w(m_className, "getWifiManager, context is NULL");
            return null;
        }

        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        return wifi;
    }

    public boolean isWifiEnable(Context context)
    {
        boolean result = false;

        WifiManager wifi = getWifiManager(context);
        if (wifi == null)
        {
            Logger.w(m_className, "isWifiEnable, wifiManager object is NULL");
            return result;
        }

        result = wifi.isWifiEnabled();

        return result;
    }

    /**
     * Checks only the Wi-Fi network entry, so a connected mobile network still gives false here.
     */
    public boolean isWifiConnected(Context context)
    {
        boolean result = false;

        ConnectivityManager connectivity = getConnectivityManager(context);

        if (connectivity == null)
        {
            Logger.w(m_className, "isWifiConnected, connectivity object is NULL");
            return result;
        }

        NetworkInfo mWifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi == null)
        {
            Logger.w(m_className, "isWifiConnected, mWifi object is NULL");
            return result;
        }

        result = mWifi.isConnected();

        return result;
    }

    /**
     * Opens the system Wi-Fi settings screen; a null context is logged and ignored.
     */
    public void startActivity_wifiSetting(Context context)
    {
        if ( context == null )
        {
            Logger.w(m_className, "startActivity_wifiSetting, context is NULL");
            return;
        }

        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public String getIPAddressStringFromWifi(Context context)
    {
        byte[] byteArray = getIPAddressByteArrayFromWifi(context);

        // Masking with 0xff turns a signed byte back to 0..255. For example, (byte)0xC0 is -64 and
        // becomes 192.
        String strIpAddress = String.format("%d.%d.%d.%d",
                (byteArray[0] & 0xff),
                (byteArray[1] & 0xff),
                (byteArray[2] & 0xff),
                (byteArray[3] & 0xff));

        return strIpAddress;
    }

    /**
     * Byte i takes bits 8i to 8i+7, so the lowest-order byte of the int becomes the first octet.
     * For example, 0x0101A8C0 unpacks to C0, A8, 01, 01, which is 192.168.1.1.
     */
    public byte[] getIPAddressByteArrayFromWifi(Context context)
    {
        int ipAddress = getIPAddressFromWifi( context );

        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            bytes[i] = (byte)((ipAddress >> (i*8)) & 0xFF);
        }

        return bytes;
    }

    /**
     * Returns 0 when no WifiManager is available; otherwise returns the raw int from
     * WifiInfo.getIpAddress.
     */
    public int getIPAddressFromWifi(Context context)
    {
        WifiManager wifi = getWifiManager(context);
        if (wifi == null)
        {
            Logger.w(m_className, "isWifiEnable, wifiManager object is NULL");
            return 0;
        }

        WifiInfo wifiInfo = wifi.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        return ipAddress;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order as 4 bytes.
     * Returns null when there is none or when a SocketException occurs.
     */
    public byte[] getLocalIpAddressBytes()
    {
        byte[] res = null;

        try
        {
            for (Enumeration<?> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();)
            {
                NetworkInterface networkInterface = (NetworkInterface) en
                        .nextElement();
                for (Enumeration<?> enumIpAddr = networkInterface
                        .getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = (InetAddress) enumIpAddr
                            .nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address)
                    {
                        res = inetAddress.getAddress();
                        return res;
                    }
                }
            }
        } catch (SocketException ex)
        {
            ex.printStackTrace();
            res = null;
        }

        return res;
    }


    // Reads the net.dns* system properties via getprop
    public List<String> findAndroidNetDNS()
    {
        String methodName = "findAndroidNetDNS";
        List<String> result = new ArrayList<String>();
        Process process = null;
        BufferedReader bufferedReader = null;

        try
        {
            process = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            String line;
            while ((line = bufferedReader.readLine()) != null)
            {
                StringTokenizer st = new StringTokenizer(line, ":");
                String key = st.nextToken();

                if (key.indexOf("net.dns") > -1)
                {
                    String strDNS = st.nextToken("").substring(1).replaceAll("[ \\[\\]]", "");
                    // Accepts four dot-separated digit groups (values are not range-checked) or a
                    // lowercase hex form with colons that starts and ends with a hex digit. The
                    // contains check keeps each server once, in first-seen order.
                    if ((strDNS.matches("^\\d+(\\.\\d+){3}$") || strDNS.matches("^[0-9a-f]+(:[0-9a-f]*)+:[0-9a-f]+$")) && !result.contains(strDNS))
                    {
                        result.add(strDNS );
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (Exception e)
                {
                }
            }
            if (process != null)
            {
                // The reader is closed before the child process is destroyed.
                process.destroy();
            }
        }

        for (int i = 0; i < result.size(); i++)
        {
            String strDNS = result.get(i);
            if ( strDNS != null )
            {
                Logger.i(m_className, methodName + ", index: " + i + ", strDNS: " + strDNS );
            }
        }

        return result;
    }

    private void init()
    {

    }
}
