/*
 * Checks with Robolectric that the launch screen's seven image buttons start the expected service
 * or activity intents and that the play button's icon follows the player state. Each test works on
 * one activity built in the field initializer, while the helpers click a button and read the next
 * activity intent the shadow recorded, or read which drawable resource the play button shows.
 * StreamService.isRunning is a static flag the activity reads to choose between the play and pause
 * icons, so it is shared across tests and cleared after each one.
 */
package de.lorredor.paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {

	/**
	 * JUnit creates a new test instance per test, so each test gets its own activity, already
	 * taken through setup() to the resumed, visible state.
	 */
	private final LaunchScreen screen = Robolectric.buildActivity(LaunchScreen.class).setup().get();

	@After
	public void reset() {
		// The static flag outlives the test instance; without this reset, a test that sets it true
		// would make the next test's activity start with the pause icon.
		StreamService.isRunning = false;
	}

	/**
	 * The icon is compared by the resource id its drawable was created from, not by pixels.
	 */
	private int playIcon(LaunchScreen launchScreen) {
		ImageButton play = (ImageButton) launchScreen.findViewById(R.id.PlayButton);
		return shadowOf(play.getDrawable()).getCreatedFromResId();
	}

	private Intent click(int id) {
		screen.findViewById(id).performClick();
		// Takes the next recorded activity intent from the shadow, so each click is expected to
		// start exactly one activity; a click that starts none yields null.
		return shadowOf(screen).getNextStartedActivity();
	}

	private String string(int id) {
		return screen.getString(id);
	}

	@Test
	public void opensWithSevenButtonsAndThePlayerState() {
		for (int id : new int[] { R.id.PlayButton, R.id.shareButton, R.id.callButton, R.id.messageButton,
				R.id.fbButton, R.id.websiteButton, R.id.mailButton }) {
			assertTrue(screen.findViewById(id) instanceof ImageButton);
		}
		assertEquals(R.drawable.ic_action_play, playIcon(screen));
		// The field's activity already exists with the flag false, so a second activity is built
		// after setting it to show that the icon is chosen from the flag during setup.
		StreamService.isRunning = true;
		assertEquals(R.drawable.ic_action_pause,
				playIcon(Robolectric.buildActivity(LaunchScreen.class).setup().get()));
	}

	@Test
	public void playStartsAndStopsTheService() {
		// With the flag false, the click must start the service and switch to the pause icon at
		// once, without waiting for the service to report back.
		screen.findViewById(R.id.PlayButton).performClick();
		assertEquals(StreamService.class.getName(),
				shadowOf(screen).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.ic_action_pause, playIcon(screen));

		// The flag is set directly instead of relying on the recorded start, so this click takes
		// the stop path and must restore the play icon.
		StreamService.isRunning = true;
		screen.findViewById(R.id.PlayButton).performClick();
		assertEquals(StreamService.class.getName(),
				shadowOf(screen).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.ic_action_play, playIcon(screen));
	}

	@Test
	public void shareOffersTheShareText() {
		Intent chooser = click(R.id.shareButton);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(string(R.string.share_chooser_text), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the actual send intent in EXTRA_INTENT, and its title comes from a
		// separate string.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(string(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void callDialsAndMessageComposesToTheStation() {
		Intent dial = click(R.id.callButton);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+32000000000", dial.getDataString());

		Intent sms = click(R.id.messageButton);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:+32000000000", sms.getDataString());
		// An empty sms_body extra is expected, along with compose_mode set to true.
		assertEquals("", sms.getStringExtra("sms_body"));
		assertTrue(sms.getBooleanExtra("compose_mode", false));
	}

	@Test
	public void facebookOpensTheAppWhenInstalledAndThePageOtherwise() {
		Intent page = click(R.id.fbButton);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("https://www.facebook.com/"));

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
		assertTrue(click(R.id.fbButton).getDataString().startsWith("fb://profile/"));
	}

	@Test
	public void websiteOpensTheWebsiteUrl() {
		Intent web = click(R.id.websiteButton);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(string(R.string.website_url), web.getDataString());
	}

	@Test
	public void mailWritesToTheMailAddress() {
		Intent chooser = click(R.id.mailButton);
		assertEquals(string(R.string.mail_chooser_text), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// For a mailto URI, the scheme-specific part is the address itself.
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(string(R.string.mail_address), mail.getData().getSchemeSpecificPart());
	}
}
