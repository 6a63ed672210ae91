/*
 * Shows a holding screen and then opens MainActivity with hasUrl set to false, either after a
 * five-second wait or when the user comes back to it. A background thread sleeps and then posts
 * the hand-off to the UI thread. That hand-off is skipped once onPause has cleared notPause.
 * onResume ignores the first resume after onCreate and launches on every later one. onStart and
 * onStop report the screen to Google Analytics.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ReloadActivity extends Activity {
	private Thread slepthread;
	public static ReloadActivity mAct;
	boolean firstTimeResume;
	boolean notPause;
	/**GoogleAnalytics part Start for GA
	 * */
	@Override
	protected void onStart(){
		super.onStart();
		
		Tracker t = ((AnalyticsSampleApp) getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("Android - ReloadActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		System.out.println("onStart");
	}
		
	@Override
	protected void onStop(){
		GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
		super.onStop();						 
	}
	
	/**GoogleAnalytics part end
	 * */

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reload);
		mAct = this;
		notPause = true;
		
		firstTimeResume = true;
		
		slepthread = new Thread(){
			@Override
	        public void run() {
				try {					 
					// An interrupt only ends the wait early; the hand-off still runs.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// Checked on the UI thread, where onPause sets the flag.
						if (notPause == true){
							Intent intent = new Intent(mAct,MainActivity.class);
							intent.putExtra("hasUrl", false);
							mAct.startActivity(intent);
							finish();
						}
						
					}					
				});				 
			}
		};
		slepthread.start();
		
		
	}
	@Override
	protected void onResume(){
		super.onResume();
		if (firstTimeResume == false){
			Intent intent = new Intent(mAct,MainActivity.class);
			intent.putExtra("hasUrl", false);
			mAct.startActivity(intent);
			finish();
		}
		// Cleared after the check, so only the resume that follows onCreate is skipped.
		firstTimeResume = false;	
	}
	
	@Override
	protected void onPause(){
		notPause = false;
		super.onPause();
	}
}
