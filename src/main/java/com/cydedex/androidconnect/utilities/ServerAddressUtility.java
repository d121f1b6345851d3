package com.cydedex.androidconnect.utilities;

/**
 * Points the app's remote services at a stand-in server on this machine. When the Java system property
 * standin.address holds the stand-in's address (for example http://127.0.0.1:8080), a URL the code names,
 * https://HOST[:port]/path, becomes standin.address/HOST/path; without the property every URL stays as the code
 * names it.
 */
public class ServerAddressUtility {

    public static String resolve(String url) {
        String address = System.getProperty("standin.address");
        if (address == null || address.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String host = pathStart < 0 ? url.substring(hostStart) : url.substring(hostStart, pathStart);
        // The port of the original host is dropped: the stand-in answers on its own.
        if (host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        if (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }
        return address + "/" + host + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
