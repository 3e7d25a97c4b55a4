package it.qualebex.qualebex.core.models;

import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;

import java.util.List;

/**
 * One row of the channel explorer: the latest news item of a block and the channels shown with it.
 */
public class BlockChannel {
    public final BlockItemNews news;
    public final List<Channel> channels;

    public BlockChannel(BlockItemNews news, List<Channel> channels) {
        this.news = news;
        this.channels = channels;
    }

    public BlockItemNews getNews() {
        return this.news;
    }

    public List<Channel> getChannels() {
        return this.channels;
    }
}
