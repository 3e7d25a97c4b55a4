// Stand-in for Android Upload Service 4.x (net.gotev:uploadservice), which no registry serves.
package net.gotev.uploadservice.protocols.multipart;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.data.UploadNotificationConfig;
import net.gotev.uploadservice.data.UploadNotificationStatusConfig;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.compat.NotificationChannelHelper;
import kotlin.jvm.functions.Function2;

/**
 * A multipart/form-data POST of text parameters and files (paths or content:// URIs). subscribe() sends it on a background
 * thread and reports progress and outcome to the delegate on the main thread while the lifecycle
 * owner is alive; a notification config, when set, shows the upload's state as a notification.
 */
public class MultipartUploadRequest {

    private static final byte[] CRLF = {'\r', '\n'};

    private final Context context;
    private final String serverUrl;
    private final String uploadId = UUID.randomUUID().toString();
    private final String boundary = "-------UploadBoundary" + System.nanoTime();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<byte[]> partHeads = new ArrayList<>();
    private final List<Object> partBodies = new ArrayList<>(); // byte[] value or File
    private Function2<? super Context, ? super String, UploadNotificationConfig> notificationConfig;

    public MultipartUploadRequest(Context context, String serverUrl) {
        this.context = context;
        this.serverUrl = serverUrl;
    }

    public MultipartUploadRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        partHeads.add(head("Content-Disposition: form-data; name=\"" + name + "\"\r\n"));
        partBodies.add(value.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /**
     * A file by its path, or a content:// URI (read through the content resolver; its type is the
     * resolver's, else guessed from its name or its first bytes).
     */
    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        String name, type;
        if (path.startsWith("content://")) {
            Uri uri = Uri.parse(path);
            byte[] data;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) throw new FileNotFoundException(path);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                data = out.toByteArray();
            } catch (IOException e) {
                throw new FileNotFoundException(path + ": " + e.getMessage());
            }
            name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "file";
            type = context.getContentResolver().getType(uri);
            if (type == null) type = URLConnection.guessContentTypeFromName(name);
            if (type == null) try {
                type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(data));
            } catch (IOException ignored) { }
            String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
            if (!name.contains(".") && extension != null) name += "." + extension;
            partBodies.add(data);
        } else {
            File file = new File(path);
            if (!file.isFile()) throw new FileNotFoundException(path + " does not exist");
            name = file.getName();
            type = URLConnection.guessContentTypeFromName(name);
            partBodies.add(file);
        }
        partHeads.add(head("Content-Disposition: form-data; name=\"" + parameterName + "\"; filename=\"" + name
                + "\"\r\nContent-Type: " + (type != null ? type : "application/octet-stream") + "\r\n"));
        return this;
    }

    public MultipartUploadRequest setNotificationConfig(Function2<? super Context, ? super String, UploadNotificationConfig> config) {
        notificationConfig = config;
        return this;
    }

    /**
     * The library's subscribe returns a RequestObserver and runs the upload in its UploadService;
     * this stub returns nothing and runs it on a plain thread. It also makes a single attempt,
     * while the library retries a failed upload according to its retry policy.
     */
    public void subscribe(Context context, LifecycleOwner lifecycleOwner, RequestObserverDelegate delegate) {
        Handler main = new Handler(Looper.getMainLooper());
        UploadNotificationConfig config = notificationConfig != null ? notificationConfig.invoke(this.context, uploadId) : null;
        new Thread(() -> {
            long total = ("--" + boundary + "--\r\n").length();
            for (int i = 0; i < partHeads.size(); i++) {
                Object body = partBodies.get(i);
                total += partHeads.get(i).length + (body instanceof File ? ((File) body).length() : ((byte[]) body).length) + 2;
            }
            showNotification(config, config != null ? config.progress : null);
            long sent = 0;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setFixedLengthStreamingMode(total);
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                for (Map.Entry<String, String> header : headers.entrySet())
                    connection.setRequestProperty(header.getKey(), header.getValue());
                byte[] buffer = new byte[64 * 1024];
                try (OutputStream out = connection.getOutputStream()) {
                    for (int i = 0; i < partHeads.size(); i++) {
                        Object body = partBodies.get(i);
                        out.write(partHeads.get(i));
                        sent += partHeads.get(i).length;
                        try (InputStream in = body instanceof File ? new FileInputStream((File) body) : new ByteArrayInputStream((byte[]) body)) {
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                                sent += n;
                                post(main, lifecycleOwner, context, delegate, new UploadInfo(sent, total), null, null);
                            }
                        }
                        out.write(CRLF);
                        sent += 2;
                    }
                    out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                    sent = total;
                }
                post(main, lifecycleOwner, context, delegate, new UploadInfo(sent, total), null, null);
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                if (in != null) try (InputStream stream = in) {
                    for (int n; (n = stream.read(buffer)) > 0; ) response.write(buffer, 0, n);
                }
                connection.disconnect();
                String bodyString = response.toString("UTF-8");
                // This stub counts only 2xx as success. The library's ServerResponse counts 200 to
                // 399 as successful, so a 3xx answer reaches onSuccess there but onError here.
                if (code / 100 == 2) {
                    showNotification(config, config != null ? config.success : null);
                    post(main, lifecycleOwner, context, delegate, new UploadInfo(sent, total), new ServerResponse(bodyString), null);
                } else {
                    showNotification(config, config != null ? config.error : null);
                    // The library hands onError an UploadError that holds the ServerResponse. This
                    // stub gives a plain IOException with the code and body only in its message,
                    // so a delegate cannot read the response from the error.
                    post(main, lifecycleOwner, context, delegate, new UploadInfo(sent, total), null,
                            new IOException("Upload failed with HTTP " + code + ": " + bodyString));
                }
            } catch (IOException | RuntimeException e) {
                showNotification(config, config != null ? config.error : null);
                post(main, lifecycleOwner, context, delegate, new UploadInfo(sent, total), null, e);
            }
        }).start();
    }

    /** Boundary line, the given part header lines and the blank line that ends them. */
    private byte[] head(String headerLines) {
        return ("--" + boundary + "\r\n" + headerLines + "\r\n").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Hands one result to the delegate on the main thread: progress when response and error are
     * both null, else the outcome followed by onCompleted.
     */
    private static void post(Handler main, LifecycleOwner owner, Context context, RequestObserverDelegate delegate,
                             UploadInfo info, ServerResponse response, Throwable error) {
        main.post(() -> {
            boolean observing = owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
            if (response == null && error == null) {
                if (observing) delegate.onProgress(context, info);
                return;
            }
            if (!observing) {
                delegate.onCompletedWhileNotObserving();
                return;
            }
            if (response != null) delegate.onSuccess(context, info, response);
            else delegate.onError(context, info, error);
            delegate.onCompleted(context, info);
        });
    }

    private void showNotification(UploadNotificationConfig config, UploadNotificationStatusConfig status) {
        if (status == null) return;
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(status.title)
                .setContentText(status.message)
                .setSmallIcon(status.iconResourceID)
                .setOngoing(status == config.progress);
        if (status == config.progress) builder.setProgress(0, 0, true);
        else if (config.isRingToneEnabled) builder.setDefaults(Notification.DEFAULT_SOUND);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notification = NotificationChannelHelper.recoverNotificationWithChannel(context, manager, notification,
                    config.notificationChannelId, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        if (notification != null) manager.notify(uploadId.hashCode(), notification);
    }
}
