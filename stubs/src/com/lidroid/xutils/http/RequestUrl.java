// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: turns the URL a caller names into the one
// requested (server override from the system property xutils.server, then the encoding HttpURLConnection needs).
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;

final class RequestUrl {

    private static final String HEX = "0123456789ABCDEF";

    private RequestUrl() {
    }

    static String of(String url) throws UnsupportedEncodingException {
        String server = System.getProperty("xutils.server");
        if (server != null && !server.isEmpty()) {
            int scheme = url.indexOf("://");
            if (scheme >= 0) {
                int end = scheme + 3;
                while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
                    end++;
                }
                while (server.endsWith("/")) {
                    server = server.substring(0, server.length() - 1);
                }
                url = server + url.substring(end);
            }
        }
        StringBuilder encoded = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            int c = url.codePointAt(i);
            int next = i + Character.charCount(c);
            boolean escape = c == '%' && !(next + 2 <= url.length()
                    && isHex(url.charAt(next)) && isHex(url.charAt(next + 1)));
            if (escape || c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                for (byte b : new String(Character.toChars(c)).getBytes("UTF-8")) {
                    encoded.append('%').append(HEX.charAt((b >> 4) & 0xf)).append(HEX.charAt(b & 0xf));
                }
            } else {
                encoded.appendCodePoint(c);
            }
            i = next;
        }
        return encoded.toString();
    }

    private static boolean isHex(char c) {
        return HEX.indexOf(Character.toUpperCase(c)) >= 0;
    }
}
