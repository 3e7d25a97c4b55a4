package standin;

/** The stand-in news server's part for publishing a report, discussion, event or ad (job J37). */
final class Uploads {

    final NewsServer server;

    Uploads(NewsServer server) {
        this.server = server;
    }
}
