/*
 * Builds the app's main screen as a seven-page ViewPager: a menu, five WebView content pages, and
 * a name-card page that shows a QR code. onCreate inflates every page into mListViews, whose order
 * fixes each page's index, then starts a background thread that downloads all content URLs,
 * retrying a whole round up to 15 times until every download succeeds. Only after a complete round
 * does it post rendering to the UI thread, where each page's HTML is wrapped in the shared head
 * and tail strings and in-page links are routed through custom WebViewClients. The back button,
 * menu buttons and activity results all steer the same pager, and the name card is rebuilt from
 * shared preferences whenever its editor or scanner reports a change.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends Activity {
	/**
	 * The pager that holds every page; index 0 is the menu and indexes 1 to 6 follow the insertion
	 * order in onCreate.
	 */
	private ViewPager vpArticle;
	private MyPagerAdapter myAdapter;
	/**
	 * Pre-inflated page views shared with MyPagerAdapter; onBackPressed, the render step and the
	 * navigation methods all rely on their fixed positions (3 is Important Dates, 4 is
	 * Departmental Orientation).
	 */
	private List<View> mListViews;
	/**
	 * Prefix for every download URL, for the base URL passed to loadDataWithBaseURL, and for the
	 * Campus link check.
	 */
	public String serverRoot = "http://www6.lanvoria.edu.hk";
	/**
	 * True while the Important Dates WebView shows one sub-page instead of its link list, so Back
	 * can restore the list.
	 */
	private boolean enterImportant;
	/**
	 * Lets anonymous listeners and the download thread use the activity as a Context and call
	 * finish on it.
	 */
	public MainActivity mAct = this;
	/**
	 * Result code from the name-card screens asking for the card to be redrawn.
	 */
	static final int CHANGE_CARD_INFO = 99;
	static final int GO_HOME = 88;
	/**
	 * Request code shared by the create, edit and scan screens, so onActivityResult handles all of
	 * them in one case.
	 */
	static final int REQUEST_NAME_CARD = 10;
	
	private ImageView createNameCard;
	private ImageView editNameCard;
	private ImageView scanNameCard;
	/**
	 * Kept so onActivityResult can rebuild the card after the pager has been built.
	 */
	View nameCard;
	View centerPosition;
	ImageView qrBackground;
	
	// Analytics
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
		@Override
		protected void onStart() {
			// Each start reports one screen view for this activity to the app-wide tracker.
			super.onStart();

			// Get tracker.
			Tracker t = ((AnalyticsSampleApp) getApplication()).getTracker(
					AnalyticsSampleApp.TrackerName.APP_TRACKER);

			t.setScreenName("Android - MainActivity");

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
			System.out.println("onStart");
		}
		
		@Override
		protected void onStop() {
			// Sends any queued analytics hits before the activity stops.
			GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
			super.onStop();
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("onActi","req code = "+requestCode);
		Log.i("onActi","result code = "+resultCode);
		// Only REQUEST_NAME_CARD results are handled; any other request code reaches the empty
		// default.
		switch(requestCode){
		case REQUEST_NAME_CARD:
			switch (resultCode) {
			case CHANGE_CARD_INFO:
				initNameCard(nameCard);
				break;
			
			// The scanner asked to be opened again, so it is relaunched after a delay instead of
			// at once.
			case CommonUtilities.RESULT_RESTART_SCAN:
				Log.i("Scan","startScanBack");
				Handler handler=new Handler();
				Runnable r=new Runnable() {
					public void run() {
						Intent i = new Intent(MainActivity.this,
								ScanActivity.class);
						startActivityForResult(i,
								REQUEST_NAME_CARD);
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				};
				// 1000 ms on a Handler created on the main thread, so the new ScanActivity starts
				// from the UI thread one second later.
				handler.postDelayed(r, 1000);
				break;
			}
			default:
				break;
		}
		
	}

	@Override
	public void onBackPressed() {
		// Back walks the pager before leaving: it first closes an open Important Dates sub-page,
		// then a department sub-page, and on any other page except the menu it returns to the
		// menu; only on page 0 does the default behaviour finish the activity.
		int page = vpArticle.getCurrentItem();
		// webImportant stays null until the render runnable runs, so the null check keeps Back
		// from acting on pages that have not loaded yet.
		if (webImportant != null && enterImportant && page == 3) {
			String htmlImportant = head + "<div><table cellspacing=\"0\" style=\"width: 100%%;\"><thead><tr><th style=\"width: 100%%;\"><a href=\"inside2://15\" title=\"\" class=\"department-link\">Undergraduate and Associate Degree (ACE/BST)</th></tr></thead><thead><tr><th style=\"width: 100%%;\"><a href=\"inside2://16\" title=\"\" class=\"department-link\">Taught Postgraduate and Professional Doctorate Degree</a></th></tr></thead><thead><tr><th style=\"width: 100%%;\"><a href=\"inside2://17\" title=\"\" class=\"department-link\">Research Degree</a></th></tr></thead></table></div>" + tail;
			String baseURL = serverRoot + "/orientation/page/";
			webImportant.loadDataWithBaseURL(baseURL, htmlImportant, "text/html", "UTF-8", null);
			enterImportant = false;
		} else if (webDepartment != null && webDepartment.getScrollInChild() && page == 4) {
			webDepartment.goBack();
			webDepartment.setScrollInChild(false);
		} else if (page == 0)
			super.onBackPressed();
		else
			home(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, which reads viewpager1 and the displayHUD
		// loading overlay from it.
		setContentView(R.layout.activity_main);
		enterImportant = false;
		myAdapter = new MyPagerAdapter();
		System.out.println("myAdapter:"+myAdapter);
		vpArticle = (ViewPager) findViewById(R.id.viewpager1);
		System.out.println("myAdapter:"+myAdapter);
		// Pages are appended in display order; changing this order breaks every hard-coded index
		// used by navigation and rendering.
		mListViews = new ArrayList<View>();
		final LinearLayout hud = (LinearLayout) findViewById(R.id.displayHUD);
		LayoutInflater inflater = LayoutInflater.from(mAct);
		// inflate layout
		View v = inflater.inflate(R.layout.menu, null, false);
		// set the license button
		v.findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toLic(view);
			}
		});
		// The menu page takes index 0, which home() and the page == 0 test in onBackPressed rely
		// on.
		addView(mListViews, v);
		
		// inflate the President's welcome page
		View president = inflater.inflate(R.layout.president, null,
				false);
		addView(mListViews, president);
		
		// inflate the orientation welcome page
		View welcome = inflater.inflate(R.layout.welcome, null, false);
		addView(mListViews, welcome);
		
		// inflate the important dates page
		View important = inflater.inflate(R.layout.important, null, false);
		addView(mListViews, important);
		
		// inflate the departmental orientation page
		View department = inflater.inflate(R.layout.department, null, false);
		addView(mListViews, department);
		
		// inflate the enjoy campus page
		View campus = inflater.inflate(R.layout.campus, null, false);
		addView(mListViews, campus);
		
		// inflate the meet friends page
		nameCard = inflater.inflate(R.layout.activity_meetfriend, null, false);
		// The card is filled in before it joins the pager, so page 6 already shows the stored card
		// or the create button.
		initNameCard(nameCard);
		addView(mListViews, nameCard);

		// The adapter reads mListViews, so it is attached only after all seven pages have been
		// added.
		vpArticle.setAdapter(myAdapter);
		// block paging until the content has been loaded
		vpArticle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the pager cannot be swiped until the
				// render runnable removes this listener.
				return true;
			}
		});

		// Downloads run off the main thread, because network access there is not allowed on
		// Android.
		Thread thread = new Thread() {
			@Override
			public void run() {
				List<URL> theURL = new ArrayList<URL>();
				try {
					theURL.add(new URL(serverRoot + "/orientation/Json/Presidents-Welcome-content"));
					theURL.add(new URL(serverRoot + "/orientation/Json/wc"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ftcbwelcoming"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ftclasswelcoming"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ftcsewelcoming"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ftscmwelcoming"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ftseewelcoming"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ftslwwelcoming"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ftcccuwelcoming"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ptcbwelcoming"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ptclasswelcoming"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ptcsewelcoming"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ptseewelcoming"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ptslwwelcoming"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ptcccuwelcoming"));
					theURL.add(new URL(serverRoot + "/orientation/Json/importantdatesbst"));
					theURL.add(new URL(serverRoot + "/orientation/Json/importdatetppds"));
					theURL.add(new URL(serverRoot + "/orientation/Json/importantdatesrps"));
					theURL.add(new URL(serverRoot + "/orientation/Json/ftsvmwelcoming"));
					theURL.add(new URL(serverRoot + "/wayfinder/default.aspx"));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

				// Stays true unless a full round succeeds, which later sends the user to
				// ReloadActivity.
				boolean notDone = true;
				// Up to 15 rounds, each fetching all 20 URLs again, even those that succeeded in
				// an earlier round.
				for (int j = 0; j < 15; j++) {
					Log.i("hihirender", " j = "+j);
					List<String> results = new ArrayList<String>();
					boolean isRead = true;
					for (int urlIndex = 0; urlIndex < theURL.size(); urlIndex++) {
						String temp = downloadString(theURL.get(urlIndex));
						// A single failed URL marks the whole round as failed, but the loop keeps
						// downloading the rest.
						if (temp == null)	isRead = false;
						results.add(temp);
					}
					// Only a round with every page downloaded is rendered, so results.get never
					// yields null for the indexes used below.
					if (isRead) { 	
						Log.i("hihirender", "enter read");
						// WebViews and the pager may only be touched on the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
						int screenWidth = displaymetrics.widthPixels;
						// Clearing the blocking listener lets the user swipe between pages again.
						vpArticle.setOnTouchListener(null);
						//render the President's welcome page
						WebView webPresident = (WebView) mListViews.get(1).findViewById(R.id.president);
						// Drops the minimum-height style and swaps the fixed 460 by 359 box for
						// auto height and the screen's width, so on a 1080-pixel screen the
						// content becomes "width: 1080px".
						String htmlPresident = head + results.get(0).replace("style='min-height: 23px;'", "").replace("height: 359px; width: 460px", "height: auto; width: " + screenWidth + "px") + tail;
						webPresident.getSettings().setJavaScriptEnabled(true);
						String baseURL = serverRoot + "/orientation/page/";
						webPresident.loadDataWithBaseURL(baseURL, htmlPresident, "text/html", "UTF-8", null);
						//render the orientation welcome page
						WebView webWelcome = (WebView) mListViews.get(2).findViewById(R.id.welcome);
						try {
							String htmlWelcome = head + results.get(1) + tail;
							// Every display:none in the downloaded welcome content is switched to
							// display:block, so sections hidden on the website are shown here.
							htmlWelcome = htmlWelcome.replace("display:none", "display:block");
							webWelcome.getSettings().setJavaScriptEnabled(true);
							webWelcome.loadDataWithBaseURL(baseURL, htmlWelcome, "text/html", "UTF-8", null);
							webWelcome.setWebViewClient(new WebViewClient() {
								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									// Ceremony links are turned into a calendar event; every other
									// link opens in an outside app.
									if (url.contains("/welcoming_ceremony.html?date=")) {
										// The marker "/welcoming_ceremony.html?date=" is 30
										// characters long, so this takes the 10 characters after
										// it, a yyyy-MM-dd date.
										String date = url.substring(url.indexOf("/welcoming_ceremony.html?date=") + 30, url.indexOf("/welcoming_ceremony.html?date=") + 30 + 10);
										String s = date + "T09:30:00";
										Calendar cal = null;
										try {
											// The date is joined with T09:30:00 and read as Hong
											// Kong time (GMT+8).
											cal = stringToCalendar(s, TimeZone.getTimeZone("GMT+8"));
										} catch (ParseException e) {
											e.printStackTrace();
										}
										Intent intent = new Intent(Intent.ACTION_EDIT);
										intent.setType("vnd.android.cursor.item/event");
										intent.putExtra("beginTime", cal.getTimeInMillis());
										intent.putExtra("allDay", false);
										intent.putExtra("rrule", "FREQ=DAILY;COUNT=1");
										// The event lasts two hours: 60 * 60 * 1000 * 2 =
										// 7,200,000 ms after the start.
										intent.putExtra("endTime", cal.getTimeInMillis() + 60 * 60 * 1000 * 2);
										intent.putExtra("title", "LanvoRia Welcoming Ceremony 2016");
										startActivity(intent);
									}
									else {
										// Links not handled in the app open with ACTION_VIEW, and
										// returning true keeps them out of this WebView.
										Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
										startActivity(i);
									}
									return true;
								}
							});
						} catch (StringIndexOutOfBoundsException e) {
							// This only leaves the render runnable, so the pages after Welcome are
							// not set up.
							return;
						}
						//render the Important Dates page
						webImportant = (WebView) mListViews.get(3).findViewById(R.id.important);
						String htmlImportant = head + "<div><table cellspacing=\"0\" style=\"width: 100%%;\"><thead><tr><th style=\"width: 100%%;\"><a href=\"inside2://15\" title=\"\" class=\"department-link\">Undergraduate and Associate Degree (BST)</th></tr></thead><thead><tr><th style=\"width: 100%%;\"><a href=\"inside2://16\" title=\"\" class=\"department-link\">Taught Postgraduate and Professional Doctorate Degree</a></th></tr></thead><thead><tr><th style=\"width: 100%%;\"><a href=\"inside2://17\" title=\"\" class=\"department-link\">Research Degree</a></th></tr></thead></table></div>" + "</div></div></body></htm";
						webImportant.getSettings().setJavaScriptEnabled(true);
						webImportant.loadDataWithBaseURL(baseURL, htmlImportant, "text/html", "UTF-8", null);
						webImportant.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								if (url.contains("inside2://")) {
									enterImportant = true;
									int target = Integer.parseInt(url.substring(10));
									String htmlTemp = head + results.get(target) + tail;
									String baseURL = serverRoot + "/orientation/page/";
									view.loadDataWithBaseURL(baseURL, htmlTemp, "text/html", "UTF-8", null);
								} else {
									Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(i);
								}
								return true;
							}
						});
						//render the Departmental Orientation page
						webDepartment = (MyWebView) mListViews.get(4).findViewById(R.id.department);
						String htmlDepartment = head + "<div class=\"main-heading\">Departmental Orientation</div>" + "<div><table cellspacing=\"0\" style=\"width: 100%%;\"><thead><tr><th style=\"width: 100%%;\">FULL TIME</th></tr></thead>" + "<tr><td style=\"width: 100%%;\"><a href=\"inside://2\" title=\"\" class=\"department-link\">College of Business</a></td></tr>" + "<tr><td><a href=\"inside://3\" title=\"\" class=\"department-link\">College of Liberal Arts and Social Sciences</a></td></tr>" + "<tr><td><a href=\"inside://4\" title=\"\" class=\"department-link\">College of Science and Engineering</a></td></tr>"			+ "<tr><td><a href=\"inside://18\" title=\"\" class=\"department-link\">College of Veterinary Medicine and Life Sciences</a></td></tr>" + "    <tr><td><a href=\"inside://5\" title=\"\" class=\"department-link\">School of Creative Media</a></td></tr>" + "<tr><td><a href=\"inside://6\" title=\"\" class=\"department-link\">School of Energy and Environment</a></td></tr>" + "<tr><td><a href=\"inside://7\" title=\"\" class=\"department-link\">School of Law</a></td></tr></table></div>" + "<br /><br />" + "<div><table cellspacing=\"0\" style=\"width: 100%%;\"><thead><tr><th style=\"width: 100%%;\">PART TIME</th></tr></thead>"	+ "<tr><td><a href=\"inside://9\" title=\"\" class=\"department-link\">College of Business</a></td></tr>" + "<tr><td><a href=\"inside://10\" title=\"\" class=\"department-link\">College of Liberal Arts and Social Sciences</a></td></tr>" + "<tr><td><a href=\"inside://11\" title=\"\" class=\"department-link\">College of Science and Engineering</a></td></tr>" + "<tr><td><a href=\"inside://12\" title=\"\" class=\"department-link\">School of Energy and Environment</a></td></tr>"   + "<tr><td><a href=\"inside://13\" title=\"\" class=\"department-link\">School of Law</a></td></tr></table></div>" + tail;
						webDepartment.getSettings().setJavaScriptEnabled(true);
						webDepartment.loadDataWithBaseURL(baseURL, htmlDepartment, "text/html", "UTF-8", null);
						webDepartment.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								if (url.contains("inside://")) {
									// Setting the flag tells onBackPressed to go back within this
									// WebView instead of leaving the page.
									webDepartment.setScrollInChild(true);
									int target = Integer.parseInt(url.substring(9));
									// Each table is wrapped in a table-responsive div so wide
									// tables can scroll sideways inside the page width.
									String body = results.get(target).replace("<table", "<div class='table-responsive'><table").replace("</table>", "</table></div>");
									String htmlTemp = head + body + tail;
									String baseURL = serverRoot + "/orientation/page/";
									view.loadDataWithBaseURL(baseURL, htmlTemp, "text/html", "UTF-8", null);
								} else {
									Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(i);
								}
								return true;
							}
						});
						//render the Enjoy Campus page
						WebView webCampus = (WebView) mListViews.get(5).findViewById(R.id.campus);
						// SINGLE_COLUMN makes the live wayfinder page fit the screen width.
						webCampus.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
						WebSettings websettings = webCampus.getSettings();
						websettings.setJavaScriptEnabled(true);
						webCampus.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								
								
								// Only pages on the wayfinder path stay inside this WebView; any
								// other link is handed to an outside app.
								if (url.contains(serverRoot + "/wayfinder/default.aspx")) {
									view.loadUrl(url);																		  
								}
								else {
									Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(i);	
								}
								return true;								
							}
							@Override
									public void onPageFinished(WebView view, String url) {
										// Runs after every load to hide the website's header,
										// footer and back-to-top control; the last call uses
										// jQuery, so it only works if the page defines $.
										view.loadUrl("javascript:document.getElementById('lanvoria-header').style.display = 'none';");
										view.loadUrl("javascript:document.getElementById('lanvoria-footer').style.display = 'none';");
										view.loadUrl("javascript:$('.lanvoria-backtotop').remove();");
									}
						});
						// Campus is the only page loaded live from the server; its downloaded copy
						// in results is only used to check that it can be reached.
						webCampus.loadUrl(serverRoot + "/wayfinder/default.aspx");				
							}
						});
						
						Log.i("hihirender", "done");
						// The loop ends as soon as the render runnable is posted; rendering itself
						// happens later on the UI thread.
						notDone = false;
						break;
					}
				}
				Log.i("hihirender", "ko cic");
				// The loading overlay is hidden after both success and failure.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hud.setVisibility(View.INVISIBLE);		
					}
				});

				// Every one of the 15 rounds failed, so this screen is replaced by ReloadActivity.
				if (notDone) {
					Intent reloadIntent = new Intent(mAct, ReloadActivity.class);
					mAct.startActivity(reloadIntent);
					mAct.finish();
				}
			}
		};
		thread.start();
		
		//check whether the App is lauched by tapping a notification
		Bundle extra = getIntent().getExtras();
		// When the key is missing, getInt returns 0, and the notification targets open on top of
		// the main screen.
		switch (extra.getInt(CommonUtilities.TO_WHICH_ACT)) {
			//go to popup activity
			case CommonUtilities.TO_POP:
				Intent toPop = new Intent(MainActivity.this, PopupWebActivity.class);
				toPop.putExtra("url", extra.getString("url"));
				startActivity(toPop);
				break;
			//go to FAQ page
			case CommonUtilities.TO_FAQ:
				Intent toFAQ = new Intent(MainActivity.this, FAQActivity.class);
				startActivity(toFAQ);
				break;
			default: break;
		}
	}
	/**
	 * Set on the UI thread during rendering; both fields stay null until the content has loaded.
	 */
	WebView webImportant;
	MyWebView webDepartment;	
	/**
	 * Shared page prefix: it loads stylesheets and scripts from the app's assets and remote
	 * servers, then opens body and two content divs that tail closes.
	 */
	static final String head = "<html lang='en' class=' js no-flexbox flexbox-legacy canvas canvastext webgl no-touch geolocation postmessage websqldatabase indexeddb hashchange history draganddrop websockets rgba hsla multiplebgs backgroundsize borderimage borderradius boxshadow textshadow opacity cssanimations csscolumns cssgradients cssreflections csstransforms csstransforms3d csstransitions fontface generatedcontent video audio localstorage sessionstorage webworkers applicationcache svg inlinesvg smil svgclippaths' style='width:100%;'><head><meta charset='utf-8'><title>City University of Hong Kong</title><link href='' rel='shortcut icon' type='image/x-icon'><meta name='keywords' content='City University of Hong Kong'><meta name=\"viewport\" content=\"user-scalable=no, width=device-width\"><link href='http://maxcdn.bootstrapcdn.com/bootstrap/3.2.0/css/bootstrap.min.css' rel='stylesheet'><link href='file:///android_asset/css/lanvoria.css' rel='stylesheet'><link href='file:///android_asset/css/jquery.fancybox-1.3.4.css' rel='stylesheet'><link href='file:///android_asset/css/indexPhoto.css' rel='stylesheet'><link href='file:///android_asset/css/jquery.ddsmoothmenu.css' rel='stylesheet'><link href='file:///android_asset/css/jquery.nivo.slider.css' rel='stylesheet'><link href='file:///android_asset/css/custom.css' rel='stylesheet'><script src='file:///android_asset/js/modernizr-2.5.3.js'></script><script src='//ajax.googleapis.com/ajax/libs/jquery/1.11.1/jquery.min.js'></script><script src='file:///android_asset/js/jquery.fancybox-1.3.4.js'></script><script src='file:///android_asset/js/jquery.nivo.slider2.js'></script><script src='file:///android_asset/js/jquery.nivo.slider.ready.js'></script><script src='file:///android_asset/js/lanvoria.base.js'></script><script src='file:///android_asset/js/lanvoria.js'></script><script src='http://maxcdn.bootstrapcdn.com/bootstrap/3.2.0/js/bootstrap.min.js'></script><style type='text/css'>input.styled { display: none; } select.styled { position: relative; width: 190px; opacity: 0; filter: alpha(opacity=0); z-index: 5; } .disabled { opacity: 0.5; filter: alpha(opacity=50); }</style><script src='file:///android_asset/js/init.jquery.js'></script><script src='file:///android_asset/js/jquery.ddsmoothmenu.js'></script><script src='file:///android_asset/js/jquery.ddsmoothmenu.ready.js'></script><link rel='stylesheet' type='text/css' media='print' href='https://template.lanvoria.edu.hk/template/css/lanvoria.print.css'><style>body{font-size: 11px;}table{font-size: 11px;}</style></head><body class='lanvoria-layout-importantdatesbst'><div id='lanvoria-content'><div class='lanvoria-content-page' style='min-height: 23px;'>";
	/**
	 * Closes the two divs, body and html opened by head.
	 */
	static final String tail = "</div></div></body></html>";

	/**
	 * Writes data to "<fileno>.txt" in app-private storage, replacing the earlier content, and
	 * returns false on any IOException.
	 */
	private Boolean writeToFile(String data, int fileno) {
		try {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(fileno + ".txt", Context.MODE_PRIVATE));
			outputStreamWriter.write(data);
			outputStreamWriter.close();
			return true;
		}
		catch (IOException e) {
			return false;
		}
	}
	/**
	 * Returns the file's lines joined without their line breaks, or "" when the file is missing or
	 * cannot be read.
	 */
	private String readFromFile(int fileno)  {
		String ret = "";
		try {
			InputStream inputStream = openFileInput(fileno + ".txt");
			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();
				while ( (receiveString = bufferedReader.readLine()) != null )
				{
					stringBuilder.append(receiveString);
				}
				inputStream.close();
				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {}
		  catch (IOException e) {}
		return ret;
	}
	/**
	 * Returns the whole body with line breaks removed, or null on a non-200 status, an I/O error
	 * or a bad URI; the download loop treats null as a failed round.
	 */
	public String downloadString(URL url) {
		String data = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet();
			URI website = new URI(url.toString());
			request.setURI(website);
			HttpResponse response = httpclient.execute(request);
			// An error page from a failing server is no content either.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) return null;
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = "";
			while ((line = in.readLine()) != null) {
				data += line;
			}
		} catch (IOException e) {
			Log.e("log_tag", "Error in http connection " + e.toString());
			return null;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes the connection and with it the response's stream.
			httpclient.getConnectionManager().shutdown();
		}
		return data;
	}
	private void addView(List<View> viewList, View v) {
		viewList.add(v);
	}
	/**
	 * Pager navigation targets take a View so they can be used as click handlers; each index
	 * matches the insertion order in onCreate.
	 */
	public void home(View v) {
		vpArticle.setCurrentItem(0, true);
	}
	public void onpresident(View v) {
		vpArticle.setCurrentItem(1, true);
	}
	public void onwelcome(View v) {
		vpArticle.setCurrentItem(2, true);
	}
	public void onimportant(View v) {
		vpArticle.setCurrentItem(3, true);
	}
	public void ondepartment(View v) {
		vpArticle.setCurrentItem(4, true);
	}
	public void oncampus(View v) {
		vpArticle.setCurrentItem(5, true);
	}
	public void toVcard(View v) {
		vpArticle.setCurrentItem(6, true);
	}
	/**
	 * Opens the tour in MapActivity with a fixed URL, sliding in from the right.
	 */
	public void toMap(View v) {
		Intent i = new Intent(mAct, MapActivity.class);
		i.putExtra("url", "http://www6.lanvoria.edu.hk/tour");
		startActivity(i);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	public void tofindApps(View v) {
		Intent i = new Intent(mAct, FindAppsActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	public void toFAQ(View v) {
		Intent i = new Intent(mAct, FAQActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	public void toLic(View v) {
		Intent i = new Intent(mAct, LicenseActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	/**
	 * Serves the pre-built views from mListViews rather than creating pages, so each page keeps
	 * its WebView state while off screen.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));

		}
		@Override
		public void finishUpdate(View container) {

		}
		@Override
		public int getCount() {
			return mListViews.size();
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so pages are rebuilt from mListViews after a restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}
	
	/**
	 * Parses "yyyy-MM-dd'T'HH:mm:ss" in the given time zone and returns a Calendar for that
	 * instant; a string in any other form throws ParseException.
	 */
	public static Calendar stringToCalendar(String strDate, TimeZone timezone) throws ParseException {
	    String FORMAT_DATETIME = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME);
        sdf.setTimeZone(timezone);
        Date date = sdf.parse(strDate);
        Calendar cal = Calendar.getInstance();   
        cal.setTime(date);  
        return cal;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void initNameCard(View nameCard) {
		// Views and click listeners are bound only on the first call; later calls only rearrange
		// them.
		if(createNameCard==null){
			createNameCard=(ImageView) nameCard.findViewById(R.id.creatBtn);
			editNameCard=(ImageView) nameCard.findViewById(R.id.editBtn);
			scanNameCard=(ImageView) nameCard.findViewById(R.id.scanBtn);
			qrBackground=(ImageView) nameCard.findViewById(R.id.qrBackgroundImageView);
			centerPosition=nameCard.findViewById(R.id.position);
			createNameCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mAct, CreateNameCardActivity.class);
					startActivityForResult(i, REQUEST_NAME_CARD);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			});
			editNameCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mAct, CreateNameCardActivity.class);
					startActivityForResult(i, REQUEST_NAME_CARD);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			});
			scanNameCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(mAct, ScanActivity.class);
					startActivityForResult(i,
							REQUEST_NAME_CARD);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);

				}

			});
		}
		
		final RelativeLayout container = (RelativeLayout) nameCard.findViewById(R.id.container);
		// Clearing the container keeps repeated calls from stacking QR images and lets the same
		// button views be added again.
		container.removeAllViews();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The card counts as created only when a non-empty name is stored; the other fields may be
		// empty.
		final String name=prefs.getString("name", "");
		final String email =prefs.getString("email", "");
		final String phone=prefs.getString("phone", "");
		final String depart = prefs.getString("depart", "");
		if(name.length()!=0){
			
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Sizes are in dp converted to pixels at baseline density 160, so at 480 dpi the QR
			// view is 180 * 480 / 160 = 540 px square.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(metrics.densityDpi * 180 / 160, metrics.densityDpi * 180 / 160);
			// -1 is RelativeLayout.TRUE, which turns the verb rule on.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			// The negative top margin lifts the QR code 40 dp above centre to make room for the
			// buttons below.
			params.setMargins(0, metrics.densityDpi * -40 / 160, 0, 0);
			container.addView(genQRcode(name, phone, email,depart),
					params);
			
			// The 220 dp frame has the same centre and offset as the 180 dp code, leaving a 20 dp
			// border on each side.
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(metrics.densityDpi * 220 / 160, metrics.densityDpi * 220 / 160);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			params2.setMargins(0, metrics.densityDpi * -40 / 160, 0, 0);
			System.out.println("qrBackground:" + qrBackground);
			qrBackground.setVisibility(View.VISIBLE);
			qrBackground.bringToFront();
			container.addView(qrBackground, params2);
			System.out.println("Visible");
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			float height = displaymetrics.heightPixels;
			float width = displaymetrics.widthPixels;
			System.out.println("width:"+width);
			System.out.println("height:"+height);
			float screenRatio=width/height;
			System.out.println("screenRatio:"+screenRatio);
			// Tall screens (width/height at most 0.625, e.g. 1080 / 1920 = 0.5625) stack Edit and
			// Scan below the frame; wider screens place them side by side.
			if(screenRatio<=0.625){
				RelativeLayout.LayoutParams paramsEdit = new RelativeLayout.LayoutParams(metrics.densityDpi * 153 / 160,metrics.densityDpi * 35 / 160);
				paramsEdit.addRule(RelativeLayout.BELOW, R.id.qrBackgroundImageView);
				paramsEdit.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				paramsEdit.setMargins(0, metrics.densityDpi * 20 / 160, 0,0);
				container.addView(editNameCard, paramsEdit);
	
				RelativeLayout.LayoutParams paramsScan = new RelativeLayout.LayoutParams(metrics.densityDpi * 153 / 160,metrics.densityDpi * 35 / 160);
				paramsScan.addRule(RelativeLayout.BELOW, R.id.editBtn);
				paramsScan.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				paramsScan.setMargins(0, metrics.densityDpi * 20 / 160, 0,0);
				container.addView(scanNameCard, paramsScan);
				
			}else{
				// A 1 dp anchor view under the frame gives Edit (LEFT_OF) and Scan (RIGHT_OF) a
				// shared centre line.
				RelativeLayout.LayoutParams paramsPositionView = new RelativeLayout.LayoutParams(metrics.densityDpi * 1 / 160,metrics.densityDpi * 1 / 160);
				paramsPositionView.addRule(RelativeLayout.BELOW, R.id.qrBackgroundImageView);
				paramsPositionView.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
				paramsPositionView.setMargins(0, metrics.densityDpi * 10 / 160, 0,0);
				container.addView(centerPosition, paramsPositionView);

				RelativeLayout.LayoutParams paramsEdit = new RelativeLayout.LayoutParams(metrics.densityDpi * 135 / 160,metrics.densityDpi * 35 / 160);
				paramsEdit.setMargins(0, 0, metrics.densityDpi * 5 / 160, 0);
				paramsEdit.addRule(RelativeLayout.LEFT_OF, R.id.position);
				paramsEdit.addRule(RelativeLayout.ALIGN_TOP, R.id.position);
				container.addView(editNameCard, paramsEdit);
	
				RelativeLayout.LayoutParams paramsScan = new RelativeLayout.LayoutParams(metrics.densityDpi * 135 / 160,metrics.densityDpi * 35 / 160);
				paramsScan.addRule(RelativeLayout.RIGHT_OF,R.id.position);
				paramsScan.addRule(RelativeLayout.ALIGN_TOP, R.id.position);
				container.addView(scanNameCard, paramsScan);
				
				
			}
		}else{
			// With no stored name, only Create and Scan are shown, with Scan placed below Create.
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			RelativeLayout.LayoutParams paramsCreate = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsCreate.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			paramsCreate.setMargins(0, metrics.densityDpi * 20 / 160, 0, 0);
			container.addView(createNameCard, paramsCreate);

			RelativeLayout.LayoutParams paramsScan = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsScan.addRule(RelativeLayout.BELOW, R.id.creatBtn);
			paramsScan.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			paramsScan.setMargins(0, metrics.densityDpi * 20 / 160, 0, 0);
			container.addView(scanNameCard, paramsScan);
		}

	}
	/**
	 * Encodes the contact as a vCard in a QR code sized to 3/5 of the screen width and returns it
	 * as a new ImageView, or null if encoding fails.
	 */
	public ImageView genQRcode(String name, String phone, String email,
			String depart) {
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int screenWidth = displaymetrics.widthPixels;
		
		 Hashtable<EncodeHintType, ErrorCorrectionLevel> hintMap = new Hashtable<EncodeHintType, ErrorCorrectionLevel>();
		 // Level H error correction recovers from the most damage but makes denser codes for the
		 // same text.
		 hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		 
		StringBuilder qrContent=new StringBuilder();
		
		// vCard fields are newline-separated; values are inserted as they are, with no escaping.
		qrContent.append("BEGIN:VCARD\n");
		qrContent.append("N:"+name+"\n");
		qrContent.append("TEL;HOME;VOICE:"+phone+"\n");
		qrContent.append("EMAIL:"+email+"\n");
		qrContent.append("ORG:"+depart+"\n");
		qrContent.append("END:VCARD");
		
		QRCodeWriter qrCodeWriter = new QRCodeWriter();
		BitMatrix bitMatrix;
		ImageView view=null;
		try {
			// A 1080-pixel-wide screen gives a 648 x 648 matrix; ZXing scales the modules to fill
			// it.
			bitMatrix = qrCodeWriter.encode(qrContent.toString(),BarcodeFormat.QR_CODE, screenWidth * 3 / 5,
					screenWidth * 3 / 5, hintMap);
			int width = bitMatrix.getWidth();
			int height = bitMatrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					// Set modules become opaque black and clear ones opaque white, stored row by
					// row for setPixels.
					pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF000000
							: 0xFFFFFFFF;
				}
			}

			Bitmap bitmap = Bitmap
					.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			view = new ImageView(this);
			view.setImageBitmap(bitmap);

		} catch (Exception e) {
			e.printStackTrace();
			view = null;
		}
		
		return view;
		
	}
}
