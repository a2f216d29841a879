/*
 * Shows the main screen and turns each tap on one of its seven image buttons into an Intent. The
 * play button starts or stops StreamService, and the others open a share chooser, the dialer, a
 * text message, a profile page, the website or a mail chooser. onCreate looks up all seven by id
 * and registers this activity as their single listener, so onClick tells them apart by view id.
 * The play icon is chosen from StreamService's static isRunning flag, both at creation and on each
 * tap.
 */
package de.lorredor.paradise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

public class LaunchScreen extends Activity implements View.OnClickListener {

	ImageButton playbutton;
	ImageButton fbButton;
	ImageButton websiteButton;
	ImageButton messageButton;
	ImageButton callButton;
	ImageButton shareButton;
	ImageButton mailButton;
	
	// Number used by the call and message buttons
	public static final String phoneNumber = "+32000000000";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("StremPlayer", "onCreate");

		setContentView(R.layout.main);

		playbutton = (ImageButton) findViewById(R.id.PlayButton);
		messageButton = (ImageButton) findViewById(R.id.messageButton);
		callButton = (ImageButton) findViewById(R.id.callButton);
		websiteButton = (ImageButton) findViewById(R.id.websiteButton);
		shareButton = (ImageButton) findViewById(R.id.shareButton);
		fbButton = (ImageButton) findViewById(R.id.fbButton);
		mailButton = (ImageButton) findViewById(R.id.mailButton);
		

		playbutton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		websiteButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		fbButton.setOnClickListener(this);
		mailButton.setOnClickListener(this);

		// Checked on every create, including when the service's notification reopens this screen,
		// so the icon matches the flag at that moment.
		if (StreamService.isRunning) {
			playbutton.setImageResource(R.drawable.ic_action_pause);
		} else {
			playbutton.setImageResource(R.drawable.ic_action_play);
		}
	}

	public void onClick(View src) {

		switch (src.getId()) {
		case R.id.shareButton:
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    getResources().getString(R.string.share_text));
            startActivity(Intent.createChooser(shareIntent,
                    getResources().getString(R.string.share_chooser_text)));
            break;
		case R.id.PlayButton:
			// The choice rests on isRunning, which stays set while a call pauses playback, so a tap
			// during a call stops the service.
			if (StreamService.isRunning) {
				// The icon flips at once, while the flag itself only changes inside the service,
				// when it makes a player or is destroyed.
				playbutton.setImageResource(R.drawable.ic_action_play);

				stopService(new Intent(this, StreamService.class));
			} else {
				playbutton.setImageResource(R.drawable.ic_action_pause);

				startService(new Intent(this, StreamService.class));
			}

			break;

		case R.id.callButton:

			// be careful with the intent type
			Uri uri = Uri.parse("tel:" + phoneNumber);

			// use the call dial intent
			Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
			// ACTION_DIAL only fills in the number, and the user still places the call.
			startActivity(dialIntent);
			break;

		case R.id.messageButton:


			// be careful with the intent type
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, 
					Uri.parse("smsto:" + phoneNumber));
			// Extras for the messaging app are an empty preset body and a compose-mode flag; the
			// recipient comes from the smsto URI.
			smsIntent.putExtra("sms_body","");
			smsIntent.putExtra("compose_mode", true);

			// use the intent
			startActivity(smsIntent);

			break;

		case R.id.fbButton:
			Intent facebookIntent = getOpenFacebookIntent(getApplicationContext());
			startActivity(facebookIntent);
			break;

		case R.id.websiteButton:

			Intent websiteIntent = new Intent(Intent.ACTION_VIEW);
			websiteIntent.setData(Uri
					.parse(getResources().getString(R.string.website_url)));
			startActivity(websiteIntent);
			break;
		case R.id.mailButton:

			Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", getResources().getString(R.string.mail_address),
					null));
			// With mailto data, ACTION_SENDTO narrows the chooser to apps that handle that scheme.
			startActivity(Intent.createChooser(mailIntent, getResources().getString(
					R.string.mail_chooser_text)));
			break;

		}

	}

	public static Intent getOpenFacebookIntent(Context context) {

	   try {

	       // getPackageInfo throws when the package is not installed, and the catch takes any
	       // Exception, so any failed probe falls back to the web page URL.
	       context.getPackageManager()
	              .getPackageInfo("com.facebook.katana", 0);
	       return new Intent(Intent.ACTION_VIEW, 
	             Uri.parse("fb://profile/100000000000000"));
	   } catch (Exception e) {
  	       return new Intent(Intent.ACTION_VIEW, 
	             Uri.parse("https://www.facebook.com/exampleradio"));
	   }
	}
	
}
