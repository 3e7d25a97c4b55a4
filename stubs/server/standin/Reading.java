package standin;

/** The stand-in news server's part for reading news: latest news, related contents, likes, bookmarks, dislikes and comments (jobs J4 to J10). */
final class Reading {

    final NewsServer server;

    Reading(NewsServer server) {
        this.server = server;
    }
}
