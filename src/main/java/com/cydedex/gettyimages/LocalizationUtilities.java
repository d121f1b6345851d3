/*
 * Picks a locale-specific string resource for legal and account-help links from the device's
 * default Locale. It also maps a language code to the tag used by search suggestions. Each link
 * method reads language and country, then switches on the language. Eight languages get their own
 * resource, English in Great Britain gets an en_rGB resource, and everything else gets the
 * default. The Locale is read on each call, so a change of device language shows up on the next
 * call.
 */
package com.cydedex.gettyimages;

import android.content.Context;

import java.util.Locale;

public class LocalizationUtilities {
    /**
     * For example, fr_CA gives the French link because country is ignored for non-English
     * languages. en_GB gives the en_rGB link, and en_US or zh_CN give the default link.
     */
    public static String getLocalizedPrivacyPolicyLink(Context c) {

        // The language is a lowercase code such as "fr". The country is an uppercase code such as
        // "GB", or an empty string when the Locale has none.
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String link;
        // Switching on a String compares with equals, so only these exact codes take a specific
        // branch.
        switch (language) {
            case "fr":
                link = c.getString(R.string.privacy_policy_link_fr);
                break;
            case "de":
                link = c.getString(R.string.privacy_policy_link_de);
                break;
            case "es":
                link = c.getString(R.string.privacy_policy_link_es);
                break;
            case "it":
                link = c.getString(R.string.privacy_policy_link_it);
                break;
            case "nl":
                link = c.getString(R.string.privacy_policy_link_nl);
                break;
            case "ja":
                link = c.getString(R.string.privacy_policy_link_ja);
                break;
            case "pt":
                link = c.getString(R.string.privacy_policy_link_pt);
                break;
            case "sv":
                link = c.getString(R.string.privacy_policy_link_sv);
                break;
            // This case has a break only inside the if. For English with any other country,
            // control falls through into default.
            case "en":
                // matches treats "GB" as a regular expression over the whole string, which for
                // this literal acts the same as equals.
                if (country.matches("GB")) {
                    // in this instance we define a locale of en_rGB
                    link = c.getString(R.string.privacy_policy_link_en_rGB);
                    break;
                }
            // Reached both by unlisted languages and by the English fall-through, e.g. en_AU.
            default:
                link = c.getString(R.string.privacy_policy_link);
        }
        return link;
    }

    /**
     * Same selection as the privacy policy link, returning terms resources. For example, de_AT
     * gives terms_link_de and en_IE falls through to terms_link.
     */
    public static String getLocalizedTermsLink(Context c) {

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String link;
        switch (language) {
            case "fr":
                link = c.getString(R.string.terms_link_fr);
                break;
            case "de":
                link = c.getString(R.string.terms_link_de);
                break;
            case "es":
                link = c.getString(R.string.terms_link_es);
                break;
            case "it":
                link = c.getString(R.string.terms_link_it);
                break;
            case "nl":
                link = c.getString(R.string.terms_link_nl);
                break;
            case "ja":
                link = c.getString(R.string.terms_link_ja);
                break;
            case "pt":
                link = c.getString(R.string.terms_link_pt);
                break;
            case "sv":
                link = c.getString(R.string.terms_link_sv);
                break;
            case "en":
                // Only a GB country stops here. Other English countries fall through into the
                // default below.
                if (country.matches("GB")) {
                    link = c.getString(R.string.terms_link_en_rGB);
                    break;
                }
            default:
                link = c.getString(R.string.terms_link);
        }
        return link;
    }

    /**
     * Same selection for license links. For example, it_CH gives license_link_it and ko_KR gives
     * the default license_link.
     */
    public static String getLocalizedLicenseLink(Context c) {

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String link;
        switch (language) {
            case "fr":
                link = c.getString(R.string.license_link_fr);
                break;
            case "de":
                link = c.getString(R.string.license_link_de);
                break;
            case "es":
                link = c.getString(R.string.license_link_es);
                break;
            case "it":
                link = c.getString(R.string.license_link_it);
                break;
            case "nl":
                link = c.getString(R.string.license_link_nl);
                break;
            case "ja":
                link = c.getString(R.string.license_link_ja);
                break;
            case "pt":
                link = c.getString(R.string.license_link_pt);
                break;
            case "sv":
                link = c.getString(R.string.license_link_sv);
                break;
            case "en":
                if (country.matches("GB")) {
                    link = c.getString(R.string.license_link_en_rGB);
                    break;
                }
            default:
                link = c.getString(R.string.license_link);
        }
        return link;
    }

