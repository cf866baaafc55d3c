/*
 * Fetches a promotional HTML page by form POST, saves it in the app's files directory, shows it in
 * a WebView, downloads the files that the page's links list, and can present the page in a
 * fullscreen dialog. Running the task POSTs the game, language, device and screen width, writes
 * the trimmed reply to applicationName.html and loads it on the UI thread; with no network it
 * loads a copy saved earlier. The WebViewClient intercepts each navigation the page requests: goto
 * links are resolved through NetworkUtils and opened as a view intent, and other links go to
 * DownloadFiles. DownloadFiles fetches the listed files, marks the banners ready, reloads the page
 * and calls the listener. showBanners only shows the dialog once a page load has finished.
 */
package com.taldavia.bilibs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * Its network work runs on a background thread through AsyncTask, which allows execute to be
 * called only once per instance.
 */
public class Banners extends AsyncTask<Void, Void, Void> {

	/**
	 * Receives pageLoaded after banner files have been fetched, or right away when offline and a
	 * saved page exists; the plain online load does not call it.
	 */
	private OnBannersLoadListener myListener;
	private Context context=null;
	private Activity myActivity=null;
	private WebView webView=null;
	/**
	 * Set by DownloadFiles once at least one file pair was found; while it is false, non-goto
	 * navigations start a new download pass.
	 */
	private boolean bannersReady=false;
	/**
	 * Set by onPageFinished and cleared by load errors; showBanners shows its dialog only while
	 * this is true.
	 */
	private boolean isWebViewLoaded=false;
	private Dialog dialog=null;
	private int style=-1;
	private final String applicationName;
	public static final String PREFS_PRIVATE = "PREFS_PRIVATE";
	private final SharedPreferences sharedPreferences;
	private final SharedPreferences.Editor editor;
	/**
	 * Nothing resets this once a pair has been processed, so later passes keep bannersReady true
	 * even if they find no pairs.
	 */
	boolean hasSomeBanner;

	/**
	 * Matches each (ORAZ)path(MD5)hash pair; each group runs up to the next '(', so the last hash
	 * runs to the end of the URL.
	 */
	final static Pattern URL_PATTERN = Pattern.compile("\\(ORAZ\\)([^(]+)\\(MD5\\)([^(]+)");
	final static Pattern POCZ_PATTERN = Pattern.compile("^promo://([^(]+)");

	/**
	 * The context must be an Activity, because it is cast for the WebView, for UI-thread posting
	 * and for the display width; the WebView is built here so it exists before the task runs.
	 */
	public Banners(Context context, final String applicationName) {
		this.context=context;
		this.myActivity=(Activity)context;
		this.applicationName=applicationName;
		sharedPreferences = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		initWebView();
	}		

	public void setOnPageFinishedListener(OnBannersLoadListener listener) {
		this.myListener=listener;
	}

	/**
	 * A style above -1 is applied as the dialog's window animation in showBanners.
	 */
	public Banners(Context context, final String applicationName, int style) {
		this(context, applicationName);
		this.style=style;
	}

	public Banners(Context context, String applicationName,
			boolean largeScreen) {
		this(context, applicationName);
	}

	/**
	 * Caching is switched off so each load rereads the content rather than a cached copy.
	 */
	private void initWebView(){
		webView=new WebView(myActivity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false); 

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			// Always returns true, so the WebView never follows a link itself. Goto links with
			// network are POSTed through PlainPostData and the returned string is opened as a view
			// intent; any other link is handed to DownloadFiles until banners are ready.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url){
				Log.i("MAIN", "shouldOverrideUrlLoading "+url);
				if(url.startsWith("http://goto") && NetworkUtils.isNetworkAvailable(context) ){
					Log.i("MAIN", "shouldOverrideUrlLoading MARKET");
					new NetworkUtils.PlainPostData(new NetworkUtils.OnResult() {

						@Override
						public void onResult(String result) {
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
							context.startActivity(goToMarket);
						}
					}).execute(new String[] {url});
				}else{
					if(!bannersReady){
						new DownloadFiles().execute(new String[] {url});													
					}
				}
				return true;
			}

