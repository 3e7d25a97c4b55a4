/*
 * Checks the two ways of reaching the newsroom. A tap on the messaging row starts a view intent
 * whose link carries a city name. Each e-mail row starts a chooser that wraps a mailto intent for
 * its own address.
 */
package it.qualebex.qualebex.ui.settings;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.controllers.CitiesCtrl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Contacting the newsroom by WhatsApp (naming the current city app) or by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // currentCity is static and outlives a single test, so clearing it keeps a city set by an
        // earlier test out of the expected link.
        CitiesCtrl.currentCity = null;
    }

    @Test
    public void whatsAppNamesTheCurrentCityApp() throws Exception {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contact.findViewById(R.id.uvWhatsApp).performClick();
        // The intent may be started after the click returns, so the test waits for one to be
        // queued before taking it.
        StandIn.await(() -> shadowOf(contact).peekNextStartedActivity() != null);
        Intent whatsApp = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        assertEquals("https://api.whatsapp.com/send?text=Verona", whatsApp.getDataString());
    }

    @Test
    public void theNewsroomAndAdvertisingRowsWriteAnEmail() throws Exception {
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        contact.findViewById(R.id.uvEmail).performClick();
        // getNextStartedActivity removes the intent it returns, so the advertising row's chooser
        // read below cannot be mistaken for this one.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real intent in EXTRA_INTENT, so the address, subject and body are
        // read from that inner intent.
        assertEquals("mailto:editor@mail.example?subject=&body=", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        contact.findViewById(R.id.uvAd).performClick();
        assertEquals("mailto:ads@mail.example?subject=&body=", ((Intent) shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }
}
