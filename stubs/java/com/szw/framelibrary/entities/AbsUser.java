// Stand-in for the app maker's framelibrary (com.szw.framelibrary): only the members this app calls.
package com.szw.framelibrary.entities;

public abstract class AbsUser {

    public abstract String getUserId();
}
