/*
 * Holds one bhajan row as read from the database, with its id, title, story text and an MP3 value;
 * only the id and title can be read back.
 */
package com.jalvitia.bhajanaudioo;

/**
 * One row of bhajan_tbl.
 */
public class Bhajan {

    private int id;
    private String title;
    private String story;
    private String MP3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public void setMP3(String MP3) {
        this.MP3 = MP3;
    }
}
