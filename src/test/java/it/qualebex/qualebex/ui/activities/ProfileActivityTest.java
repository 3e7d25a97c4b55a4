package it.qualebex.qualebex.ui.activities;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.utils.QualeBexSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J25: editing the profile, as the profile menu's account row opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        String id = StandIn.server("accounts/new", "type", "e_mail", "value", "luca.ferraro@mail.example", "password", "Adige2030", "first_name", "Luca", "last_name", "Ferraro",
                "city", "Verona", "province", "VR", "street", "Via Roma", "street_number", "3").getString("id");
        StandIn.signIn(id);
    }

    @Test
    public void editsTheProfile() throws Exception {
        // the intent ProfileActivity.editProfile builds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra(ProfileActivity.PROFILE_KEY, true);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        EditText firstName = profile.findViewById(R.id.profile_user_name);
        StandIn.await(() -> profile.userProfileFragment.userModel != null);
        assertEquals("Luca", firstName.getText().toString());
        firstName.setText("Luca Maria");
        ((EditText) profile.findViewById(R.id.profile_user_bio)).setText("Corro lungo l'Adige.");
        profile.findViewById(R.id.user_profile_confirm_btn_container).performClick();
        StandIn.await(profile::isFinishing);
        assertTrue(profile.isFinishing());
        QualeBexSession session = QualeBexSession.getInstance(profile);
        assertEquals("Luca Maria Ferraro", session.getUser().getDisplayName());
        assertEquals("Corro lungo l'Adige.", session.getUser().getBiography());
    }
}
