/*
 * Started by the Stop action of the service's notification, it stops StreamService and finishes at
 * once without showing a screen.
 */
package de.lorredor.paradise;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class StopPlaying extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("StopPlaying", "onCreate");
		setVisible(false);
		stopService(new Intent(this, StreamService.class));
		finish();

	}
}
