package app.compat;

/**
 * Run by TrustedWebActivityConnection when its service connection goes away.
 */
public interface DisconnectCallback extends Runnable {
}
