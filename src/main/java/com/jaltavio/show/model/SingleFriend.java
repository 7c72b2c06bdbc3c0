package com.jaltavio.show.model;

/**
 * One Facebook friend in a Graph API friends answer.
 */
public class SingleFriend {
    /**
     * Graph API ids are strings; nothing in this class sets these fields.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
