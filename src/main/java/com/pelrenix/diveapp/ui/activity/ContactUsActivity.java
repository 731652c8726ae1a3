/*
 * Contact form screen: sending validates the email, then starts a network request whose Boolean
 * result comes back through onTaskComplete and, when true, shows a confirmation alert. Certain
 * exact name-field values also open a two-button dialog that toggles an in-house setting, each
 * built from a small Type callback. Two further views hand off to a mail chooser and the phone
 * dialer. The analytics tracker is created at the end of onCreate and used in onStart.
 */
package com.pelrenix.diveapp.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.pelrenix.diveapp.manager.serverapi.request.ContactUsRequest;
import com.pelrenix.diveapp.uihelper.Util;
import com.pelrenix.diveapp.uihelper.view.ContactUsAlert;
import com.pelrenix.diveapp.util.AppConfig;
import com.parse.ParsePush;

public class ContactUsActivity extends BaseActivity {
	/**
	 * Loader id that ties the request started in the send handler to its result in onTaskComplete.
	 */
	private static final int CONTACTUS_REQUEST = 1;
	private Tracker mGaTracker;
    private GoogleAnalytics mGaInstance;
	
	/**
	 * Supplies the dialog text and receives true for Turn on, false for Turn off.
	 */
	interface Type {
		public String Message();
		public void onClick(boolean on);		
	}
	
	/**
	 * Only Turn on and Turn off call back; dismissing the dialog any other way calls neither, so
	 * the setting stays unchanged.
	 */
	void inHouseDialog(final Type type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(type.Message())
				.setPositiveButton("Turn on", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						type.onClick(true);
					}
				})
				.setNegativeButton("Turn off", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						type.onClick(false);
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setAdMobNeeded(false);
		setContentView(R.layout.contact_us);
		final View emailInvalid = findViewById(R.id.email_invalid);
		final TextView emailTitle = (TextView) findViewById(R.id.email_title);
		final EditText nameView = (EditText) findViewById(R.id.name);
		final EditText emailAddressView = (EditText) findViewById(R.id.email_address);
		final EditText messageView = (EditText) findViewById(R.id.message);

		View button = findViewById(R.id.send_message);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameView.getText().toString();
				String email = emailAddressView.getText().toString();
			
				// In-house switches entered through the name field
				if (name.equals("QAMODE")) {
					inHouseDialog(new Type() {
                         @Override
                         public String Message() {
                                 return "Debug Mode";
                         }
                         @Override
                         public void onClick(boolean on) {
                                 // The flag is set before Urls.reinit() is called, so reinit sees
                                 // the new value.
                                 AppConfig.useQA = on;
                                 Urls.reinit();
                         }
                    });
				} else if (name.equals("APPRATER")) {
					inHouseDialog(new Type() {
						@Override
						public String Message() {
							return "Show App Rater Dialog";
						}
						@Override
						public void onClick(boolean on) {
							AppConfig.showAppRater = on;
						}
					});
				} else if (name.equals("PARSETEST")) {
					inHouseDialog(new Type() {
						@Override
						public String Message() {
							return "Register as Test User";
						}
						@Override
						public void onClick(boolean on) {
							if (on) {
								// Subscribing to the "test-user" channel runs in the background;
								// the dialog does not wait for it.
								ParsePush.subscribeInBackground("test-user");
							} else {
								ParsePush.unsubscribeInBackground("test-user");
							}
						}
					});
				}
				
				// Runs for every name, including the in-house codes, so a valid email still sends
				// the request even when a dialog just opened.
				if (Util.checkEmail(email)) {
					emailInvalid.setVisibility(View.GONE);
					emailTitle.setTextColor(getResources().getColor(R.color.black));
					restartSingleNetworkLoader(CONTACTUS_REQUEST,
							new ContactUsRequest(nameView.getText().toString(), email, messageView.getText().toString()));
				} else {
					// Invalid email: the marker is shown and the title turns red, and nothing is
					// sent.
					emailInvalid.setVisibility(View.VISIBLE);
					emailTitle.setTextColor(getResources().getColor(R.color.red));
				}
			}
		});

		View emailPelreNix = findViewById(R.id.email_pelrenix);
		emailPelreNix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the recipient is pre-filled; the chooser lets the user pick the mail app.
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { getString(R.string.email_pelrenix) });
				startActivity(Intent.createChooser(intent, getString(R.string.send_email_header)));
			}
		});
		
		View phoneCall = findViewById(R.id.phone_call);
		phoneCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; the call is not placed
				// until the user starts it.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse(getString(R.string.phone_to_call)));
				startActivity(intent);
			}
		});
		
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(getString(R.string.tracker_id));
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // Relies on mGaTracker, which is set at the end of onCreate, and onCreate always runs
	    // before onStart.
	    mGaTracker.sendView("/ContactUs");
	    super.setScreen("Contact Us");
	}	
	
	@Override
	public void onTaskComplete(int taskId, Object result) {
		// The base class handles the result first; only CONTACTUS_REQUEST is acted on here.
		super.onTaskComplete(taskId, result);
		switch (taskId) {
		case CONTACTUS_REQUEST:
			// The result for this id is cast to Boolean; other ids are ignored.
			onContactUsSuccess((Boolean) result);
			break;
		default:
			break;
		}
	}
	
	private void onContactUsSuccess(Boolean response) {
		// A false result shows no alert and leaves the form as it is.
		if (response) {
			new ContactUsAlert(this).show();
		}
	}
}
