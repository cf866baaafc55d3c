/*
 * Runs a board game in a single activity built as a state machine. setState marks the state as
 * changing and posts a message, and activityHandler then builds the new screen on the UI thread. A
 * background loop runs the current state's logic about every 81 ms. The intro and brand states do
 * the loading work on that loop and then chain to the next state, while the later screens switch
 * on clicks and the Back key. Options persist in SharedPreferences and game progress in a private
 * file written by the game view; onPause saves both. Ads, analytics, sounds and accelerometer tilt
 * are set up alongside.
 */
package ludo.game.kazisi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.taldavia.bilibs.Banners;
import com.taldavia.bilibs.Comercial;
import com.taldavia.bilibs.ComercialDialog;
import com.taldavia.bilibs.ComercialInterstitial;
import com.taldavia.bilibs.GooglePolicy;
import com.taldavia.bilibs.NetworkUtils;
import com.taldavia.bilibs.OnAdClickListener;
import com.taldavia.bilibs.RateAppRequest;
import com.taldavia.bilibs.constants.MARKET;
import com.taldavia.toast.ToastAndroid;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the accelerometer listener, passing tilt to the menu background or the game view. It is
 * also the single click listener for the menu, new game, options, sound and rules buttons, which
 * onClick tells apart by comparing view references.
 */
public class MainActivity extends Activity implements SensorEventListener, View.OnClickListener
{
	public static final String LOG_ID = "MADN_SINGLE";

	/**
	 * Name of the private SharedPreferences file that holds every setting, the ad counters and the
	 * update marker.
	 */
	private static final String PREFS_PRIVATE = "PREFS_PRIVATE";

	/**
	 * Request code passed to the Play Services error dialog so that its result can be matched to
	 * this call.
	 */
	private static final int		PLAY_SERVICES_RESOLUTION_REQUEST	= 9000;

	/**
	 * Filled by initPhase0 during the intro and shown on the help screen, so it is null until the
	 * intro logic has run.
	 */
	private static String GAME_VERSION = null;
	/**
	 * File in the app's private storage holding the saved game, read by loadData and rewritten by
	 * saveData.
	 */
	private static String GAME_CFG_FILE = "madn.cfg";

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	/**
	 * Decides whether Play Services are checked, whether ads and rating requests are built, which
	 * menu buttons show, and whether music is allowed (SAMSUNG forces it off).
	 */
	private static MARKET PRODUCTION_MARKET = MARKET.GOOGLE;

	/**
	 * Minimum time in milliseconds the intro stays up, counted from the start of introStateLogic,
	 * so loading time counts toward it. For example, if loading takes 300 ms, the loop waits about
	 * 1700 ms more.
	 */
	private static int INTRO_SHOW_TIME = 2000;
	private static int BRAND_SHOW_TIME = 2000;

	/**
	 * State codes, which also serve as Message.what values. NONE holds until the handler runs for
	 * the first time, and CHANGE_STATE is set for the whole span of a switch.
	 */
	protected static final int ACTIVITY_STATE_NONE = -1;
	protected static final int ACTIVITY_STATE_CHANGE_STATE = 0;
	protected static final int ACTIVITY_STATE_INTRO = 1;
	protected static final int ACTIVITY_STATE_BRAND = 2;
	protected static final int ACTIVITY_STATE_SOUNDQUESTION = 3;
	protected static final int ACTIVITY_STATE_MENU = 4;
	protected static final int ACTIVITY_STATE_NEWGAME = 5;
	protected static final int ACTIVITY_STATE_HELP = 6;
	protected static final int ACTIVITY_STATE_HIGHSCORE = 7;
	protected static final int ACTIVITY_STATE_OPTIONS = 8;
	protected static final int ACTIVITY_STATE_SOUND = 9;
	protected static final int ACTIVITY_STATE_RULES = 10;
	protected static final int ACTIVITY_STATE_MOREGAMES = 11;
	protected static final int ACTIVITY_STATE_GAME = 12;
	protected static final int ACTIVITY_STATE_INITIAL_PROMO = 13;

	/**
	 * Volatile so that the false written by onDestroy on the UI thread is seen by the logic
	 * thread's loop test.
	 */
	private volatile boolean activityThreadRunning = true;
	/**
	 * Written by setState from any thread and by the handler on the UI thread. It is read by the
	 * logic thread, onClick, onKeyDown, onPause and the sensor callback.
	 */
	private int activityState = ACTIVITY_STATE_NONE;
	/**
	 * Target period of one logic tick, in milliseconds.
	 */
	protected static final long ACTIVITY_THREAD_TIME = 81;
	/**
	 * Floor for the sleep after a tick, so the loop always yields for at least this long even when
	 * the logic overran the period.
	 */
	protected static final long ACTIVITY_THREAD_TIME_SLEEP_MIN = 21;
	/**
	 * Holds the tick's start time first, then is reused for the remaining sleep time.
	 */
	private long threadTime = 0;

