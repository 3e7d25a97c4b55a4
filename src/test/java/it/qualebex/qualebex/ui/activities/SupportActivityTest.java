/*
 * Checks SupportActivity under Robolectric: the density text it shows, and the intents that its
 * FAQ row and its e-mail row start. Each click is read back with getNextStartedActivity, which
 * removes the intent from the queue. The FAQ intent is therefore read before the e-mail row is
 * clicked, so each read gets the intent of its own click.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.UserRowView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Support: the FAQ page, an e-mail to support, and the device's density and resolution shown. */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    @Test
    public void opensTheFaqAndWritesToSupport() throws Exception {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // Robolectric's default display is mdpi. The resolution that follows the prefix depends on
        // the emulated screen, so only the prefix is compared.
        assertTrue(((QualeBexTextView) support.findViewById(R.id.density)).getText().toString().startsWith("Density: mdpi\nresolution  = "));

        ((UserRowView) support.findViewById(R.id.faq)).performClick();
        Intent faq = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(SupportActivity.PRIVACY_FAQ_APP_URL, faq.getDataString());

        ((UserRowView) support.findViewById(R.id.support_email)).performClick();
        // The e-mail row starts a chooser that carries the ACTION_SEND intent as EXTRA_INTENT, so
        // the test unwraps it before checking the action and the recipient.
        Intent email = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{SupportActivity.SUPPORT_APP_EMAIL}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
