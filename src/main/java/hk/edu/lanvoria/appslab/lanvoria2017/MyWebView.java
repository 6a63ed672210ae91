/*
 * A WebView that can stop a parent from taking touches in its middle area, and whose goBack loads
 * a built-in department orientation page instead of moving back in history. The scrollInChild
 * flag, set through setScrollInChild, switches the touch behaviour on. goBack switches it off
 * again before loading the page.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView{
	
	/**
	 * Starts false in every constructor: the three-argument one sets it explicitly and the others
	 * rely on the boolean field default.
	 */
	boolean scrollInChild;
	   public MyWebView(Context context, AttributeSet attrs, int defStyle) {
	      super(context, attrs, defStyle);
		scrollInChild=false;
	   }

	   public MyWebView(Context context, AttributeSet attrs) {
	      super(context, attrs);
	   }

	   public MyWebView(Context context) {
	      super(context);
	   }
	   
	   public void setScrollInChild(boolean scroll){
		   scrollInChild=scroll;
	   }
	   
	   public boolean getScrollInChild(){
		   return scrollInChild;
	   }

	   @Override
	   public boolean onTouchEvent(MotionEvent event) {
	      // Only the x coordinate matters; the band runs from a third of the width to a fifth
	      // short of the right edge, using integer division. For a 600 px wide view that is 600/3
	      // = 200 to 600 - 120 = 480, both inclusive.
	      final int x = (int) event.getX();
		  int w=getWidth();

	      // Keep touches in the middle band for the child when it scrolls
	      if (scrollInChild && x>=w/3&&x<=w-w/5) {
	         // Asks the parent chain not to intercept the rest of this gesture, so an enclosing
	         // container cannot take over the touch stream while it is in the band.
	         requestDisallowInterceptTouchEvent(true);
	      }

	      // The WebView still handles the event itself in every case, whether or not interception
	      // was blocked.
	      return super.onTouchEvent(event);
	   }
	   
	   @Override
	   public  void goBack(){
		   // Turns off the middle-band touch handling before the fixed page replaces the current
		   // content.
		   setScrollInChild(false);
		   String baseURL="http://www6.campus.example/orientation/page/";
		   String htmlDepartment="<html lang='en' class=' js no-flexbox flexbox-legacy canvas canvastext webgl no-touch geolocation postmessage websqldatabase indexeddb hashchange history draganddrop websockets rgba hsla multiplebgs backgroundsize borderimage borderradius boxshadow textshadow opacity cssanimations csscolumns cssgradients cssreflections csstransforms csstransforms3d csstransitions fontface generatedcontent video audio localstorage sessionstorage webworkers applicationcache svg inlinesvg smil svgclippaths' style='width:100%;'><head><meta charset='utf-8'><title>City University of Hong Kong</title><link href='' rel='shortcut icon' type='image/x-icon'><meta name='keywords' content='City University of Hong Kong'><meta name=\"viewport\" content=\"user-scalable=no, width=device-width\"><link href='http://maxcdn.bootstrapcdn.com/bootstrap/3.2.0/css/bootstrap.min.css' rel='stylesheet'><link href='file:///android_asset/css/lanvoria.css' rel='stylesheet'><link href='file:///android_asset/css/jquery.fancybox-1.3.4.css' rel='stylesheet'><link href='file:///android_asset/css/indexPhoto.css' rel='stylesheet'><link href='file:///android_asset/css/jquery.ddsmoothmenu.css' rel='stylesheet'><link href='file:///android_asset/css/jquery.nivo.slider.css' rel='stylesheet'><link href='file:///android_asset/css/custom.css' rel='stylesheet'><script src='file:///android_asset/js/modernizr-2.5.3.js'></script><script src='//ajax.googleapis.com/ajax/libs/jquery/1.11.1/jquery.min.js'></script><script src='file:///android_asset/js/jquery.fancybox-1.3.4.js'></script><script src='file:///android_asset/js/jquery.nivo.slider2.js'></script><script src='file:///android_asset/js/jquery.nivo.slider.ready.js'></script><script src='file:///android_asset/js/lanvoria.base.js'></script><script src='file:///android_asset/js/lanvoria.js'></script><script src='http://maxcdn.bootstrapcdn.com/bootstrap/3.2.0/js/bootstrap.min.js'></script><style type='text/css'>input.styled { display: none; } select.styled { position: relative; width: 190px; opacity: 0; filter: alpha(opacity=0); z-index: 5; } .disabled { opacity: 0.5; filter: alpha(opacity=50); }</style><script src='file:///android_asset/js/init.jquery.js'></script><script src='file:///android_asset/js/jquery.ddsmoothmenu.js'></script><script src='file:///android_asset/js/jquery.ddsmoothmenu.ready.js'></script><link rel='stylesheet' type='text/css' media='print' href='https://template.campus.example/template/css/lanvoria.print.css'><style>body{font-size: 11px;}table{font-size: 11px;}</style></head><body class='lanvoria-layout-importantdatesbst'><div id='lanvoria-content'><div class='lanvoria-content-page' style='min-height: 23px;'><div class=\"main-heading\">Departmental Orientation</div><div><table cellspacing=\"0\" style=\"width: 100%%;\"><thead><tr><th style=\"width: 100%%;\">FULL TIME</th></tr></thead><tr><td style=\"width: 100%%;\"><a href=\"inside://2\" title=\"\" class=\"department-link\">College of Business</a></td></tr><tr><td><a href=\"inside://3\" title=\"\" class=\"department-link\">College of Liberal Arts and Social Sciences</a></td></tr><tr><td><a href=\"inside://4\" title=\"\" class=\"department-link\">College of Science and Engineering</a></td></tr><tr><td><a href=\"inside://5\" title=\"\" class=\"department-link\">School of Creative Media</a></td></tr><tr><td><a href=\"inside://6\" title=\"\" class=\"department-link\">School of Energy and Environment</a></td></tr><tr><td><a href=\"inside://7\" title=\"\" class=\"department-link\">School of Law</a></td></tr></table></div><br /><br /><div><table cellspacing=\"0\" style=\"width: 100%%;\"><thead><tr><th style=\"width: 100%%;\">PART TIME</th></tr></thead><tr><td><a href=\"inside://9\" title=\"\" class=\"department-link\">College of Business</a></td></tr><tr><td><a href=\"inside://10\" title=\"\" class=\"department-link\">College of Liberal Arts and Social Sciences</a></td></tr><tr><td><a href=\"inside://11\" title=\"\" class=\"department-link\">College of Science and Engineering</a></td></tr><tr><td><a href=\"inside://12\" title=\"\" class=\"department-link\">School of Energy and Environment</a></td></tr><tr><td><a href=\"inside://13\" title=\"\" class=\"department-link\">School of Law</a></td></tr></table></div></div></div></body></html>";
		// The history URL is null, so the history entry this load adds records about:blank as its
		// address.
		this.loadDataWithBaseURL(baseURL,htmlDepartment, "text/html", "UTF-8", null); 
	   }
	}
