/*
 * Turns a notification into a space-separated text line and back: serialize escapes the message,
 * and deserialize reads the same layout and undoes the escapes, so a round trip keeps the message
 * intact.
 */
package com.belredor.gojh;

/**
 * One local notification: its id, its message and when it fires (epoch milliseconds). Saved as
 * one line: id, time and the message, with backslashes and line breaks escaped.
 */
public class NotificationContent {
    public int id;
    public String message;
    public long fireAtMillis;

    public NotificationContent() {
    }

    public NotificationContent(String message, long fireAtMillis, int id) {
        this.message = message;
        this.fireAtMillis = fireAtMillis;
        this.id = id;
    }

    public void serialize(StringBuilder buf) {
        // Backslashes are doubled before line breaks are escaped; otherwise a literal backslash
        // followed by n in the message would read back as a line break.
        buf.append(id).append(' ').append(fireAtMillis).append(' ')
                .append(message.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r"));
    }

    public NotificationContent deserialize(String line) {
        // The limit of 3 keeps spaces inside the message: "7 1000 hi there" splits into "7",
        // "1000" and "hi there".
        String[] parts = line.split(" ", 3);
        id = Integer.parseInt(parts[0]);
        fireAtMillis = Long.parseLong(parts[1]);
        StringBuilder text = new StringBuilder();
        String escaped = parts[2];
        for (int i = 0; i < escaped.length(); i++) {
            char c = escaped.charAt(i);
            // A lone backslash at the end is kept as it is; any other escaped character, including
            // a second backslash, stands for itself.
            if (c == '\\' && i + 1 < escaped.length()) {
                char next = escaped.charAt(++i);
                c = next == 'n' ? '\n' : next == 'r' ? '\r' : next;
            }
            text.append(c);
        }
        message = text.toString();
        return this;
    }
}
