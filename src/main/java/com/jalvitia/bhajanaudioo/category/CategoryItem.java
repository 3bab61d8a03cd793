/*
 * Pairs a title with a string id; the adapter reads only the title, and neither value changes
 * after construction.
 */
package com.jalvitia.bhajanaudioo.category;

/**
 * A row of the bhajan list: the title and the bhajan's id as a string.
 */
public class CategoryItem {

    private String title;
    private String id;

    public CategoryItem(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }
}