    /**
     * Same selection for editorial links. For example, nl_BE gives editorial_link_nl and en_GB
     * gives editorial_link_en_rGB.
     */
    public static String getLocalizedEditorialLink(Context c) {

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String link;
        switch (language) {
            case "fr":
                link = c.getString(R.string.editorial_link_fr);
                break;
            case "de":
                link = c.getString(R.string.editorial_link_de);
                break;
            case "es":
                link = c.getString(R.string.editorial_link_es);
                break;
            case "it":
                link = c.getString(R.string.editorial_link_it);
                break;
            case "nl":
                link = c.getString(R.string.editorial_link_nl);
                break;
            case "ja":
                link = c.getString(R.string.editorial_link_ja);
                break;
            case "pt":
                link = c.getString(R.string.editorial_link_pt);
                break;
            case "sv":
                link = c.getString(R.string.editorial_link_sv);
                break;
            case "en":
                if (country.matches("GB")) {
                    link = c.getString(R.string.editorial_link_en_rGB);
                    break;
                }
            default:
                link = c.getString(R.string.editorial_link);
        }
        return link;
    }

    /**
     * Same selection for the HTML privacy policy link. For example, sv_FI gives the Swedish
     * resource and en_CA falls through to the default.
     */
    public static String getLocalizedPrivacyPolicyHtmlLink(Context c) {

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String link;
        switch (language) {
            case "fr":
                link = c.getString(R.string.privacy_policy_html_link_fr);
                break;
            case "de":
                link = c.getString(R.string.privacy_policy_html_link_de);
                break;
            case "es":
                link = c.getString(R.string.privacy_policy_html_link_es);
                break;
            case "it":
                link = c.getString(R.string.privacy_policy_html_link_it);
                break;
            case "nl":
                link = c.getString(R.string.privacy_policy_html_link_nl);
                break;
            case "ja":
                link = c.getString(R.string.privacy_policy_html_link_ja);
                break;
            case "pt":
                link = c.getString(R.string.privacy_policy_html_link_pt);
                break;
            case "sv":
                link = c.getString(R.string.privacy_policy_html_link_sv);
                break;
            case "en":
                if (country.matches("GB")) {
                    link = c.getString(R.string.privacy_policy_html_link_en_rGB);
                    break;
                }
            default:
                link = c.getString(R.string.privacy_policy_html_link);
        }
        return link;
    }

    /**
     * Same selection for the HTML terms of use link. For example, ja_JP gives the Japanese
     * resource and ru_RU gives the default.
     */
    public static String getLocalizedTermsOfUseHtmlLink(Context c) {

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String link;
        switch (language) {
            case "fr":
                link = c.getString(R.string.terms_of_use_html_link_fr);
                break;
            case "de":
                link = c.getString(R.string.terms_of_use_html_link_de);
                break;
            case "es":
                link = c.getString(R.string.terms_of_use_html_link_es);
                break;
            case "it":
                link = c.getString(R.string.terms_of_use_html_link_it);
                break;
            case "nl":
                link = c.getString(R.string.terms_of_use_html_link_nl);
                break;
            case "ja":
                link = c.getString(R.string.terms_of_use_html_link_ja);
                break;
            case "pt":
                link = c.getString(R.string.terms_of_use_html_link_pt);
                break;
            case "sv":
                link = c.getString(R.string.terms_of_use_html_link_sv);
                break;
            case "en":
                if (country.matches("GB")) {
                    link = c.getString(R.string.terms_of_use_html_link_en_rGB);
                    break;
                }
            default:
                link = c.getString(R.string.terms_of_use_html_link);
        }
        return link;
    }

