/*
 * Checks the About and Help screens, each of which shows one string resource and finishes from its
 * back button. opensShowsAndGoesBack takes the screen class and three resource ids. It compares
 * the text view with the string, clicks the button and expects the activity to be finishing.
 */
package org.norvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreStaticScreensTest {

	private void opensShowsAndGoesBack(Class<? extends Activity> screen, int textId, int stringId, int backId) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		// Compares against the resolved string, so the check holds for whatever locale the
		// resources provide.
		assertEquals(activity.getString(stringId), ((TextView) activity.findViewById(textId)).getText().toString());
		((Button) activity.findViewById(backId)).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutShowsItsTextAndBackFinishes() {
		opensShowsAndGoesBack(More_About_Activity.class, R.id.more_about_content1, R.string.more_about_content1, R.id.More_About_Back_btn);
	}

	@Test
	public void helpShowsItsTextAndBackFinishes() {
		opensShowsAndGoesBack(More_Help_Activity.class, R.id.more_help_content1, R.string.more_help_content1, R.id.more_help_Back_btn);
	}
}
