/*
 * Newsletter sign-up screen. The subscribe button checks the e-mail address on the device, then
 * posts name and e-mail on a worker thread behind a progress dialog. Back on the UI thread, the
 * dialog is dismissed and the form is swapped for the thank-you layout, or an error dialog
 * appears. The back and thank-you buttons both just finish.
 */
package com.welberex.subscriber;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.welberex.moregames.utils.Connector;

import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/** The newsletter sign-up: sends a name and e-mail to the server and thanks the subscriber. */
public class SubscriberActivity extends Activity {
	private static final String TAG = "Welberex subscriber";
	private EditText mName;
	private EditText mEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welberex_subscriber_layout);
		mName = (EditText) findViewById(R.id.welberex_subscriber_NameEditText);
		mEmail = (EditText) findViewById(R.id.welberex_subscriber_EmailEditText);
		findViewById(R.id.welberex_subscriber_SubscribeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subscribe();
			}
		});
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.welberex_subscriber_BackButton).setOnClickListener(close);
		findViewById(R.id.welberex_subscriber_ThankButton).setOnClickListener(close);
	}

	private void subscribe() {
		// Trimmed first, so surrounding spaces do not fail the pattern check.
		String email = mEmail.getText().toString().trim();
		// An invalid address returns here and never reaches the network.
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			showError(R.string.welberex_subscriber_invalid_email_text);
			return;
		}
		final Map<String, String> params = new HashMap<String, String>();
		// The name may be empty; only the e-mail is validated.
		params.put("name", mName.getText().toString().trim());
		params.put("email", email);
		// "subscribe" is appended directly to the server_url resource, with no separator added.
		final String url = getString(getResources().getIdentifier("server_url", "string", getPackageName())) + "subscribe";
		// Final, so the UI-thread block can dismiss it on both outcomes.
		final ProgressDialog wait = ProgressDialog.show(this, null, getString(R.string.welberex_subscriber_wait));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// post throws nothing: any failure, including a malformed reply, returns false.
				final boolean subscribed = post(url, params);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						wait.dismiss();
						if (subscribed) {
							findViewById(R.id.welberex_subscriber_SubscribeLayout).setVisibility(View.GONE);
							findViewById(R.id.welberex_subscriber_ThankLayout).setVisibility(View.VISIBLE);
						} else {
							showError(R.string.welberex_subscriber_request_failed);
						}
					}
				});
			}
		}).start();
	}

	private boolean post(String url, Map<String, String> params) {
		try {
			Scanner body = new Scanner(Connector.getInstance(getApplicationContext()).getResourcesFromResponse(url, params), "UTF-8");
			// Only a JSON reply whose status is exactly "ok" counts. optString gives "" for a
			// missing field, which makes the result false.
			boolean subscribed = "ok".equals(new JSONObject(body.useDelimiter("\\A").next()).optString("status"));
			body.close();
			return subscribed;
		} catch (Exception e) {
			Log.e(TAG, "Subscription failed", e);
			return false;
		}
	}

	private void showError(int message) {
		new AlertDialog.Builder(this).setTitle(R.string.welberex_subscriber_error_title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
