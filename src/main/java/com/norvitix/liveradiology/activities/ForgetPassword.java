/*
 * Requests a password reminder for a username or email id. The button blocks an empty field and
 * otherwise starts Async. Async calls the application's ForgetPassword off the main thread when
 * the internet is on and stores the result in res. display then shows a toast chosen by res, or a
 * no-internet dialog whose Try Again runs Async again.
 */
package com.norvitix.liveradiology.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvitix.liveradiology.Application.MyApplication;
import com.norvitix.liveradiology.R;

public class ForgetPassword extends AppBaseActivity 
{
	EditText username;
	Button forgetpassword;
	/**
	 * Result of the last ForgetPassword call: 0 is shown as an invalid username or email and any
	 * other value as success. Written in doInBackground and read in display after onPostExecute.
	 */
	int res=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.foget_password);
		
		registerBaseActivityReceiver();
		
		username=(EditText)findViewById(R.id.username);
		forgetpassword=(Button)findViewById(R.id.forgetpassword);
		
		forgetpassword.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Only an empty field is blocked; text of spaces alone passes here and is sent
				// trimmed.
				if(username.getText().toString().equals(""))
				{
					Toast.makeText(ForgetPassword.this, "Enter UserName/Email Id", Toast.LENGTH_SHORT).show();
				}
				else
				{
					new Async().execute();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterBaseActivityReceiver();
	}
	
	public void DisplayNoInternetDailog()
    {
    			final Dialog dialog1 = new Dialog(ForgetPassword.this);
    			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
    			dialog1.setContentView(R.layout.exitdialogbox);
    			TextView exittext = (TextView)dialog1.findViewById(R.id.exittext);
    			Button No = (Button)dialog1.findViewById(R.id.No);
    			Button Yes = (Button)dialog1.findViewById(R.id.Yes);
    			
    			No.setText("OK");
    			// Reuses the exit dialog layout: No becomes OK and only dismisses, and Yes becomes
    			// Try Again.
    			Yes.setText("Try Again");
    			
    			exittext.setText("Internet is not available...");
    			
    			No.setOnClickListener(new View.OnClickListener() 
    			{
    				public void onClick(View v) 
    				{
    					dialog1.dismiss();
    				}
    			});
    			Yes.setOnClickListener(new View.OnClickListener() 
    			{
    				public void onClick(View v) 
    				{
    					dialog1.dismiss();
    					new Async().execute();
    				}
    			});
    			dialog1.show();
    			
    }
	
	public class Async extends AsyncTask<String, Integer, String>
    {
    	ProgressDialog dialog;
    	@Override
    	protected void onPreExecute() 
    	{
    		// Indeterminate and not cancelable, so the user cannot dismiss it while the request
    		// runs.
    		dialog = ProgressDialog.show(ForgetPassword.this, null,null, true, false);
    	}
		
        protected String doInBackground(String... params) 
        {
			// "y" means the request was made and res holds its result; "n" means no connection,
			// and res keeps its earlier value.
			String s="";
        	if(((MyApplication)getApplication()).isInternetOn())
        	{
        			res = ((MyApplication)getApplication()).ForgetPassword(username.getText().toString().trim());
        			s="y";
        	}
        	else
        	{
        		s="n";
        	}
        	return s;
        }
        @Override
        protected void onPostExecute(String result) 
        {
        	// After a rotation or finish this activity's window is gone, and so is the dialog's.
        	if (!isDestroyed()) dialog.dismiss();
        	display(result);
        }
    }
	
	public void display(String result)
	{
		if(result.equals("n"))
		{
			DisplayNoInternetDailog();
		}
		else
		{
			if(res==0)
			{
				Toast.makeText(ForgetPassword.this, "Entered usrname/email id is invalid.", Toast.LENGTH_SHORT).show();
					
			}
			else
			{
				Toast.makeText(ForgetPassword.this, "Your password is sent to your email id.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onBackPressed() 
	{
    	super.onBackPressed();
    	// Login is then started, so going back from this screen leads to the login screen.
    	finish();
	 	Intent i=new Intent(ForgetPassword.this,Login.class);
	 	startActivity(i);
	}

}
