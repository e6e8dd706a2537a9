/*
 * Static helpers for a connectivity test and a simple alert. The test reports online when either a
 * Wi-Fi network is connected or the telephony data state is connected. The alert shows one button
 * that dismisses it.
 */
package com.soltavio.CprEmergencyLite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class Internet {
	
	
	public static boolean checkConnection(Context c) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
 		TelephonyManager Manager  = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo wifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Either condition is enough; a null Wi-Fi NetworkInfo skips straight to the mobile data
		// check.
		if((wifi != null && wifi.isConnected()) || Manager.getDataState() == TelephonyManager.DATA_CONNECTED )
  		{
  			return true;
  		}
  		else {
 			return false;
  		}
	}
	
	 /**
	  * The ok text labels the only button; the context must be one that can host a dialog, such as
	  * an Activity.
	  */
	 public static void Show_message(String message,Context c,String ok)
	 {
			AlertDialog.Builder dialog = new AlertDialog.Builder(c);
			dialog.setMessage(message);
			dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
								}
							} );
			dialog.show();
		
		}

}
