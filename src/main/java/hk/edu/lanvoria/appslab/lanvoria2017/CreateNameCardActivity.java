/*
 * Lets the user edit a name card of name, email, phone and department, stored in default shared
 * preferences. onCreate wires the save and cancel images and prefills the fields from the stored
 * values. Saving validates the input, writes all four keys and returns CHANGE_CARD_INFO to the
 * caller. Screen views go to the analytics tracker on start, and queued hits are dispatched on
 * stop.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CreateNameCardActivity extends Activity {
	CreateNameCardActivity mAct;
    EditText name;
	EditText email;
	EditText phone;
	EditText department;

	@Override
	protected void onStart() {
		super.onStart();
		// Reports a screen view each time the activity becomes visible; the application object
		// must be an AnalyticsSampleApp or this cast fails.
		Tracker t =((AnalyticsSampleApp) CreateNameCardActivity.this.getApplication()).getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("Android - CreateNameCardActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		System.out .println("onStart");
	}

	@Override
	protected void onStop() {
		GoogleAnalytics.getInstance(getBaseContext()).dispatchLocalHits();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creatnamecard);
		mAct = this;
		name=(EditText)findViewById(R.id.name);
		email=(EditText)findViewById(R.id.email);
		phone=(EditText)findViewById(R.id.phone_num);
		department=(EditText)findViewById(R.id.department);
		ImageView save=(ImageView)findViewById(R.id.card_save);
		ImageView cancel=(ImageView)findViewById(R.id.card_cancel);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveInfo();
				
			}
		});
	
		cancel.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		// Runs after the field references are assigned, since restoreValue writes into them.
		restoreValue();
		
	}

	private void saveInfo(){
		String name_s=name.getText().toString();
		String email_s=email.getText().toString();
		String phone_s=phone.getText().toString();
		String dep=department.getText().toString();
		
		// Name is the only required field; phone and department may be empty.
		if(name_s.length()==0){
			Toast.makeText(this,"Please enter your name or more information", Toast.LENGTH_SHORT).show();
		} else if(email_s.length()!=0&&!(email_s.contains("@")&&email_s.contains(".")&&email_s.lastIndexOf('@')<=email_s.lastIndexOf('.'))){
			Toast.makeText(this,"Please enter a valid email", Toast.LENGTH_SHORT).show();
		} else {
			
			SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(mAct.getApplicationContext());
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("name", name_s);
	        editor.putString("email",email_s);
	        editor.putString("phone",phone_s);
	        editor.putString("depart", dep);
	        // commit writes synchronously, so the values are stored before the result is set and
	        // the screen closes.
	        editor.commit();
	        setResult(MainActivity.CHANGE_CARD_INFO);
			finish();
		}
		
	}
	
	@Override
	public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

	public void restoreValue(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		name.setText(pref.getString("name", ""));
		email.setText(pref.getString("email",""));
		phone.setText(pref.getString("phone",""));
		department.setText(pref.getString("depart", ""));
	}
	
	public void home(View v){
		setResult(MainActivity.GO_HOME,new Intent());
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);		
	}

}
