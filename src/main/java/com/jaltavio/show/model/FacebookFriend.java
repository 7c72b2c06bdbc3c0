package com.jaltavio.show.model;

import java.util.List;

/**
 * The Graph API's answer to /<id>/friends: the friends who also use the app.
 */
public class FacebookFriend {
    /**
     * There is no setter, so only a parser that writes fields directly fills this; it is null
     * until then.
     */
    private List<SingleFriend> data;

    public List<SingleFriend> getData() {
        return data;
    }
}
