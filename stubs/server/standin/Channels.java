package standin;

/** The stand-in news server's part for channels, search, events, films and the map (jobs J11 to J15). */
final class Channels {

    final NewsServer server;

    Channels(NewsServer server) {
        this.server = server;
    }
}
