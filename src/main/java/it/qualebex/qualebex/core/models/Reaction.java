package it.qualebex.qualebex.core.models;

import org.json.JSONObject;

/**
 * The heart state of a content: how many "reactions" it has and whether the user gave one
 * ("reaction").
 */
public class Reaction {
    public final int reactions;
    public final boolean reaction;

    public Reaction(JSONObject json) {
        this.reactions = json.optInt("reactions");
        this.reaction = json.optBoolean("reaction");
    }

    public int getReactions() {
        return this.reactions;
    }

    public boolean isReaction() {
        return this.reaction;
    }
}
