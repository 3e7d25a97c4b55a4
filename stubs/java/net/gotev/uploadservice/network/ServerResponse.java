// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice), which no registry serves.
package net.gotev.uploadservice.network;

/**
 * The server's reply to an upload.
 */
public class ServerResponse {
    private final String body;

    public ServerResponse(String body) {
        this.body = body;
    }

    public String getBodyString() {
        return body;
    }
}
