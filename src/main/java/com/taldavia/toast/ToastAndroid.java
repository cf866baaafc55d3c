/*
 * Fetches a message description from a server, caches it in a private file and shows it as a
 * native alert or a web popup. The constructor starts the task: doInBackground posts device
 * details and writes the response to a file named after the package, then onPostExecute calls
 * prepareToast. prepareToast parses that file, compares its ID with SharedPreferences and builds
 * the dialog. The host then calls showToast, which shows it only when something was built, it
 * wasn't yet shown for the current ID and the current time lies inside the parsed date window.
 * Shared state lives in instance fields and in the preference keys "ID" and "toastShowed".
 */
package com.taldavia.toast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The class body is its own AsyncTask; the nested GetData and PostData tasks reuse its HttpClient
 * and its reader field.
 */
public class ToastAndroid extends AsyncTask<Void, Void, Void> {

	// name of the shared preferences file
	private static final String PREFS_PRIVATE = "PREFS_PRIVATE_TOAST";
	private static final String URL = "http://toast.example/";
	private static final String TOAST_VERSION = "1.0.0";

	private Context context = null;
	private HttpClient httpclient = new DefaultHttpClient();
	/**
	 * Reassigned by every postData and getData call and closed when that read ends.
	 */
	private BufferedReader in = null;
	/**
	 * Sent as the version form field; the constructor sets it to a fixed text.
	 */
	private String version;
	private Dialog dialog = null;
	/**
	 * Package name with dots turned into underscores; it is both the bundle form value and the
	 * cache file name.
	 */
	private String bundle;
	private WebViewPopUP webViewPopUp = null;
	private Email newEmail = null;
	/**
	 * Set to true only by buildAlertDialog or buildWebView once something exists to show.
	 */
	private boolean toastReady;
	/**
	 * Mirrors the persisted toastShowed preference, so a restart doesn't show the same message
	 * again until the ID grows or clearSharedPref runs.
	 */
	private boolean toastShowed;
	private AlertDialog alertDialog = null;
	/**
	 * Display window set by getDate; both stay null until prepareToast reaches getDate.
	 */
	private Date dateFrom = null;
	private Date dateTo = null;
	private SharedPreferences sharedPreferences;
	private Editor editor;
	private NodeList nodes;
	/**
	 * Screen size in pixels, taken once at construction and sent to the server.
	 */
	private int height;
	private int width;

	public ToastAndroid(Context context, String packageName) {
		this.context = context;
		version = "app_version";
		// Example: "com.a.b" becomes "com_a_b".
		bundle = packageName.replaceAll("\\.", "_");

		sharedPreferences = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		toastShowed = sharedPreferences.getBoolean("toastShowed", false);

		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		Log.i("toastsend", "init Toast apname " + packageName);

		// Starts the background fetch at once. prepareToast runs only when it finishes, so a
		// showToast call before then does nothing because toastReady is still false.
		execute();
	}

