package listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.CityApp;
import it.qualebex.qualebex.ui.settings.CitiesActivity;

/**
 * A row of the other city apps: opens that app when it is installed, otherwise its store page.
 * A city app id "qualebex-<city>" belongs to the package "it.qualebex.<city>". kind is the
 * caller's branch id (7) and picks nothing else.
 */
public final class ContentClickListener implements View.OnClickListener {

    public final CitiesActivity.CityAdapter.CityViewHolder holder;

    public ContentClickListener(CitiesActivity.CityAdapter.CityViewHolder holder, int kind) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        RecyclerView.Adapter adapter = holder.getBindingAdapter();
        int position = holder.getBindingAdapterPosition();
        if (!(adapter instanceof CitiesActivity.CityAdapter) || position == RecyclerView.NO_POSITION) return;
        CityApp app = ((CitiesActivity.CityAdapter) adapter).cities.get(position);
        String packageName = "it.qualebex." + app.id.replaceFirst("^qualebex-", "");
        Context context = v.getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            context.startActivity(launch);
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
