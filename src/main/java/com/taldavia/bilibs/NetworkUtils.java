/*
 * Checks connectivity and sends form-encoded HTTP POST requests off the main thread, returning the
 * response body as a trimmed string. PostData and PlainPostData are AsyncTasks: each takes the
 * first string passed to execute, runs the matching private post method on a background thread,
 * and hands the result to an optional OnResult callback on the UI thread. Both post methods create
 * a new client per call and set a User-Agent built from device build fields, SDK level and the
 * default locale's display language. They shut the client's connection manager down when done, and
 * a request that throws IOException yields null.
 */
package com.taldavia.bilibs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class NetworkUtils {
    /**
     * True only if there is an active network that reports both available and connected; a null
     * active network info gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }

    public static class PostData extends AsyncTask<String, Void, String>{
        /**
         * May be null, in which case the result is dropped.
         */
        OnResult listener;

        public PostData(OnResult listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... string) {
            // Only the first execute argument is used, as the path appended to the fixed base URL;
            // any extra arguments are ignored.
            return postData(string[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread; result is null if the request threw IOException.
            if(listener!=null) listener.onResult(result);
        }
    }

    private static String postData(String urlPart) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://goto.server.example/" + urlPart);
        String result=null;

        try {
            String locale = Locale.getDefault().getDisplayLanguage();
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);
            // Sends one form field whose name and value are both the path, so a path of ab posts
            // the body ab=ab.
            nameValuePairs.add(new BasicNameValuePair(urlPart, urlPart));

            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            httppost.setHeader("User-Agent", "(" + Build.MANUFACTURER + "/" + Build.DEVICE + "/" + Build.MODEL + ")API "+Build.VERSION.SDK_INT+". Language "+locale);
            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            result= EntityUtils.toString(response.getEntity());
        } catch (IOException e) {
            // Result is still null here because it is only assigned after the body has been read;
            // the finally block shuts the client down before this return completes.
            return result;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return result.trim();
    }

    public static class PlainPostData extends AsyncTask<String, Void, String>{
        OnResult listener;

        public PlainPostData(OnResult listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... string) {
            // The first argument is used as the complete URL, with no base prepended.
            return plainPostData(string[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if(listener!=null) listener.onResult(result);
        }
    }

    private static String plainPostData(String url) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        String result=null;

        try {
            String locale = Locale.getDefault().getDisplayLanguage();
            List<NameValuePair> nameValuePairs = new ArrayList<>(3);

            // The list is left empty, so the posted form body carries no fields.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            httppost.setHeader("User-Agent", "(" + Build.MANUFACTURER + "/" + Build.DEVICE + "/" + Build.MODEL + ")API "+Build.VERSION.SDK_INT+". Language "+locale);
            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            result= EntityUtils.toString(response.getEntity());
        } catch (IOException e) {
            return result;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return result.trim();
    }

    public interface OnResult {
        void onResult(String result);
    }

}