	private void prepareToast() {
		String filename = context.getFilesDir().toString() + File.separator + bundle;

		// The file exists only if some earlier doInBackground wrote a response, possibly in a
		// previous launch, so a cached message is still used while offline.
		if (!new File(filename).exists()) {
			toastReady = false;
			return;
		}

		Element toastElementDesc = null;

		// XMLfromFile returns null when parsing fails; the NullPointerException that follows is
		// caught here along with any other failure.
		try {
			nodes = XMLfromFile(filename).getElementsByTagName("TOAST");
		} catch (Throwable e) {
			Log.i("error", "nie ma noda e " + e);
			toastReady = false;
			return;
		}

		// Only the first TOAST element is used; without one, nothing is built.
		toastElementDesc = (Element) nodes.item(0);

		if (toastElementDesc == null) {
			return;
		}

		int id;
		// A missing ID gives "" from getValue, which parseInt rejects, so the file is skipped.
		try {
			id = Integer.parseInt(getValue(toastElementDesc, "ID").trim());
		} catch (NumberFormatException e) {
			Log.e("error", "ID " + e);
			return;
		}

		// The stored ID defaults to 0. Example: stored 3 and file 5 resets the shown flag and
		// stores 5; stored 5 and file 5 keeps the flag; stored 7 and file 5 skips the file. With
		// the default of 0, a negative ID is skipped.
		if (sharedPreferences.getInt("ID", 0) <= id) {
			if (sharedPreferences.getInt("ID", 0) < id) {
				clearSharedPref();
				editor.putInt("ID", id);
				editor.commit();
			}
		} else {
			Log.e("error", "nie moge sparsowac xmla gdyz jest nulem");
			return;
		}

		// Dates are read before the message type is chosen, so the window applies to both kinds.
		getDate(toastElementDesc);

		NodeList nodeListData = toastElementDesc.getElementsByTagName("JAVASCRIPTMESSAGE");
		NodeList nodeListDataNative = toastElementDesc.getElementsByTagName("NATIVEMESSAGE");

		// NATIVEMESSAGE takes precedence: when both kinds are present, only the alert dialog is
		// built.
		if (nodeListDataNative.getLength() > 0) {
			buildAlertDialog(toastElementDesc);
		} else if (nodeListData.getLength() > 0) {
			buildWebView(toastElementDesc);
		} else {
			Log.e("error", " nie ma zadnego noda lub blad odczytu");
			return;
		}
	}

