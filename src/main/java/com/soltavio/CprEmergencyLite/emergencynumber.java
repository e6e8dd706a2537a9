/*
 * Shows a list of emergency numbers kept in a local database, lets the user choose which one to
 * call, and lets them change each number through a dialog. onCreate first reads the call table to
 * get the saved row position into no. set_data then fills list from the number table and attaches
 * an EfficientAdapter, which marks the row whose position equals Selecteditem. A row tap saves
 * that row to the call table. A row's Change button updates its number by name and rebuilds the
 * list and adapter. The options menu opens the about screen or posts to Facebook, and back or the
 * CPR button return to SwipeActivity.
 */
package com.soltavio.CprEmergencyLite;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class emergencynumber extends Activity implements OnClickListener,OnItemClickListener {

	/**
	 * Menu item ids, added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int face = 2;
	// Declare Constant
    private static final  int about=1;
	
	String click_data="";
	Button cpr1,setting1;
	private SharedPreferences myPrefs;
	/**
	 * Scratch map, replaced for each row while set_data or the Change dialog rebuilds a list.
	 */
	HashMap<String, String> hs;
	EfficientAdapter adapter;
    ListView listview;
    database db;
    ArrayList<HashMap<String, String>> list ;
    /**
     * Adapter rows read these outer fields: the check mark is drawn only while flag is true, and
     * only on the row whose position equals Selecteditem.
     */
    private int Selecteditem ;
    private boolean flag;
    /**
     * Saved selection position, read from column 3 of the call table and copied into Selecteditem
     * by set_data.
     */
    private int no;
    private RelativeLayout admob;
    private AdView adView;

	
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.emergency);

		listview = (ListView)findViewById(R.id.main_list_taxilist);
    	 	list = new ArrayList<HashMap<String,String>>();
        	db = new database(this);
        	// Each row of the call data overwrites no, so the last row wins. With no rows, no
        	// keeps its default 0 and the first list row gets the mark.
        	try {
				db.createDatabase();
				db.openDatabase();
				Cursor c = db.getcall_data();

				c.moveToFirst();
				while (!c.isAfterLast()) {
					Log.e("call no", ""+c.getString(2));
					Log.e("call name", c.getString(1));
					Log.e("no", c.getString(3));
					no = Integer.parseInt(c.getString(3));
					c.moveToNext();
				}
				c.close();
				db.close();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The banner is added only when the package name contains "Lite". Its container is
			// made visible only once an ad arrives, in onReceiveAd.
			if (this.getApplication().getPackageName().contains("Lite")) {
				adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
				admob = (RelativeLayout) findViewById(R.id.emergency_admob);
				admob.addView(adView);
				AdRequest request = new AdRequest();
				adView.bringToFront();
				adView.loadAd(request);
				adView.setAdListener(new AdListener() {

					@Override
					public void onDismissScreen(Ad arg0) {

					}

					@Override
					public void onFailedToReceiveAd(Ad arg0,
							ErrorCode arg1) {

					}

					@Override
					public void onLeaveApplication(Ad arg0) {

					}

					@Override
					public void onPresentScreen(Ad arg0) {

					}

					@Override
					public void onReceiveAd(Ad arg0) {
						admob.setVisibility(RelativeLayout.VISIBLE);
					}
				});
			}

		cpr1   = (Button)findViewById(R.id.main_btn_cprstep);
		setting1 = (Button)findViewById(R.id.main_btn_setting);
		// Only cpr1 gets a click listener, so this button gives no action on this screen.
		setting1.setBackgroundResource(R.drawable.settingselected);
		
		cpr1.setOnClickListener(this);
		
    	// set_data appends to list, which was created above, and it needs no to be read first so
    	// that the saved selection is applied. A failure is printed and leaves the list empty.
    	try {
    		db.createDatabase();
    		set_data();

    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    	listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	listview.setOnItemClickListener(this);
    	
	}
	
	
	 
    /**
     * Only cpr1 is registered, so the view is not checked. finish() takes this screen off the back
     * stack, the same as onBackPressed.
     */
    @Override
    public void onClick(View v)
    {
    	
    		Intent i = new Intent(this,SwipeActivity.class);
    		startActivity(i);
    		finish();
    
    }
    /**
     * Row adapter over its own list of maps with "c_name" and "e_no" keys. getItem returns the
     * position, not the map.
     */
    public class EfficientAdapter extends BaseAdapter {
    	
    	/**
    	 * Shared by every row's listeners. tag holds the c_name of the row whose Change was last
    	 * tapped, and the dialog's change button uses it as the update key.
    	 */
    	Dialog d;
    	database db;
    	int i=0;
    	String tag="";
    	ArrayList<HashMap<String, String>> list;
    	private LayoutInflater mInflater;
        private Context context;
    	
 
    	public EfficientAdapter(Context context, ArrayList<HashMap<String, String>> list)
    	{
    		this.list = list;
    		mInflater = LayoutInflater.from(context);
    		this.context=context;
    	}
 
    	public int getCount() {
    		
    		return list.size();
    		
    	}
    
    	public Object getItem(int position) {
    		return position;
    	}
 
    	public long getItemId(int position) {
    		return position;
    	}
 
    	public View getView(final int position, View convertView,ViewGroup parent){
    		
    		final ViewHolder holder;
    		
        		
    		// Views are recycled. chacked gets its tag and id only when it is inflated, so a
    		// reused row keeps the position it was first built for.
    		if (convertView == null) {
    			convertView = mInflater.inflate(R.layout.row, null);
    			holder = new ViewHolder();
    			holder.ll = (LinearLayout)convertView.findViewById(R.id.row_layout_lin);
    			holder.chacked = (TextView)convertView.findViewById(R.id.row_btn_chacked);
    			holder.chacked.setTag(position);
    			holder.chacked.setId(position);
    			holder.tvtitle = (TextView)convertView.findViewById(R.id.row_tv_c_name);
    			holder.tvnumber = (TextView)convertView.findViewById(R.id.row_tv_e_no);
    			holder.change = (TextView)convertView.findViewById(R.id.row_btn_change);
    			convertView.setTag(holder);
        	} else {
        		holder = (ViewHolder) convertView.getTag();
			}
    		// Mark only the currently selected emergency number
    		if(flag){
    			// The else branch is needed because a recycled view may still show the mark. For
    			// example, with Selecteditem 2 only row 2 shows it, and every other row is reset
    			// to invisible.
    			if(position==Selecteditem){
    				holder.chacked.setVisibility(View.VISIBLE);
    			}
    			else{
    				holder.chacked.setVisibility(View.INVISIBLE);
    			}
    			
    		}
    		holder.tvtitle.setText(list.get(position).get("c_name"));
    		holder.tvnumber.setText(list.get(position).get("e_no"));
    		holder.change.setText("Change");
    		// The row's c_name is stored on the button and read back in onClick to pick which
    		// record to update.
    		holder.change.setTag(list.get(position).get("c_name"));
    		holder.change.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tag =v.getTag().toString();
					Log.i("tag..................", ""+v.getTag());
					// A new dialog is built on each tap. The cancel and change listeners below
					// refer to this d.
					d = new Dialog(context);
					d.setContentView(R.layout.custom_dialog);
					d.setTitle("Change Emergency Number");
					
					final Button cancel = (Button) d.findViewById(R.id.custom_btn_cancel);
					final Button change = (Button) d.findViewById(R.id.custom_btn_change);
					final EditText et =  (EditText) d.findViewById(R.id.custom_et_changevalue);
					
					d.show();
					
					cancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							d.cancel();
						}
					});
					change.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
								// The entry must be a plain integer. Empty or non-digit text leaves
								// the dialog open and nothing is written.
								int number;
								// For example, "112" gives 112, while "12a" or "" returns early.
								try {
									number = Integer.parseInt(et.getText().toString());
								} catch (NumberFormatException e) {
									return;
								}
								// The new value is written under the "number" key for the record
								// named tag. The database is closed, then reopened to read the
								// full table back.
								db = new database(context);
								db.openDatabase();
								ContentValues cv = new ContentValues();
								cv.put("number", number);
								db.updatedata(tag, cv);
								db.close();
								d.cancel();
								// Reload the list with the updated number
								db.openDatabase();
								// getdata gives the name in column 0 and the number as an int in
								// column 1, so typing "0112" is stored and shown as "112".
								Cursor c = db.getdata();
								list = new ArrayList<HashMap<String, String>>();
								
								c.moveToFirst();
								while (!c.isAfterLast()) {
								
									hs = new HashMap<String, String>();
									hs.put("c_name", c.getString(0));
									hs.put("e_no", String.valueOf(c.getInt(1)));
									list.add(hs);
									c.moveToNext();
								}
								// The new adapter is bound to the activity and still reads the
								// outer flag and Selecteditem, so the current mark survives the
								// rebuild.
								adapter = new EfficientAdapter(emergencynumber.this, list);
								// A tap on a row reads the screen's list, so it takes the new rows too.
								emergencynumber.this.list = list;
								listview.setAdapter(adapter);
								c.close();
								db.close();
							
						}
					});
				}
				});
    			
		return convertView;
		
    	}
 
    	
    
    	
    	public class ViewHolder {
   
    		TextView tvtitle;
    		TextView tvnumber;
    		TextView chacked;
    		TextView change;
   
    		LinearLayout ll;
   
    	}
    }
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	                  // The menu titles and icons are fixed. The ids about and face select the
	                  // branch in onOptionsItemSelected.
	                  menu.add(0, about, 0, "Brightpath").setIcon(getResources().getDrawable(R.drawable.astronimg));
	                 
	                  menu.add(0, face, 0, "Facebook").setIcon(getResources().getDrawable(R.drawable.facebook));
	          return true;
	    }

	    private AsyncFacebookRunner mAsyncRunner;
	    private Facebook facebook ;
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	            
	          switch (item.getItemId()) {

	              // Opens Aboutus with the extra "data" set to "sub".
	              case about:
	                    System.out.println("Current Menu Selected");
	                    Intent startNewActivityOpen = new Intent(emergencynumber.this,Aboutus.class);
	                    startActivity(startNewActivityOpen.putExtra("data", "sub"));
	                    break;

	          case face:
                  System.out.println("Compass Menu Selected");
                  // A new Facebook session object is made on each tap. fbImageSubmit runs only
                  // from onComplete below, after authorization succeeds.
                  facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
                  mAsyncRunner = new AsyncFacebookRunner(facebook);
                  String[] permission = new String[]{"publish_stream", "friends_birthday", "offline_access"};
                  facebook.authorize(emergencynumber.this, permission, -1,  new DialogListener() {
                        public void onComplete(Bundle values) {
                        Log.e("tag", "Values returned by Bundle ====> " + values.toString());
                        // The post is attempted only after authorization completes, off the UI
                        // thread as it blocks on the network. Cancel and error callbacks do nothing.
                        new Thread() {
                                public void run() {
                                        fbImageSubmit(facebook, "", "caption", "description", "name", "www.google.com");
                                }
                        }.start();
                }
              
				@Override
				public void onCancel() { }

				@Override
				public void onError(DialogError e) { }

				@Override
				public void onFacebookError(FacebookError e) { }
        });
            break;

                default : return super.onOptionsItemSelected(item);
          }
        return true;
    }
	   
   
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Returning true keeps the menu shown each time it is opened.
    	super.onPrepareOptionsMenu(menu);

		return true;
    }

	    // Posts a fixed app promotion to the user's feed; the parameters are not used
	    private void fbImageSubmit(Facebook fb, String imageurl, String caption, String description, String name, String linkurl) {

                // Without a valid session nothing is posted and nothing is logged.
                if (fb != null && fb.isSessionValid()) {
                        Bundle b = new Bundle();

                        b.putString("picture","http://www.appmaker.example/MobiAd/AndroidAppIcons/CPR_75.png");
                        b.putString("caption", "");
                        b.putString("description","CPR EmergencyLite application is the information application, " +
                                "which allows you to treat the patient in emergency situation when doctor is not accessible." +
                                "Small and easy to understand application with all the required information on how to tips."+
								" Application with easy to understand UI and content in form of steps.");
                        b.putString("name","Hi Friends, I am using the CPR Emergency app for Android!");
                        b.putString("link","https://market.android.com/details?id=com.soltavio.CprEmergencyLite");

                        try {
                                // A blocking Graph API request. Success is judged by an "id" field
                                // in the parsed reply, and every error only goes to the log, so
                                // the user sees no result.
                                String strRet = fb.request("/me/feed", b, "POST");
                                try {
                                        JSONObject jsonParsed = Util.parseJson(strRet);
                                        if (!jsonParsed.isNull("id")) {
                                                Log.i("Facebook", "Image link submitted.");
                                        } else {
                                                Log.e("Facebook", "Error: " + strRet);
                                        }
                                } catch (FacebookError fbe) {
                                      Log.e("Facebook", "Error: " + fbe.getMessage());
                                }
                        } catch (Exception e) {
                                Log.e("Facebook", "Error: " + e.getMessage());
                        }
                }
}

	    @Override
	    public void onBackPressed() {
	            // Back always leads to SwipeActivity and ends this activity, instead of popping
	            // the back stack.
	            Intent i =new Intent(emergencynumber.this, SwipeActivity.class);
	            startActivity(i);
	            finish();
	    }

		    /**
		     * Needs db to be created and list to exist, and it adds rows without clearing list, so
		     * each call adds them again. It copies no into Selecteditem before the adapter is
		     * built so that the first draw shows the saved mark.
		     */
		    public void set_data() {
		            db.openDatabase();
		            Cursor c = db.getdata();

		            c.moveToFirst();
		            while (!c.isAfterLast()) {
		            
		                    hs = new HashMap<String, String>();
		                    hs.put("c_name", c.getString(0));
		                    hs.put("e_no", String.valueOf(c.getInt(1)));
		                    list.add(hs);
		                    c.moveToNext();
		            }
		            
		    		Selecteditem = no;
		    		flag = true;
		            adapter = new EfficientAdapter(this,list);
		            listview.setAdapter(adapter);
		            c.close();
		            db.close();
		}
		
		/**
		 * Saves the tapped row as the call entry: name, number, and position as a string. onCreate
		 * parses that position back into no. For example, a tap on the third row stores "2", and
		 * the next launch marks row 2.
		 */
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Log.e("into", "into");
			Selecteditem = position;
    		flag = true;
    		db = new database(this);
				db.openDatabase();
				ContentValues cv = new ContentValues();
				// Reads the activity's list, which the Change dialog replaces after an edit, so
				// the stored name and number match what is shown.
				cv.put("call", list.get(position).get("c_name").toString());
				cv.put("call_no", list.get(position).get("e_no").toString());
				cv.put("no", String.valueOf(position));
				db.updatecall(cv);
			db.close();
			Log.e("string is", list.get(position).get("c_name").toString());
		}
	    
}
