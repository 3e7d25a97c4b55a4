package standin;

/** The stand-in news server's part for consent, onboarding's notification opt-in and the account (jobs J2, J3, J20 to J29). */
final class Accounts {

    final NewsServer server;

    Accounts(NewsServer server) {
        this.server = server;
    }
}