			// Any load error clears the loaded flag, so showBanners will not display a page that
			// failed.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				isWebViewLoaded=false;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			// The default handling cancels the load, and the flag is cleared so the dialog stays
			// hidden.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				isWebViewLoaded=false;
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onPageFinished(WebView view, final String url) {
				isWebViewLoaded=true;
				super.onPageFinished(view, url);
				// Injected after each finished load so that the body fills the view's height and
				// its content is not clipped.
				view.loadUrl("javascript:document.body.style.height='100%';document.body.style.overflow='visible';");
			}
		});


	}

	/**
	 * Builds a new fullscreen, cancelable dialog on each call; if the page has not finished
	 * loading or has failed, nothing is shown and the caller must call again later.
	 */
	public void showBanners() {

		dialog=new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if(style>-1)dialog.getWindow().getAttributes().windowAnimations = style;

		dialog.setContentView(getWebView());
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The width is 80% of the display width in whole pixels, e.g. a width of 1080 gives
		// 8*1080/10 = 864; the height follows the content.
		dialog.getWindow().setLayout(8 * ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() /10 , ViewGroup.LayoutParams.WRAP_CONTENT);
		if(isWebViewLoaded){
			dialog.show();	
		}
	}

	/**
	 * A view can have only one parent, so the WebView is detached from an earlier dialog before it
	 * is reused.
	 */
	public WebView getWebView(){
		if (webView.getParent() != null){
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		return webView;
	}

	/**
	 * Saves url+img under the files directory at the same relative path img. The download is
	 * skipped when the file exists and the string stored for its name equals md5; no hash of the
	 * file content is computed.
	 */
	private void downloadFile(String url, String img, String md5) {

		String file=context.getFilesDir().toString()+File.separator+img;
		// The directory part of the target path is created with mkdirs before writing; imageName
		// is the last path segment and serves as the preferences key.
		String dirStructrure=file.subSequence(0, file.lastIndexOf("/")).toString();
		String imageName=(img).subSequence(img.lastIndexOf("/")+1, img.length()).toString();

		// The canonical-path check rejects img values such as ../x that would resolve outside the
		// files directory; nothing is downloaded for them.
		if(!isInsideFilesDir(new File(file))){
			Log.e("MAIN", "img = "+img+" outside files dir");
			return;
		}

		if(new File(file).exists() && isFileTheSame(imageName,md5)){
			Log.i("MAIN", "img = "+img+" juz sciagniety");
		}else{
			try {
				// The whole body is read byte by byte into a growable buffer and written in one
				// go, so the file is only created after the read has succeeded.
				URL imageUrl = new URL(url+img);
				new File(dirStructrure).mkdirs();
				URLConnection ucon = imageUrl.openConnection();
				InputStream is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				bis.close();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(baf.toByteArray());
				fos.close();
				// The hash is recorded only after a successful write, so a failed download leaves
				// no record and is tried again on the next pass.
				editor.putString(imageName, md5);
				editor.commit();
				Log.i("MAIN", "img = "+img+" sciagam");
			} catch (IOException e) {
				Log.d("ImageManager", "Error: " + e);
			}
		}
	}

	/**
	 * The trailing separator on the base keeps a sibling such as files2 from passing the prefix
	 * test, and canonical paths resolve .. segments and links; any I/O error counts as outside.
	 */
	private boolean isInsideFilesDir(File target) {
		try {
			String base = context.getFilesDir().getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean isFileTheSame(String imageName, String md5) {
		return sharedPreferences.getString(imageName, "").equals(md5);
	}

	public boolean isBannersReady(){
		return bannersReady;
	}

	/**
	 * Sends seven form fields: device is DEVICE and MODEL joined with all whitespace removed, and
	 * resolution is the display width in pixels. Returns the trimmed response body, or null if the
	 * request threw an IOException.
	 */
	private String postWebBaners(){
		String htmlText=null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://crosspromo.example/");
		try {
			String language = Locale.getDefault().getLanguage();

			String deviceModel = Build.DEVICE+Build.MODEL;
			deviceModel=deviceModel.replaceAll("\\s","");

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("game", applicationName));
			nameValuePairs.add(new BasicNameValuePair("language", language));
			nameValuePairs.add(new BasicNameValuePair("user_id","noID"));
			nameValuePairs.add(new BasicNameValuePair("device",deviceModel));
			nameValuePairs.add(new BasicNameValuePair("system","android"));
			nameValuePairs.add(new BasicNameValuePair("autostart","true"));
			nameValuePairs.add(new BasicNameValuePair("resolution",""+myActivity.getWindowManager().getDefaultDisplay().getWidth()));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			httppost.setHeader("Content-Type","application/x-www-form-urlencoded");
			httppost.setHeader("User-Agent","("+Build.MANUFACTURER+"/"+Build.DEVICE+"/"+Build.MODEL+")API "+Build.VERSION.SDK_INT+". Language "+language);
			HttpResponse response = httpclient.execute(httppost);
			htmlText=EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			htmlText=htmlText.trim();
		} catch (IOException e) {
		}
		return htmlText;
	}

	/**
	 * When online, it POSTs, writes the reply to applicationName.html (MODE_PRIVATE replaces the
	 * earlier contents) and loads that file. If the POST failed, the null reply makes the write
	 * throw; that exception is caught and the existing file, if any, is still loaded. When
	 * offline, it loads the saved file only if it exists, and notifies the listener first.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		if(NetworkUtils.isNetworkAvailable(context)){
			String htmlText=postWebBaners();
			Log.i("MAIN", "htmlText = "+htmlText);

			try {
				byte[] bytes = htmlText.getBytes();
				FileOutputStream fos = myActivity.openFileOutput(applicationName+".html", Context.MODE_PRIVATE);
				fos.write(bytes);
				Log.i("MAIN", "zapis : "+bytes);
				fos.close();	
			} catch (Exception e) {
				e.printStackTrace();
			}

			// WebView calls and the caller's listener belong on the UI thread.
			myActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("file://"+context.getFilesDir().toString()+"/"+applicationName+".html");
				}
			});
		}else{

			String file=context.getFilesDir().toString()+File.separator+applicationName+".html";
			if(new File(file).exists()){
				myActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (myListener != null){
							myListener.pageLoaded();
						}

						webView.loadUrl("file://"+context.getFilesDir().toString()+"/"+applicationName+".html");
					}
				});
			}
		}
		return null;
	}

	private class DownloadFiles extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			// Missing or empty URLs are only logged.
			if(params.length>0 && params[0].length()>0){
				Matcher m = POCZ_PATTERN.matcher(params[0]);
				if (m.find()) {
					String myUrl="http://"+m.group(1);
					Log.i("MAIN", "url=http://"+m.group(1));
					// The pair scan starts again from the beginning of the same URL, independent
					// of the base match.
					m = URL_PATTERN.matcher(params[0]);
					while (m.find()) {
						String img=m.group(1);
						String md5=m.group(2);
						downloadFile(myUrl, img, md5);
						hasSomeBanner=true;
					}
					// With zero pairs this takes hasSomeBanner's earlier value, so a URL without
					// pairs reloads nothing unless an earlier pass found some.
					bannersReady=hasSomeBanner;
					if(bannersReady){
						myActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								webView.loadUrl("file://"+context.getFilesDir().toString()+"/"+applicationName+".html");
								if (myListener != null){
									myListener.pageLoaded();
								}
							}
						});
					}
				}else{
					Log.e("MAIN", "Error shouldOverrideUrlLoading : wrong pattern");
				}				
			}else{
				Log.e("MAIN", "Error shouldOverrideUrlLoading : no url or no banners");
			}
			return null;
		}

	}	

}
