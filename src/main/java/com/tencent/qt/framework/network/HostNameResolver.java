/*
 * resovleHost turns a host name into its numeric address text and falls back to the name on any
 * failure; resovleURL returns its argument unchanged.
 */
package com.tencent.qt.framework.network;

import java.net.InetAddress;

/**
 * Host name lookups for the media and room URLs.
 */
public class HostNameResolver {

    /** Returns the host's address as text, or the host itself when it cannot be resolved. */
    public static String resovleHost(String host) {
        if (host == null) {
            return null;
        }
        try {
            // The DNS lookup blocks; an address literal comes back as it is.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return host;
        }
    }

    /**
     * The URL to request. URLs are kept as given so the Host header and TLS name stay right; the
     * connection resolves the host itself.
     */
    public static String resovleURL(String url) {
        return url;
    }
}
