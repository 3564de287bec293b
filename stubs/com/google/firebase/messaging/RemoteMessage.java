// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging):
// a push message with its id, data payload and optional notification part. A test builds one with
// RemoteMessage.Builder and hands it to the app's FirebaseMessagingService.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String to;
    private final String messageId;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(String to, String messageId, Map<String, String> data, Notification notification) {
        this.to = to;
        this.messageId = messageId;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notification;
    }

    /** A message as the push service hands it in an intent: "google.message_id", "gcm.notification.*" and data keys. */
    static RemoteMessage fromBundle(Bundle extras) {
        Builder builder = new Builder(extras.getString("google.to", ""));
        String title = null;
        String body = null;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if ("google.message_id".equals(key)) {
                builder.setMessageId(String.valueOf(value));
            } else if ("gcm.notification.title".equals(key)) {
                title = String.valueOf(value);
            } else if ("gcm.notification.body".equals(key)) {
                body = String.valueOf(value);
            } else if (!key.startsWith("google.") && !key.startsWith("gcm.") && value != null) {
                builder.addData(key, String.valueOf(value));
            }
        }
        if (title != null || body != null) {
            builder.notification = new Notification(title, body);
        }
        return builder.build();
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    @Override
    public String toString() {
        return "RemoteMessage{messageId=" + messageId + ", data=" + data + '}';
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final String to;
        private String messageId;
        private final Map<String, String> data = new HashMap<>();
        private Notification notification;

        /**
         * The empty to that fromBundle passes is kept here; Firebase's Builder throws
         * IllegalArgumentException for an empty to.
         */
        public Builder(String to) {
            this.to = to;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to, messageId, data, notification);
        }
    }
}
