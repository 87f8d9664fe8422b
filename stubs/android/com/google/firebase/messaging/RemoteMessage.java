// Stand-in for Firebase Cloud Messaging: a pushed message read from intent extras ("from",
// "gcm.notification.title"/"gcm.notification.body"; every other string extra is data).
package com.google.firebase.messaging;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String N = "gcm.notification.";
    private final Map<String, String> data = new HashMap<>();
    private String from;
    private Notification notification;

    public RemoteMessage(Bundle extras) {
        if (extras == null) return;
        for (String k : extras.keySet()) {
            Object v = extras.get(k);
            if (v instanceof String && !k.equals("from") && !k.startsWith(N)) data.put(k, (String) v);
        }
        from = extras.getString("from");
        String title = extras.getString(N + "title"), body = extras.getString(N + "body");
        if (title != null || body != null) notification = new Notification(title, body);
    }

    public String getFrom() { return from; }

    public Map<String, String> getData() { return data; }

    public Notification getNotification() { return notification; }

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) { this.title = title; this.body = body; }

        public String getTitle() { return title; }

        public String getBody() { return body; }
    }
}
