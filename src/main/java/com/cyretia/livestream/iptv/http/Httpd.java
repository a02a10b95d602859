/*
 * Runs a NanoHTTPD server that answers every request, whatever its method or path, with one HTML
 * page read once from the classpath resource /assets/first.html and kept in mHomePage. Static
 * helpers report the device's first non-loopback IPv4 address, the last port handed to a
 * constructor, and whether a local port can be connected to, which together let a caller pick a
 * port and show where the page is served.
 */
package com.cyretia.livestream.iptv.http;

import com.tv.core.utils.LogUtil;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;

public class Httpd extends NanoHTTPD {
    private static final String TAG = "Httpd";
    private String mHomePage;

    /**
     * Static, so each new instance overwrites the value returned by getPort.
     */
    private static int mPort;
    private ICmdListener mCmdListener;

    public Httpd(int port, ICmdListener cmdListener) {
        super(port);
        mPort = port;
        mCmdListener = cmdListener;
    }

    public Httpd(int port) {

        this(port, null);
    }

    public static String getIPAddress() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    // The first address that is neither loopback nor link-local and is IPv4 wins;
                    // none found, or a SocketException, gives an empty string.
                    if (!inetAddress.isLoopbackAddress()) {
                        if (!inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtil.d(TAG, ex.getMessage());
        }
        return "";
    }

    public static int getPort() {
        return mPort;
    }

    // 能连上本地端口即视为已被占用
    public static boolean isPortAvailable(int port) {
        try {
            new Socket("127.0.0.1", port);
        } catch (Throwable e) {
            // Any failure to connect, not only a refused connection, counts as free.
            return true;
        }
        return false;
    }

    public String loadHomeHtml() {
        InputStream inputStream = Httpd.class.getResourceAsStream("/assets/first.html");
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        StringBuilder stringBuilder = new StringBuilder();
        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with their line breaks dropped.
                stringBuilder.append(line);
            }

            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // This text is returned and, through serve, cached as the page, so later requests get
            // it too without a retry.
            return "ERROR!!!";
        }
    }

    public interface ICmdListener {
        void addSuccess();
    }

    @Override
    public Response serve(IHTTPSession session) {
        Method method = session.getMethod();
        String url = session.getUri();
        String ipInfo = session.getHeaders().get("host");
        Map<String, String> params = session.getParms();
        InputStream in = session.getInputStream();
        if (Method.POST == method) {
            if ("/channel".equals(url)) {

            }
        }
        // Loaded on the first request and reused after.
        if (mHomePage == null) {
            mHomePage = loadHomeHtml();
        }
        return newFixedLengthResponse(mHomePage);
    }

    @Override
    public void start() throws IOException {
        super.start();
    }
}
