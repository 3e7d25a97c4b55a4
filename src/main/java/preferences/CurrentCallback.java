package preferences;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.CityApp;
import it.qualebex.qualebex.ui.settings.ContactUsActivity;

/**
 * The contact screen's WhatsApp row, once the current city app is known: hides the progress and
 * opens a WhatsApp message naming the city app. Without a current city, or without WhatsApp, the
 * loading error is shown.
 */
public final class CurrentCallback implements CoreController.ParsedResponse<CityApp> {

    public final ContactUsActivity activity;

    public CurrentCallback(ContactUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CityApp city) {
        hideProgress();
        if (city == null) {
            onError(null);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?text=" + Uri.encode(city.name))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.error_loading, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String message) {
        hideProgress();
        Toast.makeText(activity, R.string.error_loading, Toast.LENGTH_SHORT).show();
    }

    private void hideProgress() {
        activity.progressContainer.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
