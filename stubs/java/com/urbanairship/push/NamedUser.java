// Stand-in for Urban Airship's push.NamedUser: the id kept in memory.
package com.urbanairship.push;

public class NamedUser {

    private String id;

    public synchronized void setId(String id) {
        this.id = id;
    }
}
