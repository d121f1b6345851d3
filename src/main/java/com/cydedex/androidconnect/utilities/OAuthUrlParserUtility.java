package com.cydedex.androidconnect.utilities;

import android.net.Uri;

import java.util.HashSet;

public class OAuthUrlParserUtility {

    public static String parseTokenFromUrl(String scrubbedUrl, String redirectUriHost) {
        String accessToken = null;
        //oauth returns "#access_token=", replace re-write with "?access_token=" here, then still use native uri parsing
        String result = scrubbedUrl.replace("#","?");
        Uri uri;
        if(result != null)
        {
            uri = Uri.parse(result);
            if (uri.getHost().equals(redirectUriHost)) {
                accessToken = uri.getQueryParameter("access_token");
            }
        }

        //TODO: add error handling for invalid input (i.e. malicious urls)
        return accessToken;
    }


    public static boolean checkUrlAgainstWhiteList(String url) {

        boolean isValidUrl = false;
        Uri uri = Uri.parse(url);

        String scheme = uri.getScheme();
        String hostName = uri.getHost();
        String[] components = hostName.split("\\.");

        if (components.length == 3) {
            String subDomain = components[0];
            HashSet<String> subDomains =  new HashSet<>();
            subDomains.add("www");
            subDomains.add("secure");
            subDomains.add("connect");
            subDomains.add("api");
            subDomains.add("signin");

            // First check for a whitelisted subdomain.
            if (subDomains.contains(subDomain)) {

                String domain = components[1];
                HashSet<String> domains =  new HashSet<>();
                domains.add("gettyimages");
                domains.add("gettyandroid");
                domains.add("istockphoto");
                domains.add("istockandroid");
                domains.add("images");
                domains.add("signin-redirect");

                // Now check for a whitelisted domain. Allow istockphoto or gettyimages urls with non-https protocol.
                if (domains.contains(domain)) {
                    if (!scheme.equals("https")) {
                        if (domain.equals("gettyimages") || domain.equals("istockphoto")) {
                            isValidUrl = true;
                        }
                    } else {
                        isValidUrl = true;
                    }
                }
            }
        }
        return isValidUrl;
    }
}
