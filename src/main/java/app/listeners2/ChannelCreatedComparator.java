/*
 * Compares Channel objects by their getCreated time in milliseconds, with the arguments swapped so
 * that a later time sorts before an earlier one.
 */
package app.listeners2;

import it.qualebex.qualebex.core.models.Channel;

import java.util.Comparator;

public final class ChannelCreatedComparator implements Comparator {
    // Newest first
    @Override
    public int compare(Object obj, Object obj2) {
        Channel channel = (Channel) obj2;
        Channel channel2 = (Channel) obj;
        return Long.compare(channel.getCreated().getTime(), channel2.getCreated().getTime());
    }
}
