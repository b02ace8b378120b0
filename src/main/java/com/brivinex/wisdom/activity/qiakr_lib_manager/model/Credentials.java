/*
 * Mutable holder for an id, a name and a session token, with plain accessors and no checks.
 * Uploader fills only the token, from preferences, before posting it.
 */
package com.brivinex.wisdom.activity.qiakr_lib_manager.model;

/**
 * The model for the user's credential info.
 */
public class Credentials {

    private String id;
    private String name;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
