/*
 * Holds the reply shared by Login and SocialLogin.
 */
package com.brivaLia.dinoo.module;

/**
 * The status, message and error fields are all strings, so the caller inspects them to decide
 * success. The user object is null when the JSON has no user key, so check it before reading the
 * nested fields.
 */
public class LoginUser {
    private String status;
    private User user;
    private String message;
    private String error;
    public String getStatus() {
        return status;
    }
    public User getUser() {
        return user;
    }
    public String getMessage() {
        return message;
    }
    public String getError() {
        return error;
    }
    public static class User {
        private int id;
        /**
         * These two fields start as empty strings, so they are non-null unless the JSON sends an
         * explicit null. The id reads as 0 when absent.
         */
        private String email = "";
        private String displayname = "";
        public int getId() {
            return id;
        }
        /**
         * The setters let the app build or update a User locally, separate from what the server
         * returned.
         */
        public void setId(int id) {
            this.id = id;
        }
        public String getEmail() {
            return email;
        }
        public void setEmail(String email) {
            this.email = email;
        }
        public String getDisplayname() {
            return displayname;
        }
        public void setDisplayname(String displayname) {
            this.displayname = displayname;
        }
    }
}
