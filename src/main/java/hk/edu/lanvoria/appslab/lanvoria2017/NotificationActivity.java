/*
 * Forwards the launching intent to MainActivity, passing on the TO_WHICH_ACT code it was started
 * with. For TO_POP it first sends the short URL from the extras to a decode service over HTTP,
 * turns the returned longUrl into the address to open, and puts that in the "url" extra. If the
 * request fails or its JSON cannot be read, it falls back to the short URL. Each path that reaches
 * startActivity then finishes this activity, which never sets a content view.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends Activity{
    /**
     * Points to this activity so the anonymous HTTP handler can finish it.
     */
    public NotificationActivity mNA;
    public Bundle from;
    public Intent toAct;
    // loopj holds its response handler only weakly: kept here so that it lives until the answer.
    AsyncHttpResponseHandler decodeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNA = this;
        from = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, which falls to the default branch unless
        // TO_POP is 0.
        int toWhichAct = from.getInt(CommonUtilities.TO_WHICH_ACT);

        Log.i("NotificationActivity", "toWhichAct = " + toWhichAct);

        toAct = new Intent(NotificationActivity.this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared and it
        // receives this intent, instead of a new copy being stacked.
        toAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        toAct.putExtra(CommonUtilities.TO_WHICH_ACT, toWhichAct);

        switch (toWhichAct)
        {
            case CommonUtilities.TO_POP://resolve the short url, then open MainActivity with it
                String shortUrl = from.getString("url");
                String getUrl = CommonUtilities.DECODE_URL + shortUrl;

                AsyncHttpClient client = new AsyncHttpClient();
                client.get(getUrl, decodeHandler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        Log.i("NotiAct", "Success get, content = " + content);

                        try {
                            JSONObject object = new JSONObject(content);

                            try {
                                String longUrl = object.getString("longUrl");
                                String toUrl = longUrl;
                                int img;

                                // A "??" marks parameters after the real address. For
                                // "A??id=42??img=1", indexOf("??img=")+6 is 14, so img is the
                                // single digit "1". The id is the text between "??id=" and the
                                // last "??", giving "42".
                                if (longUrl.indexOf("??") != -1) {
                                    int startSubstring = longUrl.indexOf("??img=") + 6;
                                    img = Integer.parseInt(
                                            longUrl.substring(startSubstring, startSubstring + 1));

                                    if (img == 1) {
                                        String mid = longUrl.substring(
                                                longUrl.indexOf("??id=") + 5,
                                                longUrl.lastIndexOf("??"));
                                        toUrl = "http://images.example/PushNotification/imagedisplay?id=" + mid;

                                        Log.i("NotiAct", "mid = " + mid);
                                    }
                                    else {
                                        // For any img other than 1, keep only the part before the
                                        // first "??", e.g. "A".
                                        toUrl = longUrl.substring(0, longUrl.indexOf("??"));
                                    }

                                    Log.i("NotiAct", "toUrl = " + toUrl);
                                    Log.i("NotiAct", "img = " + img);

                                }
                                // A longUrl without "??" is passed on unchanged.
                                toAct.putExtra("url", toUrl);
                                startActivity(toAct);
                                mNA.finish();
                            } catch (JSONException e) {
                                Log.i("NotiAct", "shortUrl fail");
                                // Rethrown so that a missing longUrl reaches the outer catch and
                                // the same fallback.
                                throw e;
                            }
                        } catch (JSONException e) {
                            Log.i("NotiAct", "JSON convert fail");
                            onFailure(e, content);
                        }
                    }

                    // Unexpanded, the short URL still leads to the page.
                    @Override
                    public void onFailure(Throwable error, String content) {
                        Log.i("NotiAct", "Failed get, error = " + error);
                        // The fallback is the raw short value from the extras, not the decode URL.
                        toAct.putExtra("url", shortUrl);
                        startActivity(toAct);
                        mNA.finish();
                    }
                });
                break;
            // Other codes go straight to MainActivity with only the code attached.
            default://other
                startActivity(toAct);
                Log.i("notiCon", "startIntent");
                finish();
                break;
        }




    }
}
