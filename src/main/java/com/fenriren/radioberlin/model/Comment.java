/*
 * One comment of an event, filled from the server's data; CommentAdapter shows all three fields as
 * text.
 */
package com.fenriren.radioberlin.model;

public class Comment {
    private String author;
    private String date;
    private String text;

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }
}
