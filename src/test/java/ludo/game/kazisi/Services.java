package ludo.game.kazisi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldavia.bilibs.Banners;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import standin.ServicesServer;

/**
 * A test rule that runs the stand-in of the maker's services (stubs/standin) on a temporary folder
 * for the length of one test, plus the few steps the tests share.
 */
public class Services extends ExternalResource
{
	private final TemporaryFolder folder = new TemporaryFolder();
	private ServicesServer server;

	@Override
	protected void before() throws Throwable
	{
		folder.create();
		// Port 80 may be held for a moment by another test run on this machine: wait for it.
		long end = System.currentTimeMillis() + 120000;
		while (server == null)
		{
			try
			{
				server = new ServicesServer(folder.getRoot().toPath(), 80);
			}
			catch (BindException e)
			{
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(200);
			}
		}
		server.start();
	}

	@Override
	protected void after()
	{
		server.stop();
		folder.delete();
	}

	/** Writes the answer file host/path of the stand-in. */
	public Services put(String hostAndPath, String text) throws IOException
	{
		return put(hostAndPath, text.getBytes(StandardCharsets.UTF_8));
	}

	public Services put(String hostAndPath, byte[] bytes) throws IOException
	{
		Path file = folder.getRoot().toPath().resolve(hostAndPath);
		Files.createDirectories(file.getParent());
		Files.write(file, bytes);
		return this;
	}

	/** A private field of the app's object, read as a caller of the running app cannot otherwise. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name)
	{
		try
		{
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	/** The WebViewClient of a view, called by the tests as the page would. */
	public static WebViewClient client(WebView view)
	{
		return shadowOf(view).getWebViewClient();
	}

	/** Does the browser's part for Banners: the kept page's promo:// link reaches its WebViewClient. */
	public static void followPromoLink(Banners banners, File keptPage) throws IOException
	{
		String page = new String(Files.readAllBytes(keptPage.toPath()), StandardCharsets.UTF_8);
		Matcher link = Pattern.compile("href=\"(promo://[^\"]+)\"").matcher(page);
		if (!link.find()) throw new AssertionError("no promo link in " + page);
		client(banners.getWebView()).shouldOverrideUrlLoading(banners.getWebView(), link.group(1));
	}

	public static void offline()
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
