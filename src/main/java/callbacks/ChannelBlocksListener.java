/*
 * Turns a successful JSON response for a channel into a list of Block items and hands it to the
 * downstream response. Each entry of the "objects" array becomes a ContentDetails built with the
 * channel's base URL and wrapped in a BlockItemNews. Its block type is chosen by whether it has a
 * video. Failures are left to the base listener, which receives the first constructor argument.
 */
package callbacks;

import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.network.CoreController;
import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelBlocksListener extends CoreDefaultErrorResponseListener
{
	public final Channel channel;
    /**
     * Downstream receiver of the block list; it is separate from the coreResponse given to the
     * base class.
     */
    public final CoreController.ParsedResponse response;
    
    public ChannelBlocksListener(CoreController.ParsedResponse coreResponse, Channel channel, CoreController.ParsedResponse response)
	{
        super(coreResponse);
        this.channel = channel;
        this.response = response;
    }
    
    @Override
    public final void onSuccess(Object parsedResponse) throws JSONException
	{
        // A missing "objects" key throws JSONException out of onSuccess, and response is then
        // never called.
        JSONArray jsonArray = ((JSONObject)parsedResponse).getJSONArray("objects");
        parsedResponse = new ArrayList();
        int i;
        for(i = 0; i < jsonArray.length(); ++i)
		{
            Channel channel = this.channel;
            JSONObject object = jsonArray.getJSONObject(i);
            ContentDetails contentDetails = new ContentDetails(channel.getBaseUrl(), object);
            
			String type;
            // Entries with a video become "video-single" blocks; all others become
            // "news-single-light".
            if(contentDetails.getVideo() != null)
			{
                type = "video-single";
            }
			else
			{
                type = "news-single-light";
            }
			
            ((List)parsedResponse).add(new Block(type, new BlockItemNews(this.channel, contentDetails)));
        }
        // Called once with the blocks in array order; an empty array gives an empty list.
        this.response.onSuccess(parsedResponse);
    }
}
