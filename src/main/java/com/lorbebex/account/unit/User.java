/*
 * Carries one account between API calls, screens and storage. API reads the credential and profile
 * fields to build its requests, and its parsers write back the token, expiry and raw user JSON.
 * Each parse method rebuilds a JSONObject from userData on every call, so an empty or malformed
 * userData yields blank values or false rather than an exception.
 */
package com.lorbebex.account.unit;

import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The account as stored in the preferences (Gson) and passed between screens (Serializable).
 * userData is the server's user object as JSON; the parse methods read it. The other fields are
 * what the next API call sends; passwords and the picture path are never stored.
 */
public class User implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    String username;
    transient String password;
    transient String newPassword;
    /**
     * Starts as "", and getToken maps null back to "", so API always gets an empty rather than a
     * null token.
     */
    String token = "";
    long expiresIn;
    /**
     * "" means there is no server data, in which case data() returns null.
     */
    String userData = "";
    String firstName;
    String lastName;
    transient String picture;
    /**
     * Boxed so null can mean "not chosen"; in that case API sends no promotion field.
     */
    Boolean promotion;
    String facebook;

    public User() {
    }

    /**
     * Reads each field's text once, so later edits to the fields do not change this user.
     */
    public User(EditText username, EditText password) {
        this(username.getText().toString(), password.getText().toString());
    }

    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * A local image file to upload with the next register or profile update.
     */
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public Boolean getPromotion() {
        return promotion;
    }

    /**
     * Takes a primitive, so once promotion is set it cannot be returned to null through this
     * setter.
     */
    public void setPromotion(boolean promotion) {
        this.promotion = promotion;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String parseId() {
        return parse("id");
    }

    public String parseFirstName() {
        return parse("first_name");
    }

    public String parseLastName() {
        return parse("last_name");
    }

    public String parseEmail() {
        return parse("email");
    }

    public String parsePicture() {
        return parse("picture");
    }

    public String parseFbId() {
        return parse("fb_id");
    }

    /**
     * Missing data, or a missing or non-boolean key, reads as false. optBoolean also accepts the
     * strings "true" and "false".
     */
    public boolean parsePromotion() {
        JSONObject data = data();
        return data != null && data.optBoolean("promotion");
    }

    private String parse(String key) {
        JSONObject data = data();
        // An absent key gives "" rather than null, so callers never need a null check.
        return data == null ? "" : data.optString(key, "");
    }

    private JSONObject data() {
        if (userData == null || userData.isEmpty()) {
            return null;
        }
        try {
            // Parsed anew on each call with nothing cached, so setUserData takes effect at once.
            return new JSONObject(userData);
        } catch (JSONException e) {
            return null;
        }
    }
}
