package it.qualebex.qualebex.core.models.feed;

public class Feed {
}