    /**
     * Same selection for license agreements. The resource names here use license_agreements, so
     * any new language needs a string under that prefix.
     */
    public static String getLocalizedLicenseAgreementHtmlLink(Context c) {

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String link;
        switch (language) {
            case "fr":
                link = c.getString(R.string.license_agreements_html_link_fr);
                break;
            case "de":
                link = c.getString(R.string.license_agreements_html_link_de);
                break;
            case "es":
                link = c.getString(R.string.license_agreements_html_link_es);
                break;
            case "it":
                link = c.getString(R.string.license_agreements_html_link_it);
                break;
            case "nl":
                link = c.getString(R.string.license_agreements_html_link_nl);
                break;
            case "ja":
                link = c.getString(R.string.license_agreements_html_link_ja);
                break;
            case "pt":
                link = c.getString(R.string.license_agreements_html_link_pt);
                break;
            case "sv":
                link = c.getString(R.string.license_agreements_html_link_sv);
                break;
            case "en":
                if (country.matches("GB")) {
                    link = c.getString(R.string.license_agreements_html_link_en_rGB);
                    break;
                }
            default:
                link = c.getString(R.string.license_agreements_html_link);
        }
        return link;
    }

    /**
     * Same selection for the forgot-username link. For example, pt_BR gives the Portuguese
     * resource because country is not checked for Portuguese.
     */
    public static String getLocalizedForgotUsernameHtmlLink(Context c) {

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String link;
        switch (language) {
            case "fr":
                link = c.getString(R.string.forgot_username_link_fr);
                break;
            case "de":
                link = c.getString(R.string.forgot_username_link_de);
                break;
            case "es":
                link = c.getString(R.string.forgot_username_link_es);
                break;
            case "it":
                link = c.getString(R.string.forgot_username_link_it);
                break;
            case "nl":
                link = c.getString(R.string.forgot_username_link_nl);
                break;
            case "ja":
                link = c.getString(R.string.forgot_username_link_ja);
                break;
            case "pt":
                link = c.getString(R.string.forgot_username_link_pt);
                break;
            case "sv":
                link = c.getString(R.string.forgot_username_link_sv);
                break;
            case "en":
                if (country.matches("GB")) {
                    link = c.getString(R.string.forgot_username_link_en_rGB);
                    break;
                }
            default:
                link = c.getString(R.string.forgot_username_link);
        }
        return link;
    }

    /**
     * Same selection for the forgot-password link. For example, es_MX gives the Spanish resource
     * and en_GB gives the en_rGB one.
     */
    public static String getLocalizedForgotPasswordHtmlLink(Context c) {

        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        String link;
        switch (language) {
            case "fr":
                link = c.getString(R.string.forgot_password_link_fr);
                break;
            case "de":
                link = c.getString(R.string.forgot_password_link_de);
                break;
            case "es":
                link = c.getString(R.string.forgot_password_link_es);
                break;
            case "it":
                link = c.getString(R.string.forgot_password_link_it);
                break;
            case "nl":
                link = c.getString(R.string.forgot_password_link_nl);
                break;
            case "ja":
                link = c.getString(R.string.forgot_password_link_ja);
                break;
            case "pt":
                link = c.getString(R.string.forgot_password_link_pt);
                break;
            case "sv":
                link = c.getString(R.string.forgot_password_link_sv);
                break;
            case "en":
                if (country.matches("GB")) {
                    link = c.getString(R.string.forgot_password_link_en_rGB);
                    break;
                }
            default:
                link = c.getString(R.string.forgot_password_link);
        }
        return link;
    }


    // this method takes the getLocale, and converts it from a getLocale formatted string
    // to the language tag understood by search suggestions.
    public static String getLocaleForSearchSuggestions(String language) {
        // The input must match a case exactly. "en_rGB" gives "en-GB", but "en" and any code with
        // a country such as "fr_FR" fall to "en-US".
        String tag;
        // A null argument makes this String switch throw a NullPointerException.
        switch (language) {
            case "fr":
                tag = "fr";
                break;
            case "de":
                tag = "de";
                break;
            case "es":
                tag = "es";
                break;
            case "it":
                tag = "it";
                break;
            case "nl":
                tag = "nl";
                break;
            case "ja":
                tag = "ja";
                break;
            // Portuguese is the one plain language code that maps to a regional tag, "pt-PT",
            // rather than to itself.
            case "pt":
                tag = "pt-PT";
                break;
            case "sv":
                tag = "sv";
                break;
            case "en_rGB":
                // this is a locale formatted string, matching the en_rGB resource suffix
                tag = "en-GB";
                break;
            // Any unlisted value, including an empty string, yields "en-US".
            default:
                tag = "en-US";
        }
        return tag;
    }
}