	// Runs the init method of the requested state on the UI thread
	Handler activityHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Calls the init method for the requested screen. HIGHSCORE and any unlisted value
			// have no init here, but their code is still stored below.
			switch (msg.what)
			{
				case ACTIVITY_STATE_INTRO:
					initIntroState();
					break;
				case ACTIVITY_STATE_BRAND:
					initBrandState();
					break;
				case ACTIVITY_STATE_SOUNDQUESTION:
					initSoundQuestionState();
					break;
				case ACTIVITY_STATE_MENU:
					initMenuState();
					break;
				case ACTIVITY_STATE_NEWGAME:
					initNewGameState();
					break;
				case ACTIVITY_STATE_HELP:
					initHelpState();
					break;
				case ACTIVITY_STATE_OPTIONS:
					initOptionsState();
					break;
				case ACTIVITY_STATE_SOUND:
					initSoundState();
					break;
				case ACTIVITY_STATE_RULES:
					initRulesState();
					break;
				case ACTIVITY_STATE_MOREGAMES:
					initMoreGamesState();
					break;
				case ACTIVITY_STATE_GAME:
					initGameState();
					break;
				default:
					break;
			}
			// activityState takes the new value only after init has returned. Until then the logic
			// thread and onClick still see CHANGE_STATE and do nothing against views that are not
			// yet built.
			synchronized (activityHandler)
			{
				activityState = msg.what;
			}
			super.handleMessage(msg);
		}
	};

	// Runs the logic of the current state at a fixed rate
	private final Thread activityThread = new Thread(new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				// Loops until onDestroy clears the flag. An interrupt leaves the loop through the
				// empty catch and ends the thread.
				while (activityThreadRunning)
				{
					threadTime = System.currentTimeMillis();
					synchronized (MainActivity.this.activityThread)
					{
						// HELP and HIGHSCORE have no logic method, so in those states the loop
						// only sleeps. INTRO and BRAND block inside their logic call for seconds.
						switch (activityState)
						{
							case ACTIVITY_STATE_INTRO:
								introStateLogic();
								break;
							case ACTIVITY_STATE_BRAND:
								brandStateLogic();
								break;
							case ACTIVITY_STATE_SOUNDQUESTION:
								soundQuestionStateLogic();
								break;
							case ACTIVITY_STATE_MENU:
								menuStateLogic();
								break;
							case ACTIVITY_STATE_NEWGAME:
								newGameStateLogic();
								break;
							case ACTIVITY_STATE_OPTIONS:
								optionsStateLogic();
								break;
							case ACTIVITY_STATE_SOUND:
								soundStateLogic();
								break;
							case ACTIVITY_STATE_RULES:
								rulesStateLogic();
								break;
							case ACTIVITY_STATE_MOREGAMES:
								moreGamesStateLogic();
								break;
							case ACTIVITY_STATE_GAME:
								gameStateLogic();
								break;
							default:
								break;
						}
					}
					// Subtracts the time the logic used from the period. For example, 30 ms of
					// logic gives a sleep of 51 ms. 70 ms of logic leaves 11, which is raised to
					// 21. Logic longer than 81 ms gives a negative value, which also becomes 21.
					threadTime = ACTIVITY_THREAD_TIME - (System.currentTimeMillis() - threadTime);
					Thread.sleep(threadTime > ACTIVITY_THREAD_TIME_SLEEP_MIN ? threadTime : ACTIVITY_THREAD_TIME_SLEEP_MIN);
				}
			}
			catch (InterruptedException e)
			{
			}
		}
	});

	/**
	 * Build flags, all fixed in onCreate before any ad or banner object is built.
	 */
	private boolean freeVersion;
	private boolean isAmazon;
	private boolean computer_bild;

	/**
	 * Display rotation read once in onCreate, as a Surface.ROTATION_* constant, and used to map
	 * the sensor axes.
	 */
	private int rotation;
	public boolean optionsBoardRotation;
	public boolean optionsAutoDice;
	public boolean optionsAutoMessages;
	public boolean optionsSkipRivalMoves;
	/**
	 * Five rule flags. onClick maps them to buttons: 0 three dice, 1 jumping, 2 forced kick, 3
	 * pawn outside, 4 blockade.
	 */
	public boolean[] optionsAdditionalRules;
	public boolean optionsVibration = false;

	/**
	 * One name per colour slot. The slots are indexed 0 to 3 in the order black, yellow, green,
	 * red, as the NewGame setters use them.
	 */
	public String[] settingsPlayerName;
	/**
	 * Per slot: 0 is empty, 1 is the type counted as a real player by checkRequiredPlayers, and 2
	 * is active but not counted as real.
	 */
	public int[] settingsPlayerType;
	/**
	 * Persisted. It becomes true once the game screen opens; it shows the resume button and makes
	 * initGameState load the saved file.
	 */
	public boolean gameHasStarted;

	public boolean touchAble;

	/**
	 * Per-slot views of the new-game screen, looked up again on each initNewGameState because
	 * setContentView replaces them.
	 */
	private LinearLayout[] playerLayout;
	private Button[] xButton;
	private Button[] humanButton;
	private Button[] telephoneButton;
	private EditText[] editName;

	private InputMethodManager imm;

	/**
	 * The slide pair is loaded in initNewGameState and the comercial pair in initGameState.
	 */
	private Animation slideIn;
	private Animation slideOut;
	private Animation comercialIn;
	private Animation comercialOut;

	private Tracker tracker;
	/**
	 * The order matters. setUpdateStatus must run before anything can save settings, because it
	 * treats an existing soundEnabled key as a sign that an earlier run saved them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (PRODUCTION_MARKET.equals(MARKET.GOOGLE) || PRODUCTION_MARKET.equals(MARKET.SAMSUNG))
		{
			// A failed check only logs here. checkPlayServices may already have shown a dialog or
			// called finish, yet onCreate still continues.
			if (!checkPlayServices())
			{
				// No valid Google Play Services APK found.
				Log.i(LOG_ID, "No valid Google Play Services APK found.");
			}
		}
		
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		// Used for screen-view hits on the menu, new game, game and end game.
		tracker =analytics.newTracker(getString(R.string.ga_trackingId));
		tracker.enableAdvertisingIdCollection(true);
		// Display.getOrientation returns the same rotation constant as getRotation.
		rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		sharedPreferences = getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		setUpdateStatus();
		// xlarge picks the HD or SD view classes, the ad sizes and the default for board rotation.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		{
			xlarge = true;
		}
		else
		{
			xlarge = false;
		}
		// With projectName set to "dgafree", the checks below build the rating request, the main
		// ad and interstitial, the ad dialog and the bottom banner. The later block then calls
		// initBannersGoogle.
		projectName = "dgafree";
		freeVersion = true;
		isAmazon = false;
		computer_bild = false;
		// The flag was just cleared, so this block is skipped. When the flag is set, it is turned
		// off once the current date, read as a yyyyMMdd integer, is past a fixed cutoff.
		if(computer_bild)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); 
			int dat = Integer.parseInt(sdf.format(new Date()));
			if(dat > 20150401)
			{
				computer_bild = false;
			}
		}
		

		// Either branch builds the same request, counting launches through countIncrement. The
		// request is shown later on the new-game screen.
		if (!PRODUCTION_MARKET.equals(MARKET.NONE) && !PRODUCTION_MARKET.equals(MARKET.OPERA))
		{
			if ( projectName.equals("dgafree") || projectName.equals("dgafreeamazon") || computer_bild)
			{
				rateAppRequest = new RateAppRequest(this, PRODUCTION_MARKET, 5,
						10 ).countIncrement();
			}
			else
			{
				rateAppRequest = new RateAppRequest(this, PRODUCTION_MARKET, 5,
						10 ).countIncrement();
			}
		}

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (!computer_bild && freeVersion)
		{
			if (!PRODUCTION_MARKET.equals(MARKET.NONE) && !PRODUCTION_MARKET.equals(MARKET.OPERA))
			{
				if ( !projectName.contains("opera") && !projectName.contains("plus"))
				{
					comercial = new Comercial(this);
					// Interstitial for the main flow, shown by showInterstitial when the menu is
					// reached from the game. It is a separate object from inGameInterstitial,
					// built below.
					comercialInterstitial = new ComercialInterstitial(this)
							.initComercialInterstitial(inGameinterstitial_id);
					if (xlarge)
					{
						comercial.initAdMob(this, AdSize.MEDIUM_RECTANGLE, admob_id);
					}
					else
					{
						comercial.initAdMob(this, AdSize.BANNER, admob_id);
					}
				}
				// Only "madn" projects load a banner set here for the sound-question screen. For
				// the "dga" names, beforeBanners comes from the initBanners methods instead.
				if ( projectName.startsWith("madn"))
				{
					if(PRODUCTION_MARKET.getUrl() != null)
					{ 
						beforeBanners = new Banners(this, "and-dga-en", xlarge);
						beforeBanners.execute();
					}
				}

				if ( !projectName.contains("opera") && !projectName.contains("plus"))
				{
					comercialDialog = new ComercialDialog(this, comercial, markets_key);
				}

				// The bottom banner exists only for these project prefixes and is attached to the
				// game layout in initGameState.
				if ( projectName.startsWith("dga") || projectName.startsWith("madnlight") || projectName.startsWith("madnfree"))
				{
					if ( !projectName.contains("meep"))
					{
						bottomComercial = new Comercial(this);
						if (xlarge)
						{
							bottomComercial.initAdMob(this, AdSize.LEADERBOARD, admob_id);
						}
						else
						{
							bottomComercial.initAdMob(this, AdSize.BANNER, admob_id);
						}
						// A click on the bottom banner turns bottom ads off until the next new
						// game. The flag is persisted, so it survives a restart.
						bottomComercial.setOnAdClickListener(new OnAdClickListener()
						{
							@Override
							public void onAdClick()
							{
								bottomComercial.showToast();
								bottomComercialAvailable = false;
								bottomFrame.setVisibility(View.GONE);
							}
						});
					}
				}
				if(comercialDialog!= null)
				{
					// A click inside the dialog ad closes it, hides the bottom banner and cancels
					// the pending bottom-ad poll so that it cannot reappear.
					comercialDialog.setOnAdClickListener(new OnAdClickListener()
					{
						@Override
						public void onAdClick()
						{
							comercialDialog.cancel();
							comercial.showToast(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
							bottomComercialAvailable = false;
							bottomFrame.setVisibility(View.GONE);
							comercialHandler.removeCallbacks(bottomComercialRunnable);
						}
					});

					// Raised when the dialog ad appears and cleared in showInGameIntestitial after
					// an in-game interstitial is shown.
					comercialDialog.setOnShowListener(new DialogInterface.OnShowListener()
					{

						@Override
						public void onShow(DialogInterface dialog)
						{
							showInterstitial = true;
						}
					});
				}
			}
		}

		// The message is queued, so initIntroState runs after onCreate returns. projectName must
		// already be set, because setState reads it.
		setState(ACTIVITY_STATE_INTRO);
		
		// Banner sets are built only when the market has a URL. At most one of the project-name
		// branches below matches each name.
		if(PRODUCTION_MARKET.getUrl() != null)
		{ 
			if ( projectName.contains("madn"))
			{
				moreGamesBanners = new Banners(this, "and-dga-en", xlarge);
			}
			if ( projectName.equals("dgafull") || projectName.equals("dgafree"))
			{
				initBannersGoogle();
			}
			if ( projectName.equals("dgafullamazon") || projectName.equals("dgafreeamazon"))
			{
				initBannersAmazon();
			}
			if ( projectName.equals("dgasamsung") || projectName.equals("dgafreesamsung"))
			{
				initBannersSamsung();
			}
			if ( projectName.equals("dgafreeopera"))
			{
				initBannersOpera();
			}
			if ( projectName.equals("dgafreeplus"))
			{
				beforeBanners = new Banners(this, "and-dga-en", xlarge);
				beforeBanners.execute();
				moreGamesBanners = new Banners(this, "and-dga-en", xlarge);
			}
			if ( projectName.equals("dgafreenokia"))
			{
				initBannersNokia();
			}

			// execute starts loading. The menu shows its More Games button only once
			// isBannersReady reports true.
			if (moreGamesBanners != null)
			{
				moreGamesBanners.execute();
			}
			if ( !projectName.contains("meep") && !PRODUCTION_MARKET.equals(MARKET.NONE) && !PRODUCTION_MARKET.equals(MARKET.OPERA))
			{
				
				// Picks the package string for ToastAndroid. For non-madn names the device
				// language code is appended, for example "ludo.game.kazisien" for English.
				if(projectName.contains("madn"))
				{
					if (isAmazon)
					{
						toast = new ToastAndroid(this, "ludo.game.kazisiamazon");
					}
					else
					{
						toast = new ToastAndroid(this, "ludo.game.kazisi");
					}
				}
				else
				{
					toast = new ToastAndroid(this, "ludo.game.kazisi" + Locale.getDefault().getLanguage());
				}

			}

		}

		// The string "false" as the unit id turns in-game interstitials off. Any other value
		// builds one.
		if (!inGameinterstitial_id.equals("false"))
		{
			inGameInterstitial = new ComercialInterstitial(this)
				.initComercialInterstitial(inGameinterstitial_id);
			
			// A click on the in-game interstitial hides the bottom banner for the rest of the
			// game. bottomFrame is null until the game layout has been inflated, hence the check.
			inGameInterstitial.setOnAdClickListener(new OnAdClickListener()
			{
				@Override
				public void onAdClick()
				{
					bottomComercial.showToast();
					bottomComercialAvailable = false;
					if (bottomFrame != null)
					{
						bottomFrame.setVisibility(View.GONE);
					}
				}

			});
		}

	}

	/**
	 * Chooses the More Games banner set from the device language. The checks are independent, so a
	 * later match overwrites an earlier one, and "th" or a "dgath" project name gives Thai. An
	 * unmatched language such as "de" falls back to "and-dga-en". For free builds without an
	 * earlier banner set, the same object also becomes the sound-question banner.
	 */
	private void initBannersGoogle()
	{
		String language = Locale.getDefault().getLanguage();
		if (language.equals("en"))
			moreGamesBanners = new Banners(this, "and-dga-en", xlarge);
		if (language.equals("pl"))
			moreGamesBanners = new Banners(this, "and-dga-pl", xlarge);
		if (language.equals("fr"))
			moreGamesBanners = new Banners(this, "and-dga-fra", xlarge);
		if (language.equals("it"))
			moreGamesBanners = new Banners(this, "and-dga-it", xlarge);
		if (language.equals("es"))
			moreGamesBanners = new Banners(this, "and-dga-es", xlarge);
		if (language.equals("pt"))
			moreGamesBanners = new Banners(this, "and-dga-port", xlarge);
		if (language.equals("cs"))
			moreGamesBanners = new Banners(this, "and-dga-cz", xlarge);
		if (language.equals("hu"))
			moreGamesBanners = new Banners(this, "and-dga-hun", xlarge);
		if (language.equals("ru"))
			moreGamesBanners = new Banners(this, "and-dga-ru", xlarge);
		if (language.equals("da"))
			moreGamesBanners = new Banners(this, "and-dga-den", xlarge);
		if (language.equals("fi"))
			moreGamesBanners = new Banners(this, "and-dga-fin", xlarge);
		if (language.equals("iw"))
			moreGamesBanners = new Banners(this, "and-dga-heb", xlarge);
		if (language.equals("ja"))
			moreGamesBanners = new Banners(this, "and-dga-jap", xlarge);
		if (language.equals("ko"))
			moreGamesBanners = new Banners(this, "and-dga-kor", xlarge);
		if (language.equals("nb"))
			moreGamesBanners = new Banners(this, "and-dga-nor", xlarge);
		if (language.equals("sv"))
			moreGamesBanners = new Banners(this, "and-dga-swe", xlarge);
		if (language.equals("zh"))
			moreGamesBanners = new Banners(this, "and-dga-ch", xlarge);
		if (projectName.startsWith("dgath") || language.equals("th"))
			moreGamesBanners = new Banners(this, "and-dga-th", xlarge);

		if (moreGamesBanners == null)
			moreGamesBanners = new Banners(this, "and-dga-en", xlarge);
		if (freeVersion && beforeBanners == null)
			beforeBanners = moreGamesBanners;
	}

	/**
	 * Same selection rule as initBannersGoogle, with keys prefixed "amazon-dga-".
	 */
	private void initBannersAmazon()
	{
		String language = Locale.getDefault().getLanguage();
		if (language.equals("en"))
			moreGamesBanners = new Banners(this, "amazon-dga-en", xlarge);
		if (language.equals("pl"))
			moreGamesBanners = new Banners(this, "amazon-dga-pl", xlarge);
		if (language.equals("fr"))
			moreGamesBanners = new Banners(this, "amazon-dga-fra", xlarge);
		if (language.equals("it"))
			moreGamesBanners = new Banners(this, "amazon-dga-it", xlarge);
		if (language.equals("es"))
			moreGamesBanners = new Banners(this, "amazon-dga-es", xlarge);
		if (language.equals("pt"))
			moreGamesBanners = new Banners(this, "amazon-dga-port", xlarge);
		if (language.equals("cs"))
			moreGamesBanners = new Banners(this, "amazon-dga-cz", xlarge);
		if (language.equals("hu"))
			moreGamesBanners = new Banners(this, "amazon-dga-hun", xlarge);
		if (language.equals("ru"))
			moreGamesBanners = new Banners(this, "amazon-dga-ru", xlarge);
		if (language.equals("da"))
			moreGamesBanners = new Banners(this, "amazon-dga-den", xlarge);
		if (language.equals("fi"))
			moreGamesBanners = new Banners(this, "amazon-dga-fin", xlarge);
		if (language.equals("iw"))
			moreGamesBanners = new Banners(this, "amazon-dga-heb", xlarge);
		if (language.equals("ja"))
			moreGamesBanners = new Banners(this, "amazon-dga-jap", xlarge);
		if (language.equals("ko"))
			moreGamesBanners = new Banners(this, "amazon-dga-kor", xlarge);
		if (language.equals("nb"))
			moreGamesBanners = new Banners(this, "amazon-dga-nor", xlarge);
		if (language.equals("sv"))
			moreGamesBanners = new Banners(this, "amazon-dga-swe", xlarge);
		if (language.equals("zh"))
			moreGamesBanners = new Banners(this, "amazon-dga-ch", xlarge);
		if (projectName.startsWith("dgath") || language.equals("th"))
			moreGamesBanners = new Banners(this, "amazon-dga-th", xlarge);

		if (moreGamesBanners == null)
			moreGamesBanners = new Banners(this, "amazon-dga-en", xlarge);
		if (freeVersion && beforeBanners == null)
			beforeBanners = moreGamesBanners;
	}

	/**
	 * Same selection rule as initBannersGoogle, with keys prefixed "samsung-dga-".
	 */
	private void initBannersSamsung()
	{
		String language = Locale.getDefault().getLanguage();
		if (language.equals("en"))
			moreGamesBanners = new Banners(this, "samsung-dga-en", xlarge);
		if (language.equals("pl"))
			moreGamesBanners = new Banners(this, "samsung-dga-pl", xlarge);
		if (language.equals("fr"))
			moreGamesBanners = new Banners(this, "samsung-dga-fra", xlarge);
		if (language.equals("it"))
			moreGamesBanners = new Banners(this, "samsung-dga-it", xlarge);
		if (language.equals("es"))
			moreGamesBanners = new Banners(this, "samsung-dga-es", xlarge);
		if (language.equals("pt"))
			moreGamesBanners = new Banners(this, "samsung-dga-port", xlarge);
		if (language.equals("cs"))
			moreGamesBanners = new Banners(this, "samsung-dga-cz", xlarge);
		if (language.equals("hu"))
			moreGamesBanners = new Banners(this, "samsung-dga-hun", xlarge);
		if (language.equals("ru"))
			moreGamesBanners = new Banners(this, "samsung-dga-ru", xlarge);
		if (language.equals("da"))
			moreGamesBanners = new Banners(this, "samsung-dga-den", xlarge);
		if (language.equals("fi"))
			moreGamesBanners = new Banners(this, "samsung-dga-fin", xlarge);
		if (language.equals("iw"))
			moreGamesBanners = new Banners(this, "samsung-dga-heb", xlarge);
		if (language.equals("ja"))
			moreGamesBanners = new Banners(this, "samsung-dga-jap", xlarge);
		if (language.equals("ko"))
			moreGamesBanners = new Banners(this, "samsung-dga-kor", xlarge);
		if (language.equals("nb"))
			moreGamesBanners = new Banners(this, "samsung-dga-nor", xlarge);
		if (language.equals("sv"))
			moreGamesBanners = new Banners(this, "samsung-dga-swe", xlarge);
		if (language.equals("zh"))
			moreGamesBanners = new Banners(this, "samsung-dga-ch", xlarge);
		if (projectName.startsWith("dgath") || language.equals("th"))
			moreGamesBanners = new Banners(this, "samsung-dga-th", xlarge);

		if (moreGamesBanners == null)
			moreGamesBanners = new Banners(this, "samsung-dga-en", xlarge);
		if (freeVersion && beforeBanners == null)
			beforeBanners = moreGamesBanners;
	}

	/**
	 * Same selection rule as initBannersGoogle with "opera-dga-" keys, except Hungarian, which
	 * takes "and-dga-hun".
	 */
	private void initBannersOpera()
	{
		String language = Locale.getDefault().getLanguage();
		if (language.equals("en"))
			moreGamesBanners = new Banners(this, "opera-dga-en", xlarge);
		if (language.equals("pl"))
			moreGamesBanners = new Banners(this, "opera-dga-pl", xlarge);
		if (language.equals("fr"))
			moreGamesBanners = new Banners(this, "opera-dga-fra", xlarge);
		if (language.equals("it"))
			moreGamesBanners = new Banners(this, "opera-dga-it", xlarge);
		if (language.equals("es"))
			moreGamesBanners = new Banners(this, "opera-dga-es", xlarge);
		if (language.equals("pt"))
			moreGamesBanners = new Banners(this, "opera-dga-port", xlarge);
		if (language.equals("cs"))
			moreGamesBanners = new Banners(this, "opera-dga-cz", xlarge);
		if (language.equals("hu"))
			moreGamesBanners = new Banners(this, "and-dga-hun", xlarge);
		if (language.equals("ru"))
			moreGamesBanners = new Banners(this, "opera-dga-ru", xlarge);
		if (language.equals("da"))
			moreGamesBanners = new Banners(this, "opera-dga-den", xlarge);
		if (language.equals("fi"))
			moreGamesBanners = new Banners(this, "opera-dga-fin", xlarge);
		if (language.equals("iw"))
			moreGamesBanners = new Banners(this, "opera-dga-heb", xlarge);
		if (language.equals("ja"))
			moreGamesBanners = new Banners(this, "opera-dga-jap", xlarge);
		if (language.equals("ko"))
			moreGamesBanners = new Banners(this, "opera-dga-kor", xlarge);
		if (language.equals("nb"))
			moreGamesBanners = new Banners(this, "opera-dga-nor", xlarge);
		if (language.equals("sv"))
			moreGamesBanners = new Banners(this, "opera-dga-swe", xlarge);
		if (language.equals("zh"))
			moreGamesBanners = new Banners(this, "opera-dga-ch", xlarge);
		if (projectName.startsWith("dgath") || language.equals("th"))
			moreGamesBanners = new Banners(this, "opera-dga-th", xlarge);

		if (moreGamesBanners == null)
			moreGamesBanners = new Banners(this, "opera-dga-en", xlarge);
		if (freeVersion && beforeBanners == null)
			beforeBanners = moreGamesBanners;
	}

	/**
	 * Builds the key from the market name and a language string taken from resources rather than
	 * from the device locale.
	 */
	private void initBannersNokia()
	{
		String language = getResources().getString(R.string.lang);
		moreGamesBanners = new Banners(this, PRODUCTION_MARKET.getName() + "-dga-" + language, xlarge);
		if (freeVersion && beforeBanners == null)
			beforeBanners = moreGamesBanners;
	}

	/**
	 * Sends an "EndGame" screen-view hit through the shared tracker.
	 */
	public void endGameTrackerInfo()
	{
		tracker.setScreenName("EndGame");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	/**
	 * Shows the main interstitial only while bottom ads are still allowed. It posts to the UI
	 * thread so that it can be called from any thread.
	 */
	public void showInterstitial()
	{
		if (comercialInterstitial != null && bottomComercialAvailable == true)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					comercialInterstitial.show();
				}
			});
		}
	}

	/**
	 * The logic thread is started on the first resume only. A Java Thread cannot be started twice,
	 * so isAlive guards later resumes.
	 */
	protected void onResume()
	{

		if (!activityThread.isAlive()) activityThread.start();

		// Resuming in More Games sends the user back to the menu. setState sets CHANGE_STATE at
		// once, so the switch below then falls to default and the music comes only from this
		// branch.
		if (activityState == ACTIVITY_STATE_MOREGAMES)
		{
			setState(ACTIVITY_STATE_MENU);
			if (!PRODUCTION_MARKET.equals(MARKET.SAMSUNG))
			{
				startMenuMusic();
			}
		}

		switch (activityState)
		{
			case ACTIVITY_STATE_MENU:
			case ACTIVITY_STATE_HELP:
			case ACTIVITY_STATE_HIGHSCORE:
			case ACTIVITY_STATE_OPTIONS:
			case ACTIVITY_STATE_RULES:
			case ACTIVITY_STATE_SOUND:
			case ACTIVITY_STATE_NEWGAME:
				// Menu-type screens start music only if the window already has focus. Otherwise
				// onWindowFocusChanged starts it when focus arrives.
				if (hasWindowFocus())
				{
					if (!PRODUCTION_MARKET.equals(MARKET.SAMSUNG))
					{
						startMenuMusic();
					}
				}
				break;

			case ACTIVITY_STATE_GAME:
				if (!PRODUCTION_MARKET.equals(MARKET.SAMSUNG))
				{
					// The game has no own track: menu music is started and then lowered to half
					// volume by startGameMusic.
					startMenuMusic();
					startGameMusic();
				}
				break;

			default:
				break;
		}

		// onPause unregisters the accelerometer; the first resume finds no sensorManager yet.
		if (sensorManager != null) sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
	}

	protected void onPause()
	{
		Log.i("MAIN", "onPause()");
		// stopAllSounds releases the music player, and a later startMenuMusic creates a new one.
		stopAllSounds();

		// Waits in 10 ms steps for any pending state switch to finish before saving. Saving
		// mid-switch could see views or the game view half set up. On the handler's own thread a
		// queued switch cannot finish while this waits and its init has not begun, so the state
		// that it leaves decides.
		while (true)
		{
			synchronized (this)
			{
				if (activityState != ACTIVITY_STATE_CHANGE_STATE || Looper.myLooper() == activityHandler.getLooper())
				{
					int state = activityState != ACTIVITY_STATE_CHANGE_STATE ? activityState : lastActivityState;
					// Nothing is saved before the intro finishes, because loadSettings runs only
					// in introStateLogic. Until then the settings arrays are null and saveSettings
					// could not write them.
					if (state != ACTIVITY_STATE_NONE && state != ACTIVITY_STATE_INTRO)
					{
						saveData();
						saveSettings();

						if (comercialDialog != null)
						{
							comercialDialog.saveData();
						}

					}
					break;
				}
			}
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException ie)
			{	
			}
		}

		// Accelerometer updates stop while paused, and onResume registers the listener again.
		if (sensorManager != null) sensorManager.unregisterListener(this);
		super.onPause();
	}

	protected void onStart()
	{
		Log.i("MAIN", "onStart() ");
		super.onStart();

	}

	protected void onStop()
	{
		Log.i("MAIN", "onStop()");
		super.onStop();
	}

	/**
	 * Stops the logic loop and waits in 10 ms steps until the thread has ended. Only then are the
	 * game view and players released, so no tick can touch freed objects.
	 */
	protected void onDestroy()
	{
		activityThreadRunning = false;
		while (activityThread.isAlive())
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
			}
		}
		if (gameView != null)
		{
			gameView.releaseGameGraphics();
			gameView.releaseGameResources();
		}
		releaseActivityResources();
		System.gc();

		super.onDestroy();
	}

	/**
	 * While the main interstitial is showing, finish does nothing. In that case a Back press on
	 * the menu, for example, does not close the activity.
	 */
	@Override
	public void finish()
	{
		if (comercialInterstitial == null || !comercialInterstitial.isShowing())
		{
			super.finish();
		}
	}

	/**
	 * Gaining focus restarts music for the current screen, except on SAMSUNG. Losing focus, for
	 * example to a dialog or an interstitial, stops it.
	 */
	public void onWindowFocusChanged(boolean hasFocus)
	{

		if (hasFocus)
		{
			if (!PRODUCTION_MARKET.equals(MARKET.SAMSUNG))
			{
				if (activityState == ACTIVITY_STATE_MOREGAMES)
				{
					setState(ACTIVITY_STATE_MENU);
					startMenuMusic();
				}

				switch (activityState)
				{
					case ACTIVITY_STATE_MENU:
					case ACTIVITY_STATE_HELP:
					case ACTIVITY_STATE_HIGHSCORE:
					case ACTIVITY_STATE_OPTIONS:
					case ACTIVITY_STATE_RULES:
					case ACTIVITY_STATE_SOUND:
					case ACTIVITY_STATE_NEWGAME:
						startMenuMusic();
						break;

					case ACTIVITY_STATE_GAME:
						startMenuMusic();
						startGameMusic();
						break;

					default:
						break;
				}
			}

		}
		else
		{
			stopAllSounds();
		}

		super.onWindowFocusChanged(hasFocus);
	}

	private boolean		xlarge	= false;

	/**
	 * Ad unit ids passed to the ad library. The value "false" for the interstitial id turns
	 * in-game interstitials off.
	 */
	private static final String inGameinterstitial_id = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private static final String admob_id = "YOUR_BANNER_AD_UNIT_ID";
	/**
	 * Key passed to ComercialDialog and sent through PostData by the full-version button.
	 */
	private static final String markets_key = "and-dga-full/and-dga-free";

	private String		projectName;
	private Banners		moreGamesBanners		= null;
	private Banners		beforeBanners			= null;
	private ComercialDialog	comercialDialog			= null;
	private Comercial		bottomComercial;
	private Comercial		comercial;
	/**
	 * Persisted. It becomes false after an ad click and is set back to true by a new game. While
	 * false, the bottom banner, interstitials and dialog ad stay hidden.
	 */
	public boolean			bottomComercialAvailable;
	private ToastAndroid toast;
	/**
	 * Created on the first showBottomComercialDelayed call. That call comes from initGameState on
	 * the UI thread, so the poll runs there.
	 */
	private Handler comercialHandler;
	private Handler inCallHandler;
	private ComercialInterstitial comercialInterstitial;

	private ComercialInterstitial inGameInterstitial;

	private ImageButton		kniffelButton;
	private ImageButton		faceBookButton;
	private FrameLayout		bottomFrame;
	/**
	 * Persisted count of calls to showInGameIntestitial since the last reset.
	 */
	private int inGameIntestitialCount;
	public boolean showInterstitial = false;
	/**
	 * Built in onCreate for all markets except NONE and OPERA, and shown each time the new-game
	 * screen opens.
	 */
	private RateAppRequest	rateAppRequest;

	/**
	 * Reached only from the More Games button, which is visible only once moreGamesBanners exists
	 * and reports ready.
	 */
	private void initMoreGamesState()
	{

		moreGamesBanners.showBanners();
	}

	private void moreGamesStateLogic()
	{
	}

	/**
	 * Runs on the logic thread during the intro. It reads the installed version name, or "N/A" if
	 * the package lookup fails, then loads the settings.
	 */
	private void initPhase0()
	{

		PackageManager packageManager = getPackageManager();
		try
		{
			final PackageInfo pi = packageManager.getPackageInfo("ludo.game.kazisi", 0);
			GAME_VERSION = "v" + pi.versionName;

		}
		catch (PackageManager.NameNotFoundException nnfe)
		{
			GAME_VERSION = "N/A";
		}

		loadSettings();

	}

	// -----------------------------------------------------------------------
	private MediaPlayer		musicMediaPlayer		= null;
	private MediaPlayer		brokenMediaPlayer		= null;
	private MediaPlayer		clickMediaPlayer		= null;
	private MediaPlayer		diceMediaPlayer			= null;
	private MediaPlayer		insertMediaPlayer		= null;
	private MediaPlayer		kickedMediaPlayer		= null;
	private MediaPlayer		moveMediaPlayer			= null;
	private MediaPlayer		overMediaPlayer			= null;
	private MediaPlayer		throwMediaPlayer		= null;

	private boolean			musicEnabled			= false;
	private boolean			soundEnabled			= false;

	private boolean			vibrationsAvailable		= false;
	private boolean			vibrationsEnabled		= true;

	// -----------------------------------------------------------------------

	private SensorManager	sensorManager		= null;

	/**
	 * Defaults apply when a key is absent: music and sound on, board rotation on except on xlarge
	 * screens, rules 0 and 2 on. Slot 0 defaults to type 1 and slot 1 to type 2, so the default
	 * line-up passes checkRequiredPlayers. On SAMSUNG, music is forced off whatever value is
	 * stored.
	 */
	private void loadSettings()
	{
		bottomComercialAvailable = sharedPreferences.getBoolean("bottomComercialAvailable", true);
		musicEnabled = sharedPreferences.getBoolean("musicEnabled", true);
		if(PRODUCTION_MARKET.equals(MARKET.SAMSUNG))
		{
			musicEnabled = false;
		}
		soundEnabled = sharedPreferences.getBoolean("soundEnabled", true);
		vibrationsEnabled = sharedPreferences.getBoolean("vibrationsEnabled", true);

		gameHasStarted = sharedPreferences.getBoolean("gameHasStarted", false);

		optionsBoardRotation = sharedPreferences.getBoolean("optionsBoardRotation", !xlarge);
		optionsAutoDice = sharedPreferences.getBoolean("optionsAutoDice", false);
		optionsAutoMessages = sharedPreferences.getBoolean("optionsAutoMessages", false);
		optionsSkipRivalMoves = sharedPreferences.getBoolean("optionsSkipRivalMoves", false);

		// The arrays are rebuilt on each load with the fixed sizes 5 and 4 that saveSettings also
		// loops over.
		optionsAdditionalRules = new boolean[5];

		optionsAdditionalRules[0] = sharedPreferences.getBoolean("optionsAdditionalRules0", true);
		optionsAdditionalRules[1] = sharedPreferences.getBoolean("optionsAdditionalRules1", false);
		optionsAdditionalRules[2] = sharedPreferences.getBoolean("optionsAdditionalRules2", true);
		optionsAdditionalRules[3] = sharedPreferences.getBoolean("optionsAdditionalRules3", false);
		optionsAdditionalRules[4] = sharedPreferences.getBoolean("optionsAdditionalRules4", false);

		settingsPlayerName = new String[4];

		settingsPlayerName[0] = sharedPreferences.getString("settingsPlayerName0", getResources().getString(R.string.name1));
		settingsPlayerName[1] = sharedPreferences.getString("settingsPlayerName1", getResources().getString(R.string.name2));
		settingsPlayerName[2] = sharedPreferences.getString("settingsPlayerName2", getResources().getString(R.string.name3));
		settingsPlayerName[3] = sharedPreferences.getString("settingsPlayerName3", getResources().getString(R.string.name4));

		settingsPlayerType = new int[4];

		settingsPlayerType[0] = sharedPreferences.getInt("settingsPlayerType0", 1);
		settingsPlayerType[1] = sharedPreferences.getInt("settingsPlayerType1", 2);
		settingsPlayerType[2] = sharedPreferences.getInt("settingsPlayerType2", 0);
		settingsPlayerType[3] = sharedPreferences.getInt("settingsPlayerType3", 0);
		
		inGameIntestitialCount	= sharedPreferences.getInt("inGameIntestitialCount", 0);
	}

	/**
	 * Writes the same keys loadSettings reads, then commits synchronously, so the values are on
	 * disk before onPause returns.
	 */
	private void saveSettings()
	{
		editor.putBoolean("bottomComercialAvailable", bottomComercialAvailable);
		editor.putBoolean("musicEnabled", musicEnabled);
		editor.putBoolean("soundEnabled", soundEnabled);
		editor.putBoolean("vibrationsEnabled", vibrationsEnabled);

		editor.putBoolean("gameHasStarted", gameHasStarted);

		editor.putBoolean("optionsBoardRotation", optionsBoardRotation);
		editor.putBoolean("optionsAutoDice", optionsAutoDice);
		editor.putBoolean("optionsAutoMessages", optionsAutoMessages);
		editor.putBoolean("optionsSkipRivalMoves", optionsSkipRivalMoves);

		for (int i = 0; i < 5; i++)
		{
			editor.putBoolean("optionsAdditionalRules" + i, optionsAdditionalRules[i]);
		}

		for (int i = 0; i < 4; i++)
		{
			editor.putString("settingsPlayerName" + i, settingsPlayerName[i]);
			editor.putInt("settingsPlayerType" + i, settingsPlayerType[i]);
		}
		editor.putInt("inGameIntestitialCount", inGameIntestitialCount);
		editor.commit();
	}

	/**
	 * Called during the intro after initPhase0. The method body does nothing.
	 */
	private void initPhase1()
	{
	}

	/**
	 * Runs on the logic thread in the brand state. A missing vibrator service also turns the
	 * vibration setting off. This is the first accelerometer registration, so onResume finds
	 * sensorManager null until it has run.
	 */
	private void initPhase2()
	{
		if (getSystemService(Context.VIBRATOR_SERVICE) != null)
		{
			vibrationsAvailable = true;
		}
		else
		{
			vibrationsAvailable = false;
			vibrationsEnabled = false;
		}

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);

	}

	/**
	 * Called from onDestroy after the logic thread has stopped. It releases every player and drops
	 * the game view, so a new activity instance builds its own.
	 */
	private void releaseActivityResources()
	{
		if (sensorManager != null) sensorManager.unregisterListener(this);

		sensorManager = null;

		if (musicMediaPlayer != null)
		{
			musicMediaPlayer.stop();
			musicMediaPlayer.release();
			musicMediaPlayer = null;
		}
		if (brokenMediaPlayer != null)
		{
			brokenMediaPlayer.stop();
			brokenMediaPlayer.release();
			brokenMediaPlayer = null;
		}
		if (clickMediaPlayer != null)
		{
			clickMediaPlayer.stop();
			clickMediaPlayer.release();
			clickMediaPlayer = null;
		}
		if (diceMediaPlayer != null)
		{
			diceMediaPlayer.stop();
			diceMediaPlayer.release();
			diceMediaPlayer = null;
		}
		if (insertMediaPlayer != null)
		{
			insertMediaPlayer.stop();
			insertMediaPlayer.release();
			insertMediaPlayer = null;
		}
		if (kickedMediaPlayer != null)
		{
			kickedMediaPlayer.stop();
			kickedMediaPlayer.release();
			kickedMediaPlayer = null;
		}
		if (moveMediaPlayer != null)
		{
			moveMediaPlayer.stop();
			moveMediaPlayer.release();
			moveMediaPlayer = null;
		}
		if (overMediaPlayer != null)
		{
			overMediaPlayer.stop();
			overMediaPlayer.release();
			overMediaPlayer = null;
		}
		if (throwMediaPlayer != null)
		{
			throwMediaPlayer.stop();
			throwMediaPlayer.release();
			throwMediaPlayer = null;
		}

		gameView = null;
	}

	/**
	 * Every switch goes through ACTIVITY_STATE_CHANGE_STATE. While it is set, the logic thread
	 * idles, onClick ignores input and onPause waits off the handler's thread. The handler
	 * replaces it with the new state only after that state's init has built its views on the UI
	 * thread.
	 */
	protected void setState(int newState)
	{
		// The previous state is kept for onPause, which saves according to it during a switch, and
		// for initMenuState, which shows an interstitial when coming from the game.
		lastActivityState = activityState;
		synchronized (this)
		{
			activityState = ACTIVITY_STATE_CHANGE_STATE;
		}
		Message msg = new Message();
		// Each known state is copied into msg.what. Any other value leaves what at 0, which the
		// handler stores as CHANGE_STATE, so callers must pass one of the listed states.
		if (newState == ACTIVITY_STATE_INTRO) msg.what = ACTIVITY_STATE_INTRO;
		if (newState == ACTIVITY_STATE_BRAND) msg.what = ACTIVITY_STATE_BRAND;
		if (newState == ACTIVITY_STATE_SOUNDQUESTION) msg.what = ACTIVITY_STATE_SOUNDQUESTION;
		if (newState == ACTIVITY_STATE_MENU) msg.what = ACTIVITY_STATE_MENU;
		if (newState == ACTIVITY_STATE_NEWGAME) msg.what = ACTIVITY_STATE_NEWGAME;
		if (newState == ACTIVITY_STATE_HELP) msg.what = ACTIVITY_STATE_HELP;
		if (newState == ACTIVITY_STATE_HIGHSCORE) msg.what = ACTIVITY_STATE_HIGHSCORE;
		if (newState == ACTIVITY_STATE_OPTIONS) msg.what = ACTIVITY_STATE_OPTIONS;
		if (newState == ACTIVITY_STATE_SOUND) msg.what = ACTIVITY_STATE_SOUND;
		if (newState == ACTIVITY_STATE_RULES) msg.what = ACTIVITY_STATE_RULES;
		if (newState == ACTIVITY_STATE_MOREGAMES) msg.what = ACTIVITY_STATE_MOREGAMES;
		if (newState == ACTIVITY_STATE_GAME) msg.what = ACTIVITY_STATE_GAME;

		// "plus" builds check the network before entering a new or running game. The switch
		// message is sent only if the name lookup and reach test do not throw. Otherwise an exit
		// dialog appears and activityState stays CHANGE_STATE.
		if (projectName.contains("plus") && ( newState == ACTIVITY_STATE_GAME || newState == ACTIVITY_STATE_NEWGAME) ) 
		{		
			new AsyncTask<Void, Void, Void>()
			{	
				@Override
				protected Void doInBackground(Void... params)
				{
					if (NetworkUtils.isNetworkAvailable(MainActivity.this))
					{
						try
						{
							InetAddress ipAddr = InetAddress.getByName("google.com");
							ipAddr.isReachable(400);
							activityHandler.sendMessage(msg);
						}
						catch (UnknownHostException e)
						{
							showAllertDialog();
						} catch (IOException e)
						{
							showAllertDialog();
						}
					}else{
						showAllertDialog();
					}
					return null;
				}
			}.execute();
		} else
		{
			activityHandler.sendMessage(msg);
		}

	}

	/**
	 * Posts to the UI thread because it is called from the background task. Its only button
	 * finishes the activity.
	 */
	private void showAllertDialog()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(getResources().getString(R.string.net_dialog_message))
						.setPositiveButton(getResources().getString(R.string.net_dialog_exit), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								finish();
							}
						});
				builder.create();
				builder.show();
			}
		});

	}

	/**
	 * Clicks arriving before the first screen or during a switch are dropped. Every other click
	 * first plays the click sound.
	 */
	@Override
	public void onClick(View view)
	{
		synchronized (this)
		{
			if (activityState == ACTIVITY_STATE_NONE || activityState == ACTIVITY_STATE_CHANGE_STATE) return;
		}
		startClickSound();
		if (view == soundQuestionNextButton)
		{
			startMenuMusic();
			setState(ACTIVITY_STATE_MENU);
		}

		// menu clicked events
		else if (view == menuResumeGameButton)
		{
			// Resuming starts menu music and then lowers it to half volume, giving the in-game
			// level.
			startMenuMusic();
			startGameMusic();
			setState(ACTIVITY_STATE_GAME);
		}
		else if (view == menuNewGameButton)
		{
			startMenuMusic();
			startGameMusic();
			setState(ACTIVITY_STATE_NEWGAME);
		}
		else if(view == menuHelpButton)
		{
			setState(ACTIVITY_STATE_HELP);
		}
		else if (view == menuOptionsButton)
		{
			setState(ACTIVITY_STATE_OPTIONS);
		}
		else if (view == menuMoreGamesButton)
		{
			setState(ACTIVITY_STATE_MOREGAMES);
		}
		else if (view == kniffelButton)
		{
			if (NetworkUtils.isNetworkAvailable(this))
			{
				// The string passed to execute selects what PostData looks up. A non-null result
				// is opened as a URI with ACTION_VIEW, and a null one is ignored.
				new NetworkUtils.PostData(new NetworkUtils.OnResult()
				{

					@Override
					public void onResult(String result)
					{
						if (result != null)
						{
							Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(result));
							startActivity(goToMarket);
						}
					}
				}).execute("false");
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
			}
		}
		else if(view == fullVersionButton)
		{
			
			if (NetworkUtils.isNetworkAvailable(this))
			{
				new NetworkUtils.PostData(new NetworkUtils.OnResult()
				{
					
					@Override
					public void onResult(String result)
					{
						if (result != null)
						{
							Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(result));
							startActivity(goToMarket);
						}
					}
				}).execute(markets_key);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
			}
		}
		else if(view == faceBookButton)
		{
			if (NetworkUtils.isNetworkAvailable(this))
			{
				Intent goToFBook = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(""));
				startActivity(goToFBook);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
			}
		}

		// newgame clicked events
		else if (view == newGameBackButton)
		{
			setState(ACTIVITY_STATE_MENU);
		}
		else if (view == newGameNextButton)
		{
			// A new game in the free build resets every ad object and the interstitial counter.
			// gameHasStarted is set false so that initGameState starts a fresh game instead of
			// loading the file.
			startGameMusic();
			if (freeVersion)
			{
				if (comercial != null)
					comercial.reset();
				if (comercialDialog != null)
					comercialDialog.reset();
				if (bottomComercial != null)
				{	
					bottomComercialAvailable = true;
					bottomComercial.reset();
				}
				if(inGameInterstitial != null)
				{
					resetInGameInterstitialCount();
				}

			}
			gameHasStarted = false;
			setState(ACTIVITY_STATE_GAME);
		}

		// help clicked events
		else if (view == helpBackButton)
		{
			setState(ACTIVITY_STATE_MENU);
		}

		// options clicked events
		else if (view == optionsSoundButton)
		{
			setState(ACTIVITY_STATE_SOUND);
		}
		else if (view == optionsRulesButton)
		{
			setState(ACTIVITY_STATE_RULES);
		}
		else if (view == optionsBoardRotationButton)
		{
			// Flips the flag, then relabels all four option buttons from the current values.
			optionsBoardRotation = !optionsBoardRotation ? true : false;
			optionsSetButtonsText();
		}
		else if (view == optionsAutoDiceButton)
		{
			optionsAutoDice = !optionsAutoDice ? true : false;
			optionsSetButtonsText();
		}
		else if (view == optionsAutoMessagesButton)
		{
			optionsAutoMessages = !optionsAutoMessages ? true : false;
			optionsSetButtonsText();
		}
		else if (view == optionsSkipRivalMovesButton)
		{
			optionsSkipRivalMoves = !optionsSkipRivalMoves ? true : false;
			optionsSetButtonsText();
		}

		else if (view == optionsBackButton)
		{
			setState(ACTIVITY_STATE_MENU);
		}

		// sound clicked events
		else if (view == soundMusicButton)
		{
			// Turning music off releases the player. Turning it on creates and starts the menu
			// track.
			if (musicEnabled)
			{
				musicEnabled = false;
				stopAllSounds();
			}
			else
			{
				musicEnabled = true;
				startMenuMusic();
			}
			soundSetButtonsText();
		}
		else if (view == soundSoundButton)
		{
			if (soundEnabled)
			{
				soundEnabled = false;
			}
			else
			{
				soundEnabled = true;
				startClickSound();
			}
			soundSetButtonsText();
		}

		else if (view == soundBackButton)
		{
			// Back from the sound screen leads to options, not the menu.
			setState(ACTIVITY_STATE_OPTIONS);
		}

		// rules clicked events
		else if (view == rulesPawnOutsideButton)
		{
			// Button-to-index mapping: pawn outside 3, three dice 0, jumping 1, forced kick 2,
			// blockade 4.
			optionsAdditionalRules[3] = !optionsAdditionalRules[3] ? true : false;
			rulesSetButtonsText();

	
		}
		else if (view == rulesThreeDiceButton)
		{
			optionsAdditionalRules[0] = optionsAdditionalRules[0] ? false : true;
			rulesSetButtonsText();
		}
		else if (view == rulesJumpingButton)
		{
			optionsAdditionalRules[1] = !optionsAdditionalRules[1] ? true : false;
			rulesSetButtonsText();
		}
		else if (view == rulesForcedKickButton)
		{
			optionsAdditionalRules[2] = !optionsAdditionalRules[2] ? true : false;
			rulesSetButtonsText();
		}

		else if (view == rulesBlockadeButton)
		{
			optionsAdditionalRules[4] = !optionsAdditionalRules[4] ? true : false;
			rulesSetButtonsText();
		}
		else if (view == rulesBackButton)
		{
			setState(ACTIVITY_STATE_OPTIONS);
		}
	}

	/**
	 * Back is always consumed. In states not listed, such as CHANGE_STATE, it does nothing.
	 * Leaving the game goes to the menu at full music volume, while the first screens, the menu
	 * and More Games finish the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ret = true;
			synchronized (this)
			{
				startClickSound();
				switch (activityState)
				{
					case ACTIVITY_STATE_MENU:
						finish();
						break;
					case ACTIVITY_STATE_NEWGAME:
						setState(ACTIVITY_STATE_MENU);
						break;
					case ACTIVITY_STATE_INTRO:
						finish();
						break;
					case ACTIVITY_STATE_BRAND:
						finish();
						break;
					case ACTIVITY_STATE_SOUNDQUESTION:
						finish();
						break;
					case ACTIVITY_STATE_GAME:
						startMenuMusic();
						setState(ACTIVITY_STATE_MENU);
						break;
					case ACTIVITY_STATE_MOREGAMES:
						finish();
						break;

					case ACTIVITY_STATE_HELP:
						setState(ACTIVITY_STATE_MENU);
						break;

					case ACTIVITY_STATE_OPTIONS:
						setState(ACTIVITY_STATE_MENU);
						break;

					case ACTIVITY_STATE_SOUND:
						setState(ACTIVITY_STATE_OPTIONS);
						break;

					case ACTIVITY_STATE_RULES:
						setState(ACTIVITY_STATE_OPTIONS);
						break;
				}
			}
		}

		// Keys other than Back are passed to the default handling.
		if (!ret) ret = super.onKeyDown(keyCode, event);

		return ret;
	}

	/**
	 * Applies the same gain to both channels, and only if the music player exists.
	 */
	protected void setVolume(float volume)
	{
		if (musicMediaPlayer != null)
			musicMediaPlayer.setVolume(volume, volume);
	}
	/**
	 * Lowers the running menu track to 0.5 instead of playing a separate piece. It has no effect
	 * if the player has not been created.
	 */
	protected void startGameMusic()
	{
		if (musicEnabled )
		{
			setVolume(0.5f);
		}
	}

	/**
	 * Restores full volume when music is on and the player exists.
	 */
	protected void startHighscoreMusic()
	{
		if (musicEnabled)
		{
			if (musicMediaPlayer != null)
			{
				setVolume(1f);
			}
		}
	}
	/**
	 * Creates the looping menu track on first use, or restarts it if a player exists but has
	 * stopped. MediaPlayer.create returns null on failure, and then nothing plays.
	 */
	protected void startMenuMusic()
	{
		if (musicEnabled)
		{
			if (musicMediaPlayer == null)
			{
				musicMediaPlayer = MediaPlayer.create(this, R.raw.music_menu);
				if (musicMediaPlayer != null)
				{
					musicMediaPlayer.setLooping(true);
					musicMediaPlayer.start();
				}
			}
			else if (!musicMediaPlayer.isPlaying())
			{
				musicMediaPlayer.setLooping(true);
				musicMediaPlayer.start();
			}
			setVolume(1f);
		}
	}

	/**
	 * Resets and releases the player and swallows any error, so it can be called whatever the
	 * player's state is.
	 */
	protected void stopMusic()
	{
		try
		{
			if (musicMediaPlayer != null)
			{
				musicMediaPlayer.reset();
				musicMediaPlayer.release();
				musicMediaPlayer = null;
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Each play releases the previous player of this sound and creates a new one. Repeated calls
	 * therefore restart the effect rather than layering copies. The same pattern is used for the
	 * click, dice, insert, kicked, move, over and throw sounds.
	 */
	protected void startBrokenSound()
	{
		if (soundEnabled)
		{
			if (brokenMediaPlayer != null)
			{
				brokenMediaPlayer.reset();
				brokenMediaPlayer.release();
				brokenMediaPlayer = null;
			}
			brokenMediaPlayer = MediaPlayer.create(this, R.raw.sound_broken);
			if (brokenMediaPlayer != null)
			{
				brokenMediaPlayer.start();
			}
		}
	}

	/**
	 * Called at the start of onClick, onKeyDown and slideIn, so every button press and panel
	 * opening clicks while sound is on.
	 */
	protected void startClickSound()
	{
		if (soundEnabled)
		{
			if (clickMediaPlayer != null)
			{
				clickMediaPlayer.reset();
				clickMediaPlayer.release();
				clickMediaPlayer = null;
			}
			clickMediaPlayer = MediaPlayer.create(this, R.raw.sound_click);
			if (clickMediaPlayer != null)
			{
				clickMediaPlayer.start();
			}
		}
	}

	protected void startDiceSound()
	{
		if (soundEnabled)
		{
			if (diceMediaPlayer != null)
			{
				diceMediaPlayer.reset();
				diceMediaPlayer.release();
				diceMediaPlayer = null;
			}
			diceMediaPlayer = MediaPlayer.create(this, R.raw.sound_dice);
			if (diceMediaPlayer != null)
			{
				diceMediaPlayer.start();
			}
		}
	}

	protected void startInsertSound()
	{
		if (soundEnabled)
		{
			if (insertMediaPlayer != null)
			{
				insertMediaPlayer.reset();
				insertMediaPlayer.release();
				insertMediaPlayer = null;
			}
			insertMediaPlayer = MediaPlayer.create(this, R.raw.sound_insert);
			if (insertMediaPlayer != null)
			{
				insertMediaPlayer.start();
			}
		}
	}

	protected void startKickedSound()
	{
		if (soundEnabled)
		{
			if (kickedMediaPlayer != null)
			{
				kickedMediaPlayer.reset();
				kickedMediaPlayer.release();
				kickedMediaPlayer = null;
			}
			kickedMediaPlayer = MediaPlayer.create(this, R.raw.sound_kicked);
			if (kickedMediaPlayer != null)
			{
				kickedMediaPlayer.start();
			}
		}
	}

	protected void startMoveSound()
	{
		if (soundEnabled)
		{
			if (moveMediaPlayer != null)
			{
				moveMediaPlayer.reset();
				moveMediaPlayer.release();
				moveMediaPlayer = null;
			}
			moveMediaPlayer = MediaPlayer.create(this, R.raw.sound_move);
			if (moveMediaPlayer != null)
			{
				moveMediaPlayer.start();
			}
		}
	}

	protected void startOverSound()
	{
		if (soundEnabled)
		{
			if (overMediaPlayer != null)
			{
				overMediaPlayer.reset();
				overMediaPlayer.release();
				overMediaPlayer = null;
			}
			overMediaPlayer = MediaPlayer.create(this, R.raw.sound_over);
			if (overMediaPlayer != null)
			{
				overMediaPlayer.start();
			}
		}
	}

	protected void startThrowSound()
	{
		if (soundEnabled)
		{
			if (throwMediaPlayer != null)
			{
				throwMediaPlayer.reset();
				throwMediaPlayer.release();
				throwMediaPlayer = null;
			}
			throwMediaPlayer = MediaPlayer.create(this, R.raw.sound_throw);
			if (throwMediaPlayer != null)
			{
				throwMediaPlayer.start();
			}
		}
	}

	/**
	 * Stops only the music. Effect players finish on their own and are released on their next play
	 * or in onDestroy.
	 */
	protected void stopAllSounds()
	{
		stopMusic();
	}

	protected void vibrate()
	{
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	/**
	 * The rotation value is read once in onCreate. Unless it is Surface.ROTATION_90, the axes are
	 * swapped to (y, -x, z) so tilt matches the screen orientation. Events reach only the game
	 * view in the game state and the menu background in the menu state.
	 */
	public void onSensorChanged(SensorEvent event)
	{
		// Events are dropped unless the current state is GAME or MENU and the matching view
		// exists.
		if (sensorManager != null && gameView != null && activityState == ACTIVITY_STATE_GAME)
		{
			if (rotation == Surface.ROTATION_90)
			{
				gameView.accelerometer(event.values[0], event.values[1], event.values[2]);
			}
			else
			{
				gameView.accelerometer(event.values[1], -event.values[0], event.values[2]);
			}
		}

		if (sensorManager != null && menuBackground != null && activityState == ACTIVITY_STATE_MENU)
		{
			if (rotation == Surface.ROTATION_90)
			{
				menuBackground.accelerometer(event.values[0], event.values[1], event.values[2]);
			}
			else
			{
				menuBackground.accelerometer(event.values[1], -event.values[0], event.values[2]);
			}
		}
	}

	// -----------------------------------------------------------------------

	public GameView							gameView			= null;

	/**
	 * Only called from initGameState after initGame, so gameView is set. Any failure, including a
	 * missing file, is ignored and leaves the freshly initialised game.
	 */
	private void loadData()
	{
		try
		{
			FileInputStream fis = this.openFileInput(GAME_CFG_FILE);
			DataInputStream dis = new DataInputStream(fis);

			gameView.loadData(dis);

			dis.close();
			fis.close();
		}
		catch (Throwable t)
		{
		}
	}

	private void saveData()
	{
		// Without a game view (after a restart, before the game screen opens) the saved game is
		// left as it is; openFileOutput would empty it.
		if (gameView == null) return;
		try
		{
			// Any error is swallowed, so the file can be left empty or partial.
			FileOutputStream fos = openFileOutput(GAME_CFG_FILE, Context.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);

			gameView.saveData(dos);

			dos.close();
			fos.close();
		}
		catch (Throwable t)
		{
		}
	}

	/**
	 * Shows the intro layout. The loading itself runs afterwards in introStateLogic on the logic
	 * thread.
	 */
	private void initIntroState()
	{
		setContentView(R.layout.intro);
	}

	/**
	 * Blocks the logic loop for the whole intro, polling in 50 ms steps, then switches to BRAND
	 * from the background thread through the handler.
	 */
	private void introStateLogic()
	{
		long startTime = System.currentTimeMillis();
		initPhase0();
		initPhase1();
		while ((System.currentTimeMillis() - startTime) < INTRO_SHOW_TIME)
		{
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException ie)
			{
			}
		}
		setState(ACTIVITY_STATE_BRAND);
	}

	/**
	 * Only "madn" builds show the brand layout. Others keep an intro-style screen while initPhase2
	 * runs.
	 */
	private void initBrandState()
	{

		if (projectName.startsWith("madn"))
		{
			setContentView(R.layout.brand);
		}
		else
		{
			setContentView(R.layout.intro);
		}
	}

	/**
	 * Registers the sensors, then waits BRAND_SHOW_TIME only for "madn" builds. For "dgafree" it
	 * moves on to the sound question at once.
	 */
	private void brandStateLogic()
	{
		long brandStartTime = System.currentTimeMillis();
		initPhase2();

		if (projectName.startsWith("madn"))
		{
			while ((System.currentTimeMillis() - brandStartTime) < BRAND_SHOW_TIME)
			{
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException ie)
				{
				}
			}
		}
		setState(ACTIVITY_STATE_SOUNDQUESTION);
	}

	private Button	soundQuestionNextButton	= null;

	/**
	 * Free builds whose banner set has finished loading show the layout with the banner's web
	 * view. Otherwise the plain layout is shown.
	 */
	private void initSoundQuestionState()
	{
		setContentView(R.layout.sound_question);

		if (freeVersion && beforeBanners != null && beforeBanners.isBannersReady())
		{
			((RelativeLayout) findViewById(R.id.SoundQuestionLayoutFull)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.SoundQuestionLayoutFree)).setVisibility(View.VISIBLE);
			((FrameLayout) findViewById(R.id.baner)).addView(beforeBanners.getWebView());
		}
		else
		{
			((RelativeLayout) findViewById(R.id.SoundQuestionLayoutFull)).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.SoundQuestionLayoutFree)).setVisibility(View.GONE);
		}

		soundQuestionNextButton = (Button) findViewById(R.id.SoundQuestionNextButton);
		soundQuestionNextButton.setOnClickListener(this);

	}

	private void soundQuestionStateLogic()
	{
	}

	// -----------------------------------------------------------------------

	private MenuBackground	menuBackground	= null;

	/**
	 * setContentView replaces the layout, but the old frame can still hold the background view. A
	 * View may have only one parent, so it is detached before being added again.
	 */
	private MenuBackground getMenuBackground()
	{
		if (menuBackground != null)
		{
			if (menuBackground.getParent() != null)
			{
				((ViewGroup) menuBackground.getParent()).removeView(menuBackground);
			}
		}
		return menuBackground;
	}

	private Button	menuResumeGameButton		= null;
	private Button	menuNewGameButton			= null;
	private ImageButton	menuHelpButton				= null;
	private ImageButton	menuOptionsButton			= null;
	private Button	menuMoreGamesButton			= null;
	private Button	fullVersionButton			= null;
	/**
	 * Builds the menu and decides button visibility from gameHasStarted, the banner state,
	 * freeVersion, projectName and the market. Later checks can hide buttons that earlier ones
	 * showed. For "dgafree", the full-version button and its image are hidden because the name
	 * does not start with "madn".
	 */
	private void initMenuState()
	{

		setContentView(R.layout.menu);
		
		tracker.setScreenName("Main Menu");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		// Returning from the game to the menu is the point where the main interstitial is offered.
		if(lastActivityState == ACTIVITY_STATE_GAME)
		{
			showInterstitial();
		}
		
		// The background view is created once and reused across menu visits, so its animation
		// state carries over.
		if (menuBackground == null) menuBackground = new MenuBackground(this);
		((FrameLayout) findViewById(R.id.menuBackground)).addView(getMenuBackground());

		menuResumeGameButton = (Button) findViewById(R.id.MenuResumeGameButton);
		if (gameHasStarted)
		{
			menuResumeGameButton.setOnClickListener(this);
		}
		else
		{
			menuResumeGameButton.setVisibility(View.INVISIBLE);
		}

		menuNewGameButton = (Button) findViewById(R.id.MenuNewGameButton);
		menuNewGameButton.setOnClickListener(this);

		menuHelpButton = (ImageButton) findViewById(R.id.MenuHelpButton);
		menuHelpButton.setOnClickListener(this);

		menuOptionsButton = (ImageButton) findViewById(R.id.MenuOptionsButton);
		menuOptionsButton.setOnClickListener(this);

		menuMoreGamesButton = (Button) findViewById(R.id.MenuMoreGamesButton);

		menuMoreGamesButton.setOnClickListener(this);

		if (moreGamesBanners != null && moreGamesBanners.isBannersReady())
		{
			menuMoreGamesButton.setVisibility(View.VISIBLE);
		}
		else
		{
			menuMoreGamesButton.setVisibility(View.INVISIBLE);
		}

		fullVersionButton = (Button) findViewById(R.id.FullVersionButton);
		if (freeVersion)
		{
			fullVersionButton.setOnClickListener(this);
		}
		else
		{
			((ImageView) findViewById(R.id.ImageFullFeatured)).setVisibility(View.INVISIBLE);
			fullVersionButton.setVisibility(View.INVISIBLE);
		}
		final ImageButton pocketButton  = (ImageButton) findViewById(R.id.pocketButton);
		
		pocketButton.setVisibility(View.GONE);
		
		kniffelButton = (ImageButton) findViewById(R.id.KniffelButton);
		faceBookButton = (ImageButton) findViewById(R.id.buttonFaceBook);
		
		kniffelButton.setOnClickListener(this);
		faceBookButton.setOnClickListener(this);
		
		if (projectName.contains("meep") || projectName.equals("dgasamsung") || PRODUCTION_MARKET.equals(MARKET.NONE))
		{
			
			kniffelButton.setVisibility(View.GONE);
			faceBookButton.setVisibility(View.GONE);
			kniffelButton.setOnClickListener(null);
			faceBookButton.setOnClickListener(null);
		}
		
		if (PRODUCTION_MARKET.equals(MARKET.OPERA))
		{
			kniffelButton.setVisibility(View.GONE);
			kniffelButton.setOnClickListener(null);
		}
		
		if (!projectName.startsWith("madn"))
		{
			((ImageView) findViewById(R.id.ImageFullFeatured)).setVisibility(View.GONE);
			fullVersionButton.setVisibility(View.GONE);
			kniffelButton.setOnClickListener(null);
		}

		if (projectName.contains("nokia") || PRODUCTION_MARKET.getUrl() == null)
		{
			((ImageView) findViewById(R.id.ImageFullFeatured)).setVisibility(View.GONE);
			kniffelButton.setVisibility(View.GONE);
			kniffelButton.setOnClickListener(null);
			fullVersionButton.setVisibility(View.GONE);
			fullVersionButton.setOnClickListener(null);
		}
		

		if (projectName.startsWith("madn/underground") || projectName.startsWith("dga/underground"))
		{
			kniffelButton.setVisibility(View.GONE);
			kniffelButton.setOnClickListener(null);
		}
		
		// New installs, where isThisUpdate is false, get the policy pop-up, and the toast shows
		// after it is clicked. Updated installs are marked so that the pop-up is skipped.
		if(!isThisUpdate())
		{
			GooglePolicy.showPolicyPopUp(this, new GooglePolicy.GooglePolicyClickListener(){
			
				@Override
				public void onClick() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(toast != null)
							{
								toast.showToast();
							}
						}
					});
					
				}
			});
		}else if(isThisUpdate())
		{
			GooglePolicy.dontShowPolicy(this);
		}
		
		
		
		// Shows the toast only when GooglePolicy.showGooglePolicy returns false. When it returns
		// true, the pop-up path above handles it.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(toast != null)
				{
					if(GooglePolicy.showGooglePolicy(MainActivity.this)){
						
					}else{
						toast.showToast();
					}
				}
			}
		});
		
	}

	/**
	 * Advances the menu background's animation once per logic tick, off the UI thread.
	 */
	private void menuStateLogic()
	{
		if (menuBackground != null)
		{
			menuBackground.gameLogic();
		}
	}
	
	/**
	 * Also allows bottom ads again, matching what a new game does to the ad objects.
	 */
	private void resetInGameInterstitialCount()
	{
		inGameIntestitialCount = 0;
		bottomComercialAvailable = true;
	}
	/**
	 * Shows the in-game interstitial on every fourth call. For example, calls 1 to 3 only count,
	 * and call 4 resets the count to 0 and posts the show. The count is persisted, so it carries
	 * across restarts until the next new game.
	 */
	public void showInGameIntestitial()
	{
		inGameIntestitialCount++;
		if (inGameIntestitialCount % 4 == 0)
		{
			inGameIntestitialCount = 0;
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (inGameInterstitial != null && bottomComercialAvailable == true)
					{
						inGameInterstitial.show();
						showInterstitial = false;
					}
				}
			});
		}
	}

	
	/**
	 * The dialog ad is shown when there is no bottom banner at all, or when the bottom banner has
	 * an ad and bottom ads are still allowed.
	 */
	public void showComercial()
	{
		if (comercialDialog != null)
		{
			if (bottomComercial == null)
			{
				comercialDialog.show();
			}
			else
			{
				if (bottomComercial.isAvailable() && bottomComercialAvailable)
				{
					comercialDialog.show();
				}
			}
		}
				
	}
	private NewGame							newGame					= null;

	private Button							newGameBackButton		= null;
	private Button							newGameNextButton		= null;

	/**
	 * Builds the HD or SD line-up view and shows pawns for each non-empty slot. All four player
	 * panels start hidden until slideIn opens one.
	 */
	private void initNewGameState()
	{
		setContentView(R.layout.new_game);

		tracker.setScreenName("New Game");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		if (xlarge)
		{
			newGame = new NewGameHD(this);
		}
		else
		{
			newGame = new NewGameSD(this);
		}
		// Types 1 and 2 both count as present, so the pawn setters receive 1 for either.
		if (settingsPlayerType[0] != 0)
			newGame.setBlackPawns(1);
		if (settingsPlayerType[1] != 0)
			newGame.setYelowPawns(1);
		if (settingsPlayerType[2] != 0)
			newGame.setGreenPawns(1);
		if (settingsPlayerType[3] != 0)
			newGame.setRedPawns(1);
		touchAble = true;
		((FrameLayout) findViewById(R.id.newGame)).addView(newGame);

		playerLayout = new LinearLayout[4];
		playerLayout[0] = (LinearLayout) findViewById(R.id.playerLayout0);
		playerLayout[1] = (LinearLayout) findViewById(R.id.playerLayout1);
		playerLayout[2] = (LinearLayout) findViewById(R.id.playerLayout2);
		playerLayout[3] = (LinearLayout) findViewById(R.id.playerLayout3);

		playerLayout[0].setVisibility(View.GONE);
		playerLayout[1].setVisibility(View.GONE);
		playerLayout[2].setVisibility(View.GONE);
		playerLayout[3].setVisibility(View.GONE);

		humanButton = new Button[4];
		humanButton[0] = (Button) findViewById(R.id.HumanButton0);
		humanButton[1] = (Button) findViewById(R.id.HumanButton1);
		humanButton[2] = (Button) findViewById(R.id.HumanButton2);
		humanButton[3] = (Button) findViewById(R.id.HumanButton3);

		telephoneButton = new Button[4];
		telephoneButton[0] = (Button) findViewById(R.id.TelephoneButton0);
		telephoneButton[1] = (Button) findViewById(R.id.TelephoneButton1);
		telephoneButton[2] = (Button) findViewById(R.id.TelephoneButton2);
		telephoneButton[3] = (Button) findViewById(R.id.TelephoneButton3);

		xButton = new Button[4];
		xButton[0] = (Button) findViewById(R.id.XButton0);
		xButton[1] = (Button) findViewById(R.id.XButton1);
		xButton[2] = (Button) findViewById(R.id.XButton2);
		xButton[3] = (Button) findViewById(R.id.XButton3);

		editName = new EditText[4];
		editName[0] = (EditText) findViewById(R.id.NewGameEditText0);
		editName[1] = (EditText) findViewById(R.id.NewGameEditText1);
		editName[2] = (EditText) findViewById(R.id.NewGameEditText2);
		editName[3] = (EditText) findViewById(R.id.NewGameEditText3);

		slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in);
		slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out);

		newGameBackButton = (Button) findViewById(R.id.NewGameBackButton);
		newGameBackButton.setOnClickListener(this);

		newGameNextButton = (Button) findViewById(R.id.NewGameNextButton);
		newGameNextButton.setOnClickListener(this);
		
		// Next is offered only for a valid line-up, and slideOut checks again after each change.
		if (checkRequiredPlayers())
		{
			newGameNextButton.setVisibility(View.VISIBLE);
		}
		else
		{
			newGameNextButton.setVisibility(View.GONE);
		}
		
		if (rateAppRequest != null)
		{
			rateAppRequest.show();
		}

	}

	/**
	 * Opens the panel for slot i, hides the keyboard and binds its three buttons. X sets type 0
	 * and removes the pawns, while human (1) and telephone (2) both show them. Each button also
	 * closes the panel through slideOut.
	 */
	public void slideIn(final int i)
	{

		playerLayout[i].setVisibility(View.VISIBLE);
		playerLayout[i].startAnimation(slideIn);

		startClickSound();

		imm.hideSoftInputFromWindow(editName[i].getWindowToken(), 0);
		xButton[i].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				settingsPlayerType[i] = 0;

				slideOut(i);

				switch (i)
				{
					case 0:
						newGame.setBlackPawns(0);
						break;
					case 1:
						newGame.setYelowPawns(0);
						break;
					case 2:
						newGame.setGreenPawns(0);
						break;
					case 3:
						newGame.setRedPawns(0);
						break;
				}
			}
		});

		humanButton[i].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				settingsPlayerType[i] = 1;

				slideOut(i);

				switch (i)
				{
					case 0:
						newGame.setBlackPawns(1);
						break;
					case 1:
						newGame.setYelowPawns(1);
						break;
					case 2:
						newGame.setGreenPawns(1);
						break;
					case 3:
						newGame.setRedPawns(1);
						break;
				}
			}
		});

		telephoneButton[i].setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				settingsPlayerType[i] = 2;

				slideOut(i);

				switch (i)
				{
					case 0:
						newGame.setBlackPawns(1);
						break;
					case 1:
						newGame.setYelowPawns(1);
						break;
					case 2:
						newGame.setGreenPawns(1);
						break;
					case 3:
						newGame.setRedPawns(1);
						break;
				}
			}
		});

		// Fills the panel's name field with the stored name, so an untouched field keeps it.
		editName[i].setText(settingsPlayerName[i]);
	}

	/**
	 * Closes slot i's panel. An empty name field keeps the previous name, and the buttons are
	 * unbound so a hidden panel cannot change the slot's type.
	 */
	public void slideOut(int i)
	{
		touchAble = true;
		if (editName[i].getText().toString().length() > 0)
		{
			settingsPlayerName[i] = editName[i].getText().toString();
		}

		playerLayout[i].setVisibility(View.GONE);

		xButton[i].setOnClickListener(null);
		humanButton[i].setOnClickListener(null);
		telephoneButton[i].setOnClickListener(null);

		playerLayout[i].startAnimation(slideOut);

		if (checkRequiredPlayers())
		{
			newGameNextButton.setVisibility(View.VISIBLE);
		}
		else
		{
			newGameNextButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs at least two non-empty slots, at least one of them type 1. For example, {1,0,0,0}
	 * fails with one player, {2,2,0,0} fails with no type 1, and {1,2,0,0} passes.
	 */
	private boolean checkRequiredPlayers()
	{
		boolean result = true;

		int players = 0;
		int realPlayers = 0;

		for (int i = 0; i < settingsPlayerType.length; i++)
		{
			if (settingsPlayerType[i] != 0)
			{
				players++;
			}
			if (settingsPlayerType[i] == 1)
			{
				realPlayers++;
			}
		}
		if (players <= 1 || realPlayers <= 0)
		{
			result = false;
		}

		return result;
	}

	private void newGameStateLogic()
	{
	}

	// -----------------------------------------------------------------------

	private Button		helpBackButton			= null;
	private TextView	helpVersionTextView		= null;

	/**
	 * GAME_VERSION was set during the intro, so the help screen always shows either the version
	 * name or "N/A".
	 */
	private void initHelpState()
	{
		setContentView(R.layout.help);

		helpBackButton = (Button) findViewById(R.id.HelpBackButton);
		helpBackButton.setOnClickListener(this);

		helpVersionTextView = (TextView) findViewById(R.id.HelpVersionTextView);
		helpVersionTextView.setText(GAME_VERSION);

	}

	// -----------------------------------------------------------------------

	private Button	optionsSoundButton				= null;
	private Button	optionsRulesButton				= null;
	private Button	optionsVibrationButton			= null;
	private Button	optionsBoardRotationButton		= null;
	private Button	optionsAutoDiceButton			= null;
	private Button	optionsAutoMessagesButton		= null;
	private Button	optionsSkipRivalMovesButton		= null;
	private Button	optionsBackButton				= null;

	/**
	 * Binds the option buttons to onClick and labels them from the current flags.
	 */
	private void initOptionsState()
	{
		setContentView(R.layout.options);

		optionsSoundButton = (Button) findViewById(R.id.OptionsSoundButton);
		optionsSoundButton.setOnClickListener(this);

		optionsRulesButton = (Button) findViewById(R.id.OptionsRulesButton);
		optionsRulesButton.setOnClickListener(this);

		optionsBoardRotationButton = (Button) findViewById(R.id.OptionsBoardRotationButton);
		optionsBoardRotationButton.setOnClickListener(this);

		optionsAutoDiceButton = (Button) findViewById(R.id.OptionsAutoDiceButton);
		optionsAutoDiceButton.setOnClickListener(this);

		optionsAutoMessagesButton = (Button) findViewById(R.id.OptionsAutoMessagesButton);
		optionsAutoMessagesButton.setOnClickListener(this);

		optionsSkipRivalMovesButton = (Button) findViewById(R.id.OptionsSkipRivalMovesButton);
		optionsSkipRivalMovesButton.setOnClickListener(this);

		optionsBackButton = (Button) findViewById(R.id.OptionsBackButton);
		optionsBackButton.setOnClickListener(this);

		optionsSetButtonsText();
	}

	private void optionsStateLogic()
	{
	}

	/**
	 * Each label is the option text, a space and the on or off word, rebuilt from the flags after
	 * every toggle.
	 */
	private void optionsSetButtonsText()
	{
		if (optionsBoardRotation)
			optionsBoardRotationButton.setText(getResources().getString(R.string.options_board_rotation_text) + ' '
					+ getResources().getString(R.string.menu_on_text));
		else
			optionsBoardRotationButton.setText(getResources().getString(R.string.options_board_rotation_text) + ' '
					+ getResources().getString(R.string.menu_off_text));

		if (optionsAutoDice)
			optionsAutoDiceButton.setText(getResources().getString(R.string.options_auto_dice_text) + ' '
					+ getResources().getString(R.string.menu_on_text));
		else
			optionsAutoDiceButton.setText(getResources().getString(R.string.options_auto_dice_text) + ' '
					+ getResources().getString(R.string.menu_off_text));

		if (optionsAutoMessages)
			optionsAutoMessagesButton.setText(getResources().getString(R.string.options_auto_messages_text) + ' '
					+ getResources().getString(R.string.menu_on_text));
		else
			optionsAutoMessagesButton.setText(getResources().getString(R.string.options_auto_messages_text) + ' '
					+ getResources().getString(R.string.menu_off_text));

		if (optionsSkipRivalMoves)
			optionsSkipRivalMovesButton.setText(getResources().getString(R.string.options_skip_rival_moves_text) + ' '
					+ getResources().getString(R.string.menu_on_text));
		else
			optionsSkipRivalMovesButton.setText(getResources().getString(R.string.options_skip_rival_moves_text) + ' '
					+ getResources().getString(R.string.menu_off_text));
	}

	// -----------------------------------------------------------------------

	private Button	soundMusicButton	= null;
	private Button	soundSoundButton	= null;
	private Button	soundBackButton		= null;

	/**
	 * SAMSUNG hides the music button, matching loadSettings, which forces music off there.
	 */
	private void initSoundState()
	{
		setContentView(R.layout.sound);

		soundMusicButton = (Button) findViewById(R.id.SoundMusicButton);
		soundMusicButton.setOnClickListener(this);
		if (PRODUCTION_MARKET.equals(MARKET.SAMSUNG))
		{
			 soundMusicButton.setVisibility(View.GONE);
		}
		soundSoundButton = (Button) findViewById(R.id.SoundSoundButton);
		soundSoundButton.setOnClickListener(this);

		soundBackButton = (Button) findViewById(R.id.SoundBackButton);
		soundBackButton.setOnClickListener(this);

		soundSetButtonsText();
	}

	private void soundStateLogic()
	{
	}

	/**
	 * Builds the music and sound labels the same way as the option labels.
	 */
	private void soundSetButtonsText()
	{
		if (musicEnabled)
			soundMusicButton.setText(getResources().getString(R.string.sound_music_text) + ' '
					+ getResources().getString(R.string.menu_on_text));
		else
			soundMusicButton.setText(getResources().getString(R.string.sound_music_text) + ' '
					+ getResources().getString(R.string.menu_off_text));

		if (soundEnabled)
			soundSoundButton.setText(getResources().getString(R.string.sound_sound_text) + ' '
					+ getResources().getString(R.string.menu_on_text));
		else
			soundSoundButton.setText(getResources().getString(R.string.sound_sound_text) + ' '
					+ getResources().getString(R.string.menu_off_text));
	}

	// -----------------------------------------------------------------------

	private Button	rulesPawnOutsideButton	= null;
	private Button	rulesThreeDiceButton	= null;
	private Button	rulesJumpingButton		= null;
	private Button	rulesForcedKickButton	= null;
	private Button	rulesBlockadeButton		= null;
	private Button	rulesBackButton			= null;

	/**
	 * Binds the five rule buttons and the back button, then labels them.
	 */
	private void initRulesState()
	{
		setContentView(R.layout.rules);

		rulesPawnOutsideButton = (Button) findViewById(R.id.RulesPawnOutsideButton);
		rulesPawnOutsideButton.setOnClickListener(this);

		rulesThreeDiceButton = (Button) findViewById(R.id.RulesThreeDiceButton);
		rulesThreeDiceButton.setOnClickListener(this);

		rulesJumpingButton = (Button) findViewById(R.id.RulesJumpingButton);
		rulesJumpingButton.setOnClickListener(this);

		rulesForcedKickButton = (Button) findViewById(R.id.RulesForcedKickButton);
		rulesForcedKickButton.setOnClickListener(this);

		rulesBlockadeButton = (Button) findViewById(R.id.RulesBlockadeButton);
		rulesBlockadeButton.setOnClickListener(this);

		rulesBackButton = (Button) findViewById(R.id.RulesBackButton);
		rulesBackButton.setOnClickListener(this);

		rulesSetButtonsText();
	}

	private void rulesStateLogic()
	{
	}

	/**
	 * Labels are built from the rule text, a space and the on or off word chosen from the flag in
	 * optionsAdditionalRules.
	 */
	private void rulesSetButtonsText()
	{
		if (optionsAdditionalRules[3])
			rulesPawnOutsideButton.setText(getResources().getString(R.string.rules_pawn_outside_text) + ' '
					+ getResources().getString(R.string.menu_on_text));
		else
			rulesPawnOutsideButton.setText(getResources().getString(R.string.rules_pawn_outside_text) + ' '
					+ getResources().getString(R.string.menu_off_text));

		if (optionsAdditionalRules[0])
			rulesThreeDiceButton.setText(getResources().getString(R.string.rules_three_dice_text) + ' '
					+ getResources().getString(R.string.menu_on_text));
		else
			rulesThreeDiceButton.setText(getResources().getString(R.string.rules_three_dice_text) + ' '
					+ getResources().getString(R.string.menu_off_text));

		if (optionsAdditionalRules[1])
			rulesJumpingButton.setText(getResources().getString(R.string.rules_jumping_text) + ' '
					+ getResources().getString(R.string.menu_off_text));
		else
			rulesJumpingButton.setText(getResources().getString(R.string.rules_jumping_text) + ' '
					+ getResources().getString(R.string.menu_on_text));

		if (optionsAdditionalRules[2])
			rulesForcedKickButton.setText(getResources().getString(R.string.rules_forced_kick_text) + ' '
					+ getResources().getString(R.string.menu_on_text));
		else
			rulesForcedKickButton.setText(getResources().getString(R.string.rules_forced_kick_text) + ' '
					+ getResources().getString(R.string.menu_off_text));

		if (optionsAdditionalRules[4])
			rulesBlockadeButton.setText(getResources().getString(R.string.rules_blockade_text) + ' '
					+ getResources().getString(R.string.menu_on_text));
		else
			rulesBlockadeButton.setText(getResources().getString(R.string.rules_blockade_text) + ' '
					+ getResources().getString(R.string.menu_off_text));
	}

	// -----------------------------------------------------------------------
	private int lastActivityState;
	/**
	 * Inflated once and kept, so the game view and bottom banner stay attached across menu visits.
	 * Later entries only reattach it with setContentView.
	 */
	private RelativeLayout	gameLayout	= null;

	/**
	 * Creates the game view once per activity and runs its init steps in order. A saved game is
	 * loaded when one was started. Entering again with gameHasStarted false, as after Next on the
	 * new-game screen, starts a fresh game on the existing view.
	 */
	private void initGameState()
	{
		tracker.setScreenName("InGame");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		comercialIn = AnimationUtils.loadAnimation(this, R.anim.comercial_in);
		comercialOut = AnimationUtils.loadAnimation(this, R.anim.comercial_out);

		if (gameLayout == null)
		{
			setContentView(R.layout.game_layout);
			gameLayout = (RelativeLayout) findViewById(R.id.game_layout);
			bottomFrame = (FrameLayout) findViewById(R.id.bottom_frame);
		}
		else
		{
			setContentView(gameLayout);
		}

		if (gameView == null)
		{
			if (xlarge)
			{
				gameView = new GameViewHD(this);
			}
			else
			{
				gameView = new GameViewSD(this);
			}
			gameView.initGameView();
			gameView.initGameGraphics0();
			gameView.initGameGraphics1();
			gameView.initGame();
			if (gameHasStarted) loadData();

			((FrameLayout) findViewById(R.id.game_frame)).addView(gameView);
			if (bottomComercial != null)
			{
				((FrameLayout) findViewById(R.id.ad_frame)).addView(bottomComercial);
			}

		}
		else
		{
			if (!gameHasStarted)
			{
				gameView.initGame();
			}
		}
		// From here on, pausing saves the game and the menu offers resume.
		gameHasStarted = true;

		// When allowed, the bottom banner is first polled 60 s after entering the game. Otherwise
		// the bottom frame is hidden.
		if (freeVersion && bottomComercial != null && bottomComercialAvailable)
		{
			showBottomComercialDelayed(60000);
		}
		else
		{
			bottomFrame.setVisibility(View.GONE);
		}
		gameView.setRotation();	
	}

	/**
	 * Shows the bottom banner when an ad is ready and allowed. Otherwise it loads a new ad and
	 * polls again after 5 s, up to five times. For example, polls at 60, 65, 70, 75 and 80 s load
	 * ads. The poll at 85 s finds the count at 5, resets it and stops until the next
	 * initGameState.
	 */
	private Runnable bottomComercialRunnable = new Runnable()
	{
		int countLoadAd; 
		@Override
		public void run()
		{
			if (bottomComercial != null && bottomComercial.isAvailable() && bottomComercialAvailable)
			{
				showBottomCommercial();
				countLoadAd =0;
			}
			else if (countLoadAd < 5 )
			{
				bottomComercial.loadNewAd();
				showBottomComercialDelayed(5000);
				countLoadAd ++;
			}else
			{
				countLoadAd = 0;	
			}
		}
	};

	/**
	 * Runs on the UI thread through comercialHandler, and slides the frame in only while bottom
	 * ads are still allowed.
	 */
	private void showBottomCommercial()
	{
		if (bottomComercialAvailable)
		{
			bottomFrame.startAnimation(comercialIn);
			bottomFrame.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Any pending poll is removed first, so at most one bottomComercialRunnable is queued.
	 */
	private void showBottomComercialDelayed(int time)
	{
		if(comercialHandler == null)
		{
			comercialHandler = new Handler();
			comercialHandler.postDelayed(bottomComercialRunnable, time);
		}else{
			comercialHandler.removeCallbacks(bottomComercialRunnable);
			comercialHandler.postDelayed(bottomComercialRunnable, time);
		}
	}

	/**
	 * Runs on the logic thread each tick while in the GAME state.
	 */
	private void gameStateLogic()
	{
		gameView.gameLogic();
	}

	/**
	 * Checks that the device has the Google Play Services APK. If the problem is
	 * recoverable, shows the error dialog; otherwise finishes the activity.
	 */
	private boolean checkPlayServices()
	{
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		boolean available = true;
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			else
			{
				Log.i(LOG_ID, "This device is not supported.");
				finish();
			}
			available = false;
		}
		return available;
	}

	/**
	 * Reads the marker written once by setUpdateStatus. It is false when the key is absent.
	 */
	private boolean isThisUpdate()
	{
		return sharedPreferences.getBoolean("thisIsUpdate", false);
	}

	/**
	 * Decides the marker only when the key is still missing. An existing soundEnabled key means an
	 * earlier run already saved settings, so this counts as an update. The key is never rewritten
	 * afterwards.
	 */
	private void setUpdateStatus() {
		if(!sharedPreferences.contains("thisIsUpdate"))
		{
			if(sharedPreferences.contains("soundEnabled"))
			{
				editor.putBoolean("thisIsUpdate", true);
			}else{
				editor.putBoolean("thisIsUpdate", false);
			}
			editor.commit();
		}
		
	}
}
