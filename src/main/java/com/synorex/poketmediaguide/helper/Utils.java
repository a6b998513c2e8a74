/*
 * Shared static helpers and constants: backend endpoint paths, server status names, numeric record
 * status codes, readers for values saved in SharedPreferences, network checks, date formatting,
 * email validation, and a script for in-page search highlighting. Every member is static except
 * isConnectingToInternet, which needs an instance. The preference getters all read the one file
 * named by PREFS_NAME and return an empty string when a key is missing, so callers must treat an
 * empty result as not set.
 */
package com.synorex.poketmediaguide.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateFormat;

import java.sql.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static final String API_BASE_URL = "http://mobile-backend.example";
    public static final String API_GET_BOOK = "/api/mobileuser/GetBook";
    public static final String API_LOGIN = "/api/mobileuser/Login";
    public static final String API_REGISTER = "/api/mobileuser/Register";
    public static final String API_CHANGE_PASS = "/api/mobileuser/ChangePassword";
    public static final String API_FORGOT = "/api/mobileuser/ForgotPassword";
    public static final String API_CREATE_TOKEN = "/api/mobileuser/CreateToken";
    public static final String API_DELETE_TOKEN = "/api/mobileuser/DeleteToken";
    public static final String API_CREATE_VACCINE_RECORD = "/api/mobileuser/CreateVaccineRecord";
    public static final String API_UPDATE_VACCINE_RECORD = "/api/mobileuser/UpdateVaccineRecord";
    public static final String API_DELETE_VACCINE_RECORD = "/api/mobileuser/DeleteVaccineRecord";
    public static final String API_GET_ALL_VACCINE_RECORDS = "/api/mobileuser/GetAllVaccineRecord";
    public static final String API_GET_ALL_VACCINES = "/api/mobileuser/GetAllVaccine";

    public static final String PREFS_NAME = "POCKETMEDIAGUIDE";

    public static final String TAG = "POCKETMEDIAGUIDE";

    /**
     * String status names; separate from the int STATUS_ codes further down despite the shared
     * prefix.
     */
    public static final String STATUS_OK = "OK";
    public static final String STATUS_Created = "Created";
    public static final String STATUS_Accepted = "Accepted";
    public static final String STATUS_MovedPermanently = "MovedPermanently";
    public static final String STATUS_Found = "Found";
    public static final String STATUS_NotModified = "NotModified";
    public static final String STATUS_Unused = "Unused";
    public static final String STATUS_BadRequest = "BadRequest";
    public static final String STATUS_Unauthorized = "Unauthorized";
    public static final String STATUS_NotFound = "NotFound";
    public static final String STATUS_NotAcceptable = "NotAcceptable";
    public static final String STATUS_BadGateway = "BadGateway";


    /**
     * Possible results of checkNetworkStatus.
     */
    public static final int NO_NETWORK_AVAILABLE = 0;
    public static final int WIFI_NETWORK_AVAILABLE = 1;
    public static final int MOBILE_NETWORK_AVAILABLE = 2;

    /**
     * Integer codes 0 to 3, distinct from the string STATUS_ constants above.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_UPLOADED = 1;
    public static final int STATUS_EDIT = 2;
    public static final int STATUS_DELETE = 3;


    public static String dateString(long millisecond) {
        // android.text.format.DateFormat formats in the device's default time zone; HH gives a
        // 24-hour clock and the quoted T is a literal separator. java.sql.Date serves only as a
        // Date carrying the milliseconds.
        return DateFormat.format("yyyy-MM-dd'T'HH:mm:ss", new Date(millisecond)).toString();
    }

    public static String getCurrentDateTime(){
        // Same format as dateString, taken at the current moment.
        return dateString(System.currentTimeMillis());
    }

    public static String getUserId(Context context){
        // Mode 0 is MODE_PRIVATE, so only this app can read the file; the same file backs all five
        // getters in this class.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Empty string when no user id has been saved.
        return settings.getString("userId", "");
    }

    public static String getUserName(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString("userName", "");
    }

    public static String getPassword(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString("password", "");
    }


    public static String getRegistrationId(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // This key is capitalized unlike the others; code that writes it must use exactly this
        // spelling.
        return settings.getString("RegistrationId", "");
    }

    public static String getDeviceId(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString("deviceId", "");
    }


	/**
	 * Wi-Fi is checked first, so when Wi-Fi and mobile are both connected the result is
	 * WIFI_NETWORK_AVAILABLE. A network counts only when it is both available and connected; a
	 * null NetworkInfo, returned when the device lacks that network type, falls through to the
	 * next check.
	 */
	public static int checkNetworkStatus(Context context){
		
		
		final ConnectivityManager connMgr = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);		
		 
		final NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		final NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
			
			return WIFI_NETWORK_AVAILABLE;
			
		} else if (mobile != null && mobile.isAvailable() && mobile.isConnected()) {
			
			return MOBILE_NETWORK_AVAILABLE;
			
		}else{
			
			return NO_NETWORK_AVAILABLE;
		}				
		
	}

    /**
     * Unlike checkNetworkStatus, returns true for a connected network of any type without saying
     * which, stopping at the first CONNECTED entry.
     */
    public boolean isConnectingToInternet(Context context)
    {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and the loop would then fail.
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

            }
        }
        return false;
    }

    /**
     * Returns a script element as a string for inclusion in an HTML page. Calling
     * MyApp_HighlightAllOccurencesOfString(keyword) clears earlier highlights, lowercases the
     * keyword, wraps each case-insensitive match in the visible text under document.body in a red
     * highlight element with class MyAppHighlight, then passes the collected results to
     * window.myjava.returnValue, so the page must expose an object named myjava. MyApp_JumpTo only
     * sets the location hash.
     */
    public static String getMyJavaScript(){
        // Each match appends "x,y,text;" to results: x and y are the highlight's offsets summed up
        // the offsetParent chain, and text is the escaped match with neighbouring text from the
        // same text nodes (neighSize is 20). Children are walked from last to first, so nodes
        // inserted after a split text node sit at indexes already passed; select elements and
        // elements styled display none are skipped. Removal finds highlights by class, puts their
        // text back, and calls normalize to merge the split text nodes.
        return "    <script language=\"javascript\">\n" +
                "// We're using a global variable to store the number of occurrences\n" +
                "var MyApp_SearchResultCount = 0;\n" +
                "\n" +
                "var console = \"\\n\";\n" +
                "var results = \"\";\n" +
                "\n" +
                "var neighSize = 20;\n" +
                "\n" +
                "// helper function, recursively searches in elements and their child nodes\n" +
                "function MyApp_HighlightAllOccurencesOfStringForElement(element,keyword) {\n" +
                "    if (element) {\n" +
                "        if (element.nodeType == 3) {// Text node\n" +
                "            while (true) {\n" +
                "                var value = element.nodeValue;  // Search for keyword in text node\n" +
                "                var idx = value.toLowerCase().indexOf(keyword);\n" +
                "\n" +
                "                if (idx < 0) break;             // not found, abort\n" +
                "\n" +
                "                var span = document.createElement(\"highlight\");\n" +
                "                span.style.backgroundColor=\"red\";\n" +
                "                span.className = \"MyAppHighlight\";\n" +
                "                var text = document.createTextNode(value.substr(idx,keyword.length));\n" +
                "                span.appendChild(text);\n" +
                "\n" +
                "                var rightText = document.createTextNode(value.substr(idx+keyword.length));\n" +
                "                element.deleteData(idx, value.length - idx);\n" +
                "\n" +
                "                var next = element.nextSibling;\n" +
                "                element.parentNode.insertBefore(rightText, next);\n" +
                "                element.parentNode.insertBefore(span, rightText);\n" +
                "\n" +
                "                var leftNeighText = element.nodeValue.substr(element.length - neighSize, neighSize);\n" +
                "                var rightNeighText = rightText.nodeValue.substr(0, neighSize);\n" +
                "\n" +
                "                element = rightText;\n" +
                "                MyApp_SearchResultCount++;\t// update the counter\n" +
                "\n" +
                "                console += \"Span className: \" + span.className + \"\\n\";\n" +
                "                console += \"Span position: (\" + getPos(span).x + \", \" + getPos(span).y + \")\\n\";\n" +
                "\n" +
                "                results += getPos(span).x + \",\" + getPos(span).y + \",\" + escape(leftNeighText + text.nodeValue + rightNeighText) + \";\";\n" +
                "\n" +
                "                results;\n" +
                "            }\n" +
                "        } else if (element.nodeType == 1) { // Element node\n" +
                "            if (element.style.display != \"none\" && element.nodeName.toLowerCase() != 'select') {\n" +
                "                for (var i=element.childNodes.length-1; i>=0; i--) {\n" +
                "                    MyApp_HighlightAllOccurencesOfStringForElement(element.childNodes[i],keyword);\n" +
                "                }\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
                "}\n" +
                "\n" +
                "function getPos(el) {\n" +
                "    // yay readability\n" +
                "    for (var lx=0, ly=0; el != null; lx += el.offsetLeft, ly += el.offsetTop, el = el.offsetParent);\n" +
                "    return {x: lx,y: ly};\n" +
                "}\n" +
                "\n" +
                "// the main entry point to start the search\n" +
                "function MyApp_HighlightAllOccurencesOfString(keyword) {\n" +
                "    MyApp_RemoveAllHighlights();\n" +
                "    MyApp_HighlightAllOccurencesOfStringForElement(document.body, keyword.toLowerCase());\n" +
                "    window.myjava.returnValue(results);\n" +
                "}\n" +
                "\n" +
                "// the main entry point to start the search\n" +
                "function MyApp_JumpTo(index) {\n" +
                "    window.location.hash = '#' + index;\n" +
                "}\n" +
                "\n" +
                "// helper function, recursively removes the highlights in elements and their childs\n" +
                "function MyApp_RemoveAllHighlightsForElement(element) {\n" +
                "    if (element) {\n" +
                "        if (element.nodeType == 1) {\n" +
                "            if (element.getAttribute(\"class\") == \"MyAppHighlight\") {\n" +
                "                var text = element.removeChild(element.firstChild);\n" +
                "                element.parentNode.insertBefore(text,element);\n" +
                "                element.parentNode.removeChild(element);\n" +
                "                return true;\n" +
                "            } else {\n" +
                "                var normalize = false;\n" +
                "                for (var i=element.childNodes.length-1; i>=0; i--) {\n" +
                "                    if (MyApp_RemoveAllHighlightsForElement(element.childNodes[i])) {\n" +
                "                        normalize = true;\n" +
                "                    }\n" +
                "                }\n" +
                "                if (normalize) {\n" +
                "                    element.normalize();\n" +
                "                }\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
                "    return false;\n" +
                "}\n" +
                "\n" +
                "// the main entry point to remove the highlights\n" +
                "function MyApp_RemoveAllHighlights() {\n" +
                "    MyApp_SearchResultCount = 0;\n" +
                "    results = \"\";\n" +
                "    MyApp_RemoveAllHighlightsForElement(document.body);\n" +
                "}\n" +
                "    </script>";
    }


    /**
     * Validating email
     */

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        // matches() requires the whole string to fit the pattern, not just part of it.
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

}
