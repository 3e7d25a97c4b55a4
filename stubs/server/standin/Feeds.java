package standin;

/** The stand-in news server's part for the personal feed, follows, blocked users and people (jobs J30 to J36). */
final class Feeds {

    final NewsServer server;

    Feeds(NewsServer server) {
        this.server = server;
    }
}
