/*
 * A blog entry as the server sends it, with getters only. commentsCount is held apart from
 * commentList, and nothing here keeps the two equal. A null commentList gives CommentAdapter no
 * rows.
 */
package com.fenriren.radioberlin.model;

import java.util.List;

/**
 * One blog entry with its comments, as the server lists it.
 */
public class Event {
    private int id;
    private String date;
    private String author;
    private String title;
    private String text;
    private int commentsCount;
    private List<Comment> commentList;

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }
}
