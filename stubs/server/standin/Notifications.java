package standin;

/** The stand-in news server's part for notifications, settings, newsletter, city apps, contact and the rest (jobs J38 to J47). */
final class Notifications {

    final NewsServer server;

    Notifications(NewsServer server) {
        this.server = server;
    }
}
