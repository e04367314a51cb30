/*
 * Rewrites page and stream URLs to go through an operator-specific host when free-flow mode is on,
 * choosing the host from DeviceInfo.getOperatorType. toFreeFlowUrl either swaps an app.example
 * host or wraps the whole address behind a /url= prefix, then appends a phoneno query parameter.
 * toFreeFlowRtmpUrl rebuilds an rtmp address as a fixed live path plus the stream name and the
 * original host. Both return the input unchanged when it is empty, when the flag is off, when it
 * already names an operator host, or when it cannot be parsed.
 */
package com.tencent.now.app.freeflow;

import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.multiprocessstorage.MultiProcessStorage;
import com.tencent.component.utils.DeviceInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class FreeFlowUtils
{
    private static long lastUpdated = 0L;
    private static byte[] buffer;

    public static byte[] getBuffer()
    {
        return buffer;
    }

    public static long getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Gate for both rewrites; while false each method logs and returns its input.
     */
    private static boolean freeFlow = false;

    public static boolean getFreeFlow() {
        return freeFlow;
    }

    public static String toFreeFlowUrl(String url)
    {
        if (!TextUtils.isEmpty(url)) {
            if (!getFreeFlow()) {
                Logger2.error("FreeFlow", "FreeFlowExternalUtils is not free flow");
            } else {
                // Addresses that already contain an operator host come back untouched, so
                // rewriting a URL twice does not stack prefixes or add a second phoneno.
                if ((url.contains("10010.app.example")) || (url.contains("189.app.example"))) {
                    return url;
                }
                try {
                    // Parsing happens before any change, so a malformed URL is returned exactly as
                    // given; the catch below only prints the stack trace.
                    URL urlEntity = new URL(url);
                    String host = urlEntity.getHost();
                    if (TextUtils.isEmpty(host)) {
                        return url;
                    }
                    int operatorType = DeviceInfo.getOperatorType();
                    // Only an exact app.example host gets the in-place swap; operator type 1 or an
                    // unlisted type keeps the host but still gets phoneno below.
                    if ("app.example".equals(host)) {
                        switch (operatorType) {
                            case 1:
                                break;
                            case 2:
                                url = url.replace("app.example", "10010.app.example");
                                break;
                            case 3:
                                url = url.replace("app.example", "189.app.example");
                        }
                    }
                    else {
                        String scheme = "";
                        // The scheme is searched for anywhere in the string, https first; if
                        // neither is found scheme stays empty and the replace below leaves the
                        // string as it is.
                        if (url.contains("https://")) {
                            scheme = "https://";
                        } else if (url.contains("http://")) {
                            scheme = "http://";
                        }
                        url = url.replace(scheme, "");
                        switch (operatorType) {
                            case 1:
                            default:
                                // Operator type 1 and unknown types put the stripped scheme back,
                                // restoring the original address.
                                url = scheme + url;
                                break;
                            case 2:
                                // With no http or https scheme found, the address gets no operator
                                // prefix.
                                if (scheme.contains("https://"))
                                    url = "https://10010.app.example/url=" + url;
                                else if (scheme.contains("http://"))
                                    url = "http://10010.app.example/url=" + url;
                                break;
                            case 3:
                                if (scheme.contains("https://"))
                                    url = "https://189.app.example/url=" + url;
                                else if (scheme.contains("http://"))
                                    url = "http://189.app.example/url=" + url;
                        }
                    }
                    // The separator comes from the original URL's query, which stays at the end of
                    // the rewritten string, so ? is used only when there was no query.
                    String query = urlEntity.getQuery();
                    StringBuffer sb = new StringBuffer(url);
                    if (TextUtils.isEmpty(query))
                        sb.append("?phoneno=");
                    else {
                        sb.append("&phoneno=");
                    }
                    // The device's own number is preferred with the stored dev_local_phone_number
                    // as fallback; an empty result still appends an empty phoneno parameter.
                    String number = DeviceInfo.getPhoneNumber();
                    if (TextUtils.isEmpty(number))
                    {
                        number = MultiProcessStorage.getString("dev_local_phone_number", "");
                    }
                    sb.append(number);
                    url = sb.toString();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                Logger2.debug("FreeFlow", url);
            }
        }
        return url;
    }

    public static String toFreeFlowRtmpUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Non-rtmp addresses pass through without checking the free-flow flag.
            if (!url.contains("rtmp://")) {
                return url;
            }
            if (!getFreeFlow()) {
                Logger2.error("FreeFlow", "Rtmp is not free flow");
            } else {
                if ((url.contains("10010.app.example")) || (url.contains("189.app.example"))) {
                    return url;
                }
                // The scheme is swapped to http so java.net.URL, which has no rtmp handler by
                // default, can parse the host and path.
                String http = url.replace("rtmp", "http");
                try {
                    URL uri = new URL(http);
                    String host = uri.getHost();
                    String path = uri.getPath();
                    String streamName = "";
                    // The stream name is the last path segment: /live/s1 gives s1, /live/ gives
                    // live because split drops trailing empty parts, and / gives an empty name;
                    // the query is not part of the path, so it is dropped.
                    if (!TextUtils.isEmpty(path)) {
                        String[] paths = path.split("/");
                        if ((paths != null) && (paths.length != 0)) {
                            streamName = paths[(paths.length - 1)];
                        }
                    }
                    int operatorType = DeviceInfo.getOperatorType();
                    StringBuffer sb = new StringBuffer();
                    // Operator type 1 and unknown types return the original rtmp address; types 2
                    // and 3 build a fixed /live/ path on their operator host.
                    switch (operatorType) {
                        case 1:
                        default:
                            return url;
                        case 2:
                            sb.append("rtmp://10010.app.example/live/");
                            sb.append(streamName);
                            break;
                        case 3:
                            sb.append("rtmp://189.app.example/live/");
                            sb.append(streamName);
                    }
                    sb.append("?server=").append(host);
                    url = sb.toString();
                    Logger2.info("FreeFlow", "rtmp url:" + url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
        return url;
    }
}
