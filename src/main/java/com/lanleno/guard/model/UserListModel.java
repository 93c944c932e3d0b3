/*
 * Carries four strings (an id, a name, a flat address and a token) through getters and setters
 * with no checks; each field stays null until its setter runs.
 */
package com.lanleno.guard.model;

public class UserListModel {

    String id, name, flat_add, token;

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

    public String getFlat_add() {
        return flat_add;
    }

    public void setFlat_add(String flat_add) {
        this.flat_add = flat_add;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
