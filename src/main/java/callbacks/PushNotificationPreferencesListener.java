/*
 * Reloads the controller's notificationPreferences from the "response" array of a successful JSON
 * reply, then signals success with null. Parse failures are logged and reported through onError
 * instead of being thrown out of onSuccess.
 */
package callbacks;

import android.util.Log;

import it.qualebex.qualebex.core.controllers.PushNotificationCtrl;
import it.qualebex.qualebex.core.models.NotificationPreference;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushNotificationPreferencesListener extends CoreDefaultErrorResponseListener
{
    public final CoreController.ParsedResponse response;
    public final PushNotificationCtrl ctrl;
    
    public PushNotificationPreferencesListener(PushNotificationCtrl pushNotificationCtrl, CoreController.ParsedResponse coreResponse, CoreController.ParsedResponse response)
	{
        super(coreResponse);
        this.ctrl = pushNotificationCtrl;
        this.response = response;
    }
    
	@Override
	public final void onSuccess(Object jsonObject)
	{
		JSONObject object = (JSONObject)jsonObject;
		PushNotificationCtrl pushNotificationCtrl = this.ctrl;
		CoreController.ParsedResponse coreResponse = this.response;

		try
		{
			// Cleared before parsing, so a JSONException partway through leaves only the entries
			// parsed before the failure.
			pushNotificationCtrl.notificationPreferences.clear();
			JSONArray jsonArray = object.getJSONArray("response");
			for(int i=0; i<jsonArray.length(); ++i)
			{
				NotificationPreference preference = new NotificationPreference(jsonArray.getJSONObject(i));
				// Each preference is stored under its own getId() value.
				pushNotificationCtrl.notificationPreferences.put(preference.getId(), preference);
			}
			// No data is passed on; callers read the refreshed preferences from the controller.
			coreResponse.onSuccess(null);
		}
		catch(JSONException e)
		{
			// String.valueOf turns a null message into "null" for the log; onError receives the
			// raw message, which may be null.
			Log.e("PushNotificationCtrl", String.valueOf(e.getLocalizedMessage()));
			coreResponse.onError(e.getLocalizedMessage());
		}
	}
}