	private void getDate(Element toastElementDesc) {
		// Both start at the current instant. If DATEFROM or DATETO is missing or malformed, dateTo
		// stays at or before the time showToast runs, and isDate returns false.
		dateFrom = new Date();
		dateTo = new Date();
		try {
			// Parsed with the device's default time zone and locale.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			dateFrom = formatter.parse(getValue(toastElementDesc, "DATEFROM"));
			dateTo = formatter.parse(getValue(toastElementDesc, "DATETO"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private boolean isDate() {
		Date currentDate = new Date(System.currentTimeMillis());
		if (dateFrom != null && dateTo != null) {
			// Both bounds are exclusive: at exactly dateFrom or dateTo, nothing is shown.
			if (currentDate.after(dateFrom) && currentDate.before(dateTo)) {
				return true;
			}
		}

		return false;
	}

	private void buildAlertDialog(Element toastElementDesc) {
		// build NATIVEBUTTON
		NodeList nodeListButtonNative = toastElementDesc.getElementsByTagName("NATIVEBUTTON");

		// Without any NATIVEBUTTON, no dialog is built and toastReady keeps its earlier value.
		if (nodeListButtonNative.getLength() > 0) {
			alertDialog = new AlertDialog.Builder(context).create();

			alertDialog.setTitle(getValue(toastElementDesc, "NATIVEMESSAGETITLE").trim());
			alertDialog.setMessage(getValue(toastElementDesc, "NATIVEMESSAGETEXT").trim());

			// Every button element is passed on, but addAllertButton acts only on the first three.
			for (int i = 0; i < nodeListButtonNative.getLength(); i++) {
                addAllertButton(nodeListButtonNative, i);
            }

			toastReady = true;
		}
	}

	/**
	 * Maps button positions onto the dialog's three slots: index 0 to setButton (positive), 1 to
	 * setButton3 (neutral) and 2 to setButton2 (negative). Higher indexes get no button.
	 */
	private void addAllertButton(NodeList nodeListButtonNative, int indexOfButton) {
        // Final so the click listener can capture this button's own element.
        final Element toastElementFinal = (Element) nodeListButtonNative.item(indexOfButton);
        if(indexOfButton == 0) {
            alertDialog.setButton(getValue(toastElementFinal, "NATIVEBUTTONTEXT").trim(), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buttonAction(toastElementFinal);
                }
            });
        }else if(indexOfButton == 1){
            alertDialog.setButton3(getValue(toastElementFinal, "NATIVEBUTTONTEXT").trim(), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buttonAction(toastElementFinal);
                }
            });
        }else if(indexOfButton == 2){
            alertDialog.setButton2(getValue(toastElementFinal, "NATIVEBUTTONTEXT").trim(), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buttonAction(toastElementFinal);
                }
            });
        }
    }

    private void buttonAction(Element toastElementFinal){
        String returnedValue = getValue(toastElementFinal, "NATIVEBUTTONACTION").trim();
        if (!returnedValue.isEmpty()) {
            // For a goto action with a network, the text after the first colon is the target. If
            // it matches the prefix tested below, GetData fetches it and the response body is
            // opened as a URI; otherwise the target itself is opened.
            if (returnedValue.startsWith("goto:") && isNetworkAvailable()) {
                String http = returnedValue.substring(returnedValue.indexOf(":") + 1);
                if (http.startsWith("http://goto")) {
                    new GetData(new OnResult() {
                        @Override
                        public void onResult(String result) {
                            // Null means getData failed. A failure to start the activity is
                            // swallowed, so a bad fetched URI does not crash the click.
                            if (result != null) {
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(result));
                                try {
                                    context.startActivity(goToMarket);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }).execute(http);
                } else {
                    Log.i("toastsend", "http returned " + http);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(http));
                    context.startActivity(goToMarket);
                }
            }
            // For mailto, the text after the colon becomes the single recipient of a plain-text
            // email whose subject and body are a single space.
            if (returnedValue.startsWith("mailto:") && isNetworkAvailable()) {
                String mail = returnedValue.substring(returnedValue.indexOf(":") + 1);
                newEmail = new Email(mail, " ", " ", false);
                newEmail.send(context);
            } else {
                Log.e("Toast", " nie ma linka go to " + returnedValue);
            }
        }
    }

	private void buildWebView(Element toastElementDesc) {
		// A missing or non-numeric width or height makes parseInt throw NumberFormatException,
		// which prepareToast does not catch.
		webViewPopUp = new WebViewPopUP(context, getValue(toastElementDesc, "JAVASCRIPTADDRESS"), Integer.parseInt(getValue(toastElementDesc, "JAVASCRIPTWINDOWWIDTH")), Integer.parseInt(getValue(toastElementDesc, "JAVASCRIPTWINDOWHEIGHT")));

		toastReady = true;
	}

	/**
	 * Lets the current message be shown again; prepareToast calls it when a newer ID arrives.
	 */
	public void clearSharedPref() {
		toastShowed = false;
		editor.putBoolean("toastShowed", toastShowed);
		editor.commit();
	}

	public void showToast() {
		Log.i("toastsend", "toastReady " + toastReady + " toastShowed " + toastShowed + " isDate() " + isDate());
		if (toastReady && !toastShowed && isDate()) {
			if (dialog != null) {
				editor.putBoolean("toastShowed", true);
				editor.commit();
				toastShowed = true;
				dialog.show();
			} else if (alertDialog != null) {
				// For the alert dialog, the shown flag is persisted before show is called.
				editor.putBoolean("toastShowed", true);
				editor.commit();
				toastShowed = true;
				alertDialog.show();
			} else if (webViewPopUp != null) {
				// The popup needs a network and a finished page load. If either is missing,
				// nothing is recorded, so a later showToast call can try again.
				if (isNetworkAvailable() && webViewPopUp.isWebViewLoaded()) {
					webViewPopUp.show();
					editor.putBoolean("toastShowed", true);
					editor.commit();
					toastShowed = true;
				}
			}
		}
	}

	private final Document XMLfromFile(String filename) {

		Document doc = null;

		StringBuffer buffer = new StringBuffer();

		// Decodes the whole file as UTF-8 one character at a time; after an I/O error, whatever
		// was read is still handed to the parser.
		try {
			FileInputStream fis = new FileInputStream(filename);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
				buffer.append((char) ch);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		// keep external entities out of the downloaded XML; not every parser knows these features
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			Log.i("toastsend", "XML parse error: " + e.getMessage());
		}
		dbf.setExpandEntityReferences(false);

		try {

			DocumentBuilder db = dbf.newDocumentBuilder();

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(buffer.toString()));
			doc = db.parse(is);

		} catch (ParserConfigurationException e) {
			Log.i("toastsend", "XML parse error: " + e.getMessage());

		} catch (SAXException e) {
			Log.i("toastsend", "Wrong XML file structure: " + e.getMessage());

		} catch (IOException e) {
			Log.i("toastsend", "I/O exeption: " + e.getMessage());

		}
		// Null when any parse step fails, which callers must handle.
		return doc;
	}

	/**
	 * Returns the value of the node's first direct text child. It returns "" for a null node, a
	 * node without children, or one whose children hold no plain text node; CDATA sections are a
	 * separate node type and are not matched.
	 */
	private final String getElementValue(Node elem) {
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	private String getValue(Element item, String tagName) {
		// Searches all descendants, so the first match in document order wins, even a deeply
		// nested one.
		NodeList n = item.getElementsByTagName(tagName);
		return this.getElementValue(n.item(0));
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// Both available and connected are required.
		return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
	}

	/**
	 * Posts nine form fields describing the app and device to URL. Returns the trimmed response
	 * body, or null on any protocol or I/O error.
	 */
	private String postData(String bundle) {
		StringBuffer sb = new StringBuffer("");
		HttpPost httppost = new HttpPost(URL);
		try {
			String language = Locale.getDefault().getDisplayLanguage();
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("bundle", bundle));
			nameValuePairs.add(new BasicNameValuePair("system", "android"));
			nameValuePairs.add(new BasicNameValuePair("language", language));

			// user_id is always sent as 0.
			nameValuePairs.add(new BasicNameValuePair("user_id", "0"));
			nameValuePairs.add(new BasicNameValuePair("device", Build.MANUFACTURER + "/" + Build.DEVICE));
			nameValuePairs.add(new BasicNameValuePair("width", "" + width));
			nameValuePairs.add(new BasicNameValuePair("height", "" + height));
			nameValuePairs.add(new BasicNameValuePair("version", "" + version));
			nameValuePairs.add(new BasicNameValuePair("toastversion", TOAST_VERSION));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);

			in = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			String line = "";
			Log.i("toastsend", "in " + in);
			try {
				// Lines are joined without separators, so line breaks in the response are dropped.
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		String output = sb.toString();
		Log.i("toastsend", "output " + output);
		return output.trim();
	}

	/**
	 * GET counterpart of postData, with the same handling: body lines joined and trimmed, null on
	 * failure.
	 */
	private String getData(String http) {
		StringBuffer sb = new StringBuffer("");
		HttpGet httpget = new HttpGet(http);
		try {
			HttpResponse response = httpclient.execute(httpget);

			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			String line = "";
			try {
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return sb.toString().trim();
	}

	/**
	 * Runs on the UI thread after doInBackground, whether or not a new file was written.
	 */
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		prepareToast();
	};

	@Override
	protected Void doInBackground(Void... params) {
		// Offline, nothing is fetched, and prepareToast then reads whatever file an earlier run
		// left.
		if(isNetworkAvailable()){
			String data = postData(bundle);
			// A null response leaves the old file untouched. A non-null one, even empty, replaces
			// it, since MODE_PRIVATE overwrites.
			if (data != null) {
				try {
					OutputStreamWriter outputCon = new OutputStreamWriter(context.getApplicationContext().openFileOutput(bundle, Context.MODE_PRIVATE));

					outputCon.write(data);
					outputCon.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Runs getData off the UI thread and passes the result, possibly null, to the listener on the
	 * UI thread; buttonAction uses it to resolve goto targets.
	 */
	public class GetData extends AsyncTask<String, Void, String> {

		OnResult listener;

		public GetData(OnResult listener) {
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... params) {
			return getData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (listener != null) {
				listener.onResult(result);
			}
		}

	}

	/**
	 * Same pattern as GetData, wrapping postData.
	 */
	public class PostData extends AsyncTask<String, Void, String> {

		OnResult listener;

		public PostData(OnResult listener) {
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... params) {
			return postData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (listener != null) {
				listener.onResult(result);
			}
		}

	}

	/**
	 * Receives a task's body text, or null when the request failed.
	 */
	public interface OnResult {
		public void onResult(String data);
	}
}
