/*
 * Robolectric tests of Banners for the set promo-set. Each test serves a page whose promo link
 * names images with their sums and runs the Banners task until it finishes. It then follows the
 * link and checks the files written to the activity's files folder, and checks that the
 * page-finished listener ran on the main looper. The loaded flag is shared by the listener and the
 * waits, so a second run must clear it first.
 */
package com.taldavia.bilibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import ludo.game.kazisi.Host;
import ludo.game.kazisi.MainActivity;
import ludo.game.kazisi.Services;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Banners of a caller's own set against the stand-in: the images a page names, and the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BannersTest
{
	@Rule
	public Services services = new Services();

	private MainActivity activity;
	private File files;
	/**
	 * Set to true only when the listener runs on the main looper; a call on any other thread
	 * leaves it false, and the wait in followPromoLink then times out.
	 */
	private final AtomicBoolean loaded = new AtomicBoolean();

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		files = activity.getFilesDir();
	}

	/** Runs a Banners for the set "promo-set" until it has posted, as at a start. */
	private Banners started()
	{
		Banners banners = new Banners(activity, "promo-set");
		// The listener is the caller's UI code: it must be called on the main thread.
		banners.setOnPageFinishedListener(() -> loaded.set(Looper.myLooper() == Looper.getMainLooper()));
		banners.execute();
		// Waits up to 10000 ms for the task to finish; at that point the listener has not fired
		// yet, as the first test checks.
		Host.until(() -> banners.getStatus() == AsyncTask.Status.FINISHED, 10000);
		return banners;
	}

	private void followPromoLink(Banners banners) throws Exception
	{
		Services.followPromoLink(banners, new File(files, "promo-set.html"));
		Host.until(loaded::get, 10000);
	}

	private void page(String link) throws Exception
	{
		services.put("crosspromo.example/promo-set", "<html><body><a href=\"" + link + "\">games</a></body></html>");
	}

	@Test
	public void readyBannersCallPageLoadedAndKeepImagesInsideTheFilesFolderOnly() throws Exception
	{
		page("promo://crosspromo.example/img/(ORAZ)b1.png(MD5)s1(ORAZ)../out.png(MD5)s2");
		services.put("crosspromo.example/img/b1.png", "B1").put("crosspromo.example/out.png", "OUT");

		Banners banners = started();
		// Finishing the task alone does not call the listener; the call comes only when the promo
		// link is followed.
		assertFalse(loaded.get());
		followPromoLink(banners);

		assertTrue(banners.isBannersReady());
		assertEquals("B1", new String(Files.readAllBytes(new File(files, "b1.png").toPath())));
		// ../out.png would resolve outside the files folder; the served OUT must not appear in its
		// parent.
		assertFalse(new File(files.getParentFile(), "out.png").exists());
	}

	@Test
	public void anImageWhoseSumDidNotChangeIsNotFetchedAgain() throws Exception
	{
		services.put("crosspromo.example/img/b1.png", "B1").put("crosspromo.example/img/b2.png", "B2");
		page("promo://crosspromo.example/img/(ORAZ)b1.png(MD5)s1(ORAZ)b2.png(MD5)s2");
		followPromoLink(started());

		// The next start: b1 keeps its sum, b2 has a new one.
		loaded.set(false);
		services.put("crosspromo.example/img/b1.png", "B1 new").put("crosspromo.example/img/b2.png", "B2 new");
		// b1 keeps sum s1 while its served content changes, so finding the old B1 proves it was
		// not fetched again; b2's new sum s3 forces a download.
		page("promo://crosspromo.example/img/(ORAZ)b1.png(MD5)s1(ORAZ)b2.png(MD5)s3");
		followPromoLink(started());

		assertEquals("B1", new String(Files.readAllBytes(new File(files, "b1.png").toPath())));
		assertEquals("B2 new", new String(Files.readAllBytes(new File(files, "b2.png").toPath())));
	}

	@Test
	public void offlineThePageKeptFromLastTimeIsLoadedAndPageLoadedCalled() throws Exception
	{
		Files.write(new File(files, "promo-set.html").toPath(), "<html>kept</html>".getBytes());
		// Without a network, the copy of promo-set.html written before the start is what the
		// WebView loads from the files folder.
		Services.offline();

		Banners banners = started();

		assertTrue(loaded.get());
		assertEquals("file://" + files + "/promo-set.html", shadowOf(banners.getWebView()).getLastLoadedUrl());
	}
}
