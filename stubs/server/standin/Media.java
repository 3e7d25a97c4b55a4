package standin;

/** The stand-in news server's part for videos, galleries, podcasts and ads (jobs J16 to J19). */
final class Media {

    final NewsServer server;

    Media(NewsServer server) {
        this.server = server;
    }
}
