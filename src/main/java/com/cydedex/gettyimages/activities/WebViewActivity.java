/*
 * Runs an OAuth implicit-grant sign-in inside a WebView. onCreate first logs out any stored
 * session, then loads the authorization URL with the device language as Accept-Language. The
 * WebView client checks every navigation. A URL outside the whitelist is logged to analytics and
 * closes the screen. A whitelisted URL that carries a token stores the login, announces the
 * sign-in on the event bus, clears cookies and finishes. SSL errors are logged, and an invalid
 * certificate opens a dialog that offers a store update for the WebView or browser package, chosen
 * by SDK level.
 */
package com.cydedex.gettyimages.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydedex.androidconnect.events.CurrentCustomerRequestEvent;
import com.cydedex.androidconnect.events.SignInResponseEvent;
import com.cydedex.androidconnect.events.SignOutEvent;
import com.cydedex.androidconnect.utilities.LoginStorageUtils;
import com.cydedex.androidconnect.utilities.OAuthUrlParserUtility;
import com.cydedex.androidconnect.utilities.ServerAddressUtility;
import com.cydedex.gettyimages.GettyLoginUtils;
import com.cydedex.gettyimages.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Host used in the redirect_uri of the authorization URL.
     */
    final String redirectUriHost = "www.signin-redirect.example";
    final String clientId = "YOUR_CLIENT_ID";
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * checkForWebViewAndChromeVersions sets exactly one of these, and it picks both the dialog
     * message and the store package.
     */
    boolean mustUpdateChrome = false;
    boolean mustUpdateWebView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Clears any stored login before a new sign-in starts, and the sign-out event lets other
        // subscribers react.
        GettyLoginUtils.logOut(this);
        EventBus.getDefault().post(new SignOutEvent());


        setContentView(R.layout.activity_web_view);
        WebView webview = (WebView)findViewById(R.id.webview_signin);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        String signInDomain = ServerAddressUtility.resolve(getString(R.string.sign_in_host));

        checkForWebViewAndChromeVersions();

        WebViewClient client = new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // For a URL outside the whitelist, its scheme, host and authority are logged under
                // the begin-checkout event and the screen closes; returning true below stops the
                // WebView from loading it.
                if(!OAuthUrlParserUtility.checkUrlAgainstWhiteList(url)){
                    Uri rawUri = Uri.parse(url);

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, rawUri.getScheme());
                    bundle.putString(FirebaseAnalytics.Param.DESTINATION, rawUri.getHost());
                    bundle.putString(FirebaseAnalytics.Param.LOCATION, rawUri.getAuthority());
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);

                finish();
                }
                else {
                    // The token is parsed against the redirect host resource string. A null result
                    // means the page belongs to the sign-in flow and keeps loading.
                    String token = OAuthUrlParserUtility.parseTokenFromUrl(url, getApplicationContext().getString(R.string.redirect_uri_host));
                    if(token != null)
                    {
                        // The same token is stored for both values.
                        LoginStorageUtils.saveLogin(getApplicationContext(),token,token);
                        EventBus.getDefault().post(new SignInResponseEvent(true, 200, ""));

                        EventBus.getDefault().post( new CurrentCustomerRequestEvent(token, this));

                        mFirebaseAnalytics.logEvent("SIGN_IN_SUCCESS", new Bundle());

                        // Cookies are wiped once the token is stored, so the next sign-in starts
                        // without the old web session. Before Lollipop, the older call is used.
                        CookieManager cookieManager = CookieManager.getInstance();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                            cookieManager.removeAllCookie();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            cookieManager.removeAllCookies(null);
                        }

                        finish();
                    }
                    // The default WebViewClient returns false here, so whitelisted pages keep
                    // loading in the WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                mFirebaseAnalytics.logEvent("SIGN_IN_SSL_ERROR", new Bundle());

                // an invalid certificate usually means the system WebView or Chrome is outdated
                if(error.getPrimaryError() == SslError.SSL_INVALID) {

                    // Other SSL error types are only logged.
                    showSslDialogWithPlayStoreLink();
                }

                // The default handling cancels the load, so a page with an SSL error does not
                // proceed.
                super.onReceivedSslError(view,handler,error);
            }

        };
        webview.setWebViewClient(client);

        // response_type=token asks for the token in the redirect URL itself, which
        // shouldOverrideUrlLoading reads.
        String url = signInDomain+"/oauth2/auth/?response_type=token&client_id="+ clientId +"&redirect_uri=" + "https://" + redirectUriHost ;

        Map<String, String> extraHeaders = new HashMap<>();
        // Sends only the language code, such as "en", without a region.
        extraHeaders.put("Accept-Language", Locale.getDefault().getLanguage());

        webview.loadUrl(url,extraHeaders);
    }

    private void showSslDialogWithPlayStoreLink()
    {
//TODO implement style quide for strings
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String message;
        if(mustUpdateChrome)
        {
            message = getString(R.string.ssl_sign_in_error_chrome);
        }
        else
        {
            message = getString(R.string.ssl_sign_in_error_webview);
        }


        String appPackageName = (mustUpdateChrome) ? "com.android.chrome" : "com.google.android.webview";
        String appPackageName2 = appPackageName.concat("&hl=").concat(Locale.getDefault().getLanguage());

        final WebViewActivity activity = this;
        builder.setTitle("")
                .setMessage(message)
                .setPositiveButton(R.string.ssl_prompt_update, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton){
                        final String appPackageName = (mustUpdateChrome) ? "com.android.chrome" : "com.google.android.webview";
                        try {
                            // Opens the store app's page for the chosen package. If no app handles
                            // market: URIs, the store's web page opens instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        dialog.dismiss();
                        // Closes the sign-in screen after sending the user to the store.
                        finish();

                        mFirebaseAnalytics.logEvent("SIGN_IN_SSL_UPDATE_BTN_PRESSED", new Bundle());



                }})
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton){

                        // Cancel repeats the logout and sign-out event from onCreate, then closes
                        // the screen.
                        GettyLoginUtils.logOut(activity);
                        EventBus.getDefault().post(new SignOutEvent());


                        dialog.dismiss();

                        mFirebaseAnalytics.logEvent("SIGN_IN_SSL_CANCEL_BTN_PRESSED", new Bundle());
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void checkForWebViewAndChromeVersions(){
        // Chooses from the SDK level alone, not from installed versions: below N it names the
        // WebView package, and from N on it names the browser package.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            mustUpdateWebView = true;
        }
        else
        {
            mustUpdateChrome = true;
        }
    }
}
