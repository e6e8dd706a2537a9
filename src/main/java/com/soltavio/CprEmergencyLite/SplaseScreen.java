/*
 * Splash screen that shows for about two seconds. A background thread then closes it and opens
 * SwipeActivity if the registered flag is set, otherwise Register. Both receive the DISCLAIMERS
 * preference as a boolean "message" extra, which defaults to true.
 */
package com.soltavio.CprEmergencyLite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class SplaseScreen extends Activity {
	
	public String theme;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splase);      
		
		
		 Thread splashTread = new Thread() {
		        @Override
		        public void run() {
		            try {
		                sleep(2000);
		            } catch (InterruptedException e) {
		            } 
		            finally {
		            	// Runs in finally, so the next screen still opens if the sleep is
		            	// interrupted.
		            	finish();
			            SharedPreferences myPrefs = getSharedPreferences(GlobalData.SHARED, MODE_PRIVATE);
		    			boolean value = myPrefs.getBoolean(GlobalData.DISCLAIMERS, true);
		    			
		    			if(myPrefs.getBoolean(GlobalData.REGISTER, false))
						{
							Intent i = new Intent(SplaseScreen.this, SwipeActivity.class);
							i.putExtra("message", value);
			        		startActivity(i);
						}
						else
						{
							Intent i = new Intent(SplaseScreen.this, Register.class);
		    				i.putExtra("message", value);
		    				startActivity(i);
						}
		            }
		        }
		    };
		    splashTread.start();
}
}
