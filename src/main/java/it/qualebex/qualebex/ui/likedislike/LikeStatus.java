/*
 * Holds the like state of one content item: its id, the last known Like, a loading flag and the
 * listeners to tell. LikesViewCtrl sets the fields directly and then calls notifyListeners;
 * LikeViewCtrl listens while bound.
 */
package it.qualebex.qualebex.ui.likedislike;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Like;

import java.util.ArrayList;

public class LikeStatus {

    public final ContentId content;
    public final ArrayList<Listener> listeners;

    public Like    like;
    public boolean loading;


    public interface Listener {
        void onChange(LikeStatus status);
    }


    public LikeStatus(ContentId content) {
        this.content = content;
        this.listeners = new ArrayList<>();
    }


    public void addListener(Listener listener) {
        // Duplicates are ignored, so a listener gets one onChange per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    public ContentId getContent() {
        return this.content;
    }


    public Like getLike() {
        return like;
    }


    /**
     * A Like that exists but is disabled counts as not liked, which sends toggle to addLike.
     */
    public boolean haveLike() {
        return this.like != null && like.isEnabled();
    }


    public boolean isLoading() {
        return loading;
    }


    public final void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onChange(this);
        }
    }


    public void removeListener(Listener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

}
