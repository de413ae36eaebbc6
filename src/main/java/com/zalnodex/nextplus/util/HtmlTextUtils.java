package com.zalnodex.nextplus.util;

/**
 * Turns HTML fragments from the API into plain text.
 */
public class HtmlTextUtils {

    /**
     * Line breaks and paragraph ends become new lines and every other tag is dropped. Entities
     * stay as they are; callers unescape them where needed. Null gives "".
     */
    public static String parseHtml(String html) {
        if (html == null) {
            return "";
        }
        String text = html.replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)</p\\s*>", "\n")
                .replaceAll("<[^>]*>", "");
        return text.trim();
    }
}
