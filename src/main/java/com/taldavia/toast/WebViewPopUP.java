package com.taldavia.toast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * customized PopUp, with webview
 */
public class WebViewPopUP extends Dialog
{
    private Context context = null;
    private String url;
    private boolean isWebViewLoaded = false;
    /**
     * Holds the Email built from the most recent mailto link.
     */
    Email newEmail = null;
    /**
     * Shared reader for the response body; postData reassigns and closes it on each call.
     */
    private BufferedReader in = null;

    /**
     * One client instance is reused by every postData call.
     */
    private HttpClient httpclient = new DefaultHttpClient();

    /**
     * Width and height for the WebView's layout params; the style constructor never sets them, so
     * they stay 0 there.
     */
    int maxWidth, maxHight;

    public WebViewPopUP(Context context, String url, int style)
    {
        super(context, style);

        this.context = context;
        this.url = url;

        // init must run after url and the sizes are assigned, because it reads them.
        init();
    }

    public WebViewPopUP(Context context, String url, int maxWidth, int maxHight) {
        super(context);

        this.context = context;
        this.maxWidth = maxWidth;
        this.maxHight = maxHight;
        this.url = url;

        init();
    }

    /**
     * True only between onPageFinished and the next page start, load error or SSL error.
     */
    public boolean isWebViewLoaded()
    {
        return isWebViewLoaded;
    }

    private void init()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature has to be requested before content is set, and the layout must be set
        // before findViewById can return popupWindow.
        setContentView(R.layout.webview_popup);

        setCancelable(true);

        WebView popupWebview = initWebView();


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth, maxHight , 1.0f);
        popupWebview.setLayoutParams(params);

        LinearLayout popupLayout = (LinearLayout) findViewById(R.id.popupWindow);

        popupLayout.addView(popupWebview);

        // The load starts only after the view is attached to the dialog's layout.
        popupWebview.loadUrl(url);
        popupWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH );

    }


    private WebView initWebView()
    {
        WebView popupWebview = new WebView(getContext() );



        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth, maxHight , 1.0f);
        popupWebview.setLayoutParams(params);

        popupWebview.setInitialScale(99);

        popupWebview.setVerticalScrollBarEnabled(false);
        popupWebview.setHorizontalScrollBarEnabled(false);

        popupWebview.getSettings().setJavaScriptEnabled(true);
        popupWebview.getSettings().setDomStorageEnabled(true);
        popupWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH );
        // Every load goes to the network instead of using cached copies.
        popupWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        popupWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH );

        // handle links opened inside the popup
        popupWebview.setWebViewClient(new WebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true stops the WebView from loading the URL itself; only the final
                // branch defers to the default.
                boolean ret = true;
                if (url.contains("closetoast"))
                {
                    dismiss();
                }


                else if (url.contains("mailto:"))
                {
                    String mail = url.substring(url.indexOf(":")+1);
                    Log.i("toastsend", "mail returned "+mail);
                    newEmail = new Email(mail, " ", " ", false);
                    newEmail.send(getContext());
                    dismiss();

                }
                else if(url.contains("http:"))
                {
                    Log.i("toastsend", "http returned "+url);
                    Intent goToMarket = null;

                    // These links are sent as a POST in the background; the dialog is dismissed
                    // right away, and the callback uses the stored context.
                    if (url.startsWith("http://goto"))
                    {
                        new PostData(new OnResult() {
                            @Override
                            public void onResult(String url) {
                                // postData gives null when the request failed, in which case
                                // nothing is opened.
                                if (url != null) {
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    context.startActivity(goToMarket);
                                }
                            }
                        }).execute(url);

                    } else {
                        goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(goToMarket);
                    }
                    dismiss();

                }
                else if (url.contains("goto:"))
                {
                    //Need to delete the "goto:" part
                    String urlGoTo = url.substring(url.indexOf(":")+1);
                    Log.i("toastsend", "http returned "+url);
                    // Reached only when the URL has no http: substring, for example
                    // goto:market-uri, which opens market-uri.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(urlGoTo));
                    context.startActivity(goToMarket);
                    dismiss();
                }
                else
                {
                    // An https URL lands here, because https: does not contain the substring
                    // http:.
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                isWebViewLoaded = false;

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                isWebViewLoaded = true;
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                isWebViewLoaded = false;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                isWebViewLoaded = false;
                super.onReceivedSslError(view, handler, error);
            }
        });

        return popupWebview;
    }

    /**
     * Blocking network call that PostData runs on a worker thread. It returns null on a protocol
     * or I/O failure; otherwise it joins the body lines without separators and trims them, so a
     * body of "a\nb\n" gives "ab".
     */
    public String postData(String getUrl) {
        String result = null;
        StringBuffer sb = new StringBuffer();
        // Create a new Post request
        HttpPost httppost = new HttpPost(getUrl);

        try {
            Locale.getDefault().getDisplayLanguage();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            // The form body is empty, since no pairs are added to the list.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));




                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);

             /*
            * Checking response
            */
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                String line = "";

                try {
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    // The reader is closed even if readLine throws; that IOException is then
                    // caught below and null is returned.
                    if (in != null) {
                        in.close();
                    }
                }


        }catch (ClientProtocolException e)
        {
            return result;
        } catch (IOException e) {
            return result;
        }

        return sb.toString().trim();
    }

    /**
     * Runs postData in doInBackground and hands its result to the listener in onPostExecute, which
     * AsyncTask runs on the UI thread.
     */
    public class PostData extends AsyncTask<String, Void, String>
    {

        OnResult listener;

        public PostData(OnResult listener)
        {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... urls)
        {
            // Only the first URL passed to execute is used.
            return postData(urls[0] );
        }

        protected void onPostExecute(String result)
        {
            if(listener != null)
                listener.onResult(result);
        }
    }

   /**
    * Receives the URL to open, or null when the POST failed.
    */
   public interface OnResult
   {
       public void onResult(String url);
   }

}
