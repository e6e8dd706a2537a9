/*
 * Registration screen that reads name, email and zip code, checks them, and posts them to a web
 * service. When the reply is non-null, it stores a registered flag in shared preferences and opens
 * SwipeActivity. onClick copies trimmed input into the Data fields before calling validate, which
 * reads them, so that order is required. Each failed check shows one dialog and keeps the user on
 * this screen. Skip opens SwipeActivity without storing the flag.
 */
package com.soltavio.CprEmergencyLite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Register extends Activity implements View.OnClickListener{

	private EditText Name,Email,zip;
	private Button Register,Skip;
	private String NameData,EmailData,ZipData;

	Context c;
	EditText edittext_Name,edittext_Email,edittext_Zip;
	Button button_Reg,button_Skip;
	Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
	/**
	 * Requires exactly six digits: 560001 passes, while 12345 and 1234567 both fail.
	 */
	Pattern zipc = Pattern.compile("[0-9]{6}");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.registration);
		
		Name = (EditText) findViewById(R.id.name);
		Email = (EditText) findViewById(R.id.email);
		zip = (EditText) findViewById(R.id.zipcode);

		Register = (Button) findViewById(R.id.register);
		Register.setOnClickListener(this);

		Skip = (Button) findViewById(R.id.skip);
		Skip.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		
		if (v.getId() == R.id.register) {
			// Input is read and validated only when a connection is reported; otherwise a
			// dismissable no-connection dialog appears.
			if(Internet.checkConnection(getApplicationContext()))
			{
				// Trimming makes input of only spaces empty, so it fails the missing-details
				// check.
				NameData = Name.getText().toString().trim();
				EmailData = Email.getText().toString().trim();
				ZipData = zip.getText().toString().trim();

				validate();

			}
			else
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage(getResources().getString(R.string.no_internet_connection));
				dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	
					}
				} );
				dialog.show();
			}
		} 
		else if(v.getId() == R.id.skip)
		{
			// No flag is written here, so the splash screen routes the user back to this screen on
			// the next launch.
			Intent i = new Intent(Register.this, SwipeActivity.class);
			startActivity(i);
			finish();
		}

	}

	public void validate() {

		Matcher m = p.matcher(EmailData);
		Matcher mm = zipc.matcher(ZipData);

		// The empty-string tests decide this branch. The checks run as missing data, then email,
		// then zip, and only the first failure is shown.
		if(NameData.equals(null)||NameData.equals("")||EmailData.equals(null)||EmailData.equals("")||ZipData.equals(null)||ZipData.equals(""))
		{
			showdialog(getResources().getString(R.string.details_missing),getResources().getString(R.string.fill_data));
		}
		else {
			if (!m.matches()) {
				showdialog(getResources().getString(R.string.email_id),getResources().getString(R.string.valid_email));
			} 
			else {
				if(!mm.matches())
				{
					showdialog(getResources().getString(R.string.zipcode),getResources().getString(R.string.valid_zip));
				}
				else
				{
					try{
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("User Name", NameData);
						jsonObject.put("Email", EmailData);
						jsonObject.put("Zip Code", ZipData);
						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						JSONArray jArrayParam = new JSONArray();
						jArrayParam.put(jsonObject);

						nameValuePairs.add(new BasicNameValuePair("Registration", jArrayParam.toString()));

						// The fields are also URL-encoded into the query string; only a null
						// return is treated as failure, whatever the reply contains.
						String postdata = WebserviceConnection.postData(this,"http://www.service.example/services/getuserinfo.php?name="+ URLEncoder.encode(NameData, "UTF-8") +"&email="+URLEncoder.encode(EmailData, "UTF-8")+"&zipcode="+URLEncoder.encode(ZipData, "UTF-8")+"&appname=CPREmergency",nameValuePairs);
						Log.i("Hello","http://www.service.example/services/getuserinfo.php?name="+ NameData +"&email="+EmailData+"&zipcode="+ZipData+"&appname=CPREmergency");
						if(postdata!=null)
						{
							// The screen moves on only when the dialog's button is tapped, so the
							// dialog is seen and closed before the activity finishes.
							new AlertDialog.Builder(this)
							.setTitle(getResources().getString(R.string.Congratulation))
							.setMessage(getResources().getString(R.string.Registration_Success))
							.setCancelable(false)
							.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() 
							{

								public void onClick(DialogInterface dialog, int id) 
								{
									dialog.dismiss();
									Intent i = new Intent(Register.this, SwipeActivity.class);
									startActivity(i);
									finish();
								}
							}).show();

							// The flag is committed as soon as show() returns, before OK is
							// tapped, so registration is remembered even if the user leaves
							// another way.
							SharedPreferences myPrefs = getSharedPreferences(GlobalData.SHARED, MODE_PRIVATE);
							SharedPreferences.Editor prefsEditor = myPrefs.edit();

							prefsEditor.putBoolean(GlobalData.REGISTER, true);
							prefsEditor.commit();
							
						}
						else
						{
							new AlertDialog.Builder(this)
							.setMessage(getResources().getString(R.string.Registration_not_completed))
							.setPositiveButton(getResources().getString(R.string.ok), null).show();
						}
					}
					catch (Exception e) {
					// Any exception, such as a JSON or encoding error or one from postData, is
					// only printed, and the user sees no dialog.
					System.out.println("Plz try again later");
				}
				}

			}

		}
	}

	/**
	 * The OK handler is empty; the dialog's default button handling closes it.
	 */
	protected void showdialog(String title, String message)
	{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
								}
							} );
			dialog.show();
			
	}

}
