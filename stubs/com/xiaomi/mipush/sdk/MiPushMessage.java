// Stand-in for Xiaomi Mi Push's MiPushMessage (com.xiaomi.mipush.sdk): a push message with its id,
// title, description and content (the app puts JSON in the content).
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

/**
 * Carries only the id, title, description and content; the real Mi Push message also has fields
 * such as extra, topic and alias, which this stub neither keeps nor puts in its bundle.
 */
public class MiPushMessage {

    private String messageId;
    private String title;
    private String description;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("messageId", messageId);
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("content", content);
        return bundle;
    }

    public static MiPushMessage fromBundle(Bundle bundle) {
        MiPushMessage message = new MiPushMessage();
        message.messageId = bundle.getString("messageId");
        message.title = bundle.getString("title");
        message.description = bundle.getString("description");
        message.content = bundle.getString("content");
        return message;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", title=" + title + ", content=" + content + '}';
    }
}
