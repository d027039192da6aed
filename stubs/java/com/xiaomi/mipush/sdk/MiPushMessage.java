// Stand-in for the Xiaomi push SDK: a message as the SDK hands it to the activity a tapped
// notification opens (extra "key_message").
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    String messageId;
    int notifyId;
    int passThrough;
    String alias;
    String topic;
    String userAccount;
    String content;
    String description;
    String title;
    boolean notified;
    int notifyType;
    String category;
    HashMap<String, String> extra = new HashMap<>();

    public String getMessageId() {
        return messageId;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public String getAlias() {
        return alias;
    }

    public String getTopic() {
        return topic;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNotified() {
        return notified;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getCategory() {
        return category;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", notifyId=" + notifyId + ", title=" + title
                + ", description=" + description + ", content=" + content + "}";
    }
}
