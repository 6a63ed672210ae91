/*
 * Shared constants for push registration, notification routing and broadcast names, plus one
 * helper that sends a local broadcast carrying a message for the UI to show.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    /**
     * Destination codes that pick which screen a notification opens; TO_HOME is the value the
     * geofence welcome notification passes.
     */
    public static final int TO_HOME =0;
    public static final int TO_POP = 1;
    public static final int TO_FAQ=2;
    
    // give your server registration url here
    public static final String BASE_URL = "http://pushserver.example/";
    public static final String EXISIT_MAIN = "exisitmain";
    /**
     * Registration endpoint formed by appending a path to BASE_URL, so changing BASE_URL moves
     * both this and UNREG_URL.
     */
    public static final String SERVER_URL =  BASE_URL +"PushNotification/registration/deviceReg";
    public static final String UNREG_URL =BASE_URL + "PushNotification/registration/deviceReg";

    // Google project id
    public static final String SENDER_ID ="YOUR_GCM_SENDER_ID";

    public static String DECODE_URL="https://www.googleapis.com/urlshortener/v1/url?shortUrl=";
    // push file display
    public static final String FIX_URL ="http://pushserver.example/PushNotification/imagedisplay?id=";
    // GCM action
    public static final String ACTION_GCM="com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_GCM_REC="com.google.android.c2dm.intent.REGISTRATION";

    public static final String CATAGORY_GCM="com.lanvoria.lanvoria2013";
    
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";
    
    public static final String TO_WHICH_ACT="toTheAct";
    
    public static final String GEO_HAVE_NOTI="haveGeoNoti";

    // Log Tag
    public static final String TAG = "AndroidHive GCM";
    
    public static final int RESULT_RESTART_SCAN=44;
    
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // Receivers must register for DISPLAY_MESSAGE_ACTION and read the text under
        // EXTRA_MESSAGE; the broadcast is sent through the given context with no permission
        // attached.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

}
