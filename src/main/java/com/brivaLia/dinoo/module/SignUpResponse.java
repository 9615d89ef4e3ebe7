package com.brivaLia.dinoo.module;

/**
 * Read-only sign-up reply with a status string, a message and the user nested two levels deep. The
 * created account is reached as getUser().getData(), which gives the numeric ID, email and display
 * name. Each level is null when its key is missing, so a caller must check user and data before
 * reading the ID.
 */
public class SignUpResponse {
    private String status;
    private User user;
    private String msg;
    public String getStatus() {
        return status;
    }
    public User getUser() {
        return user;
    }
    public String getMsg() {
        return msg;
    }
    public static class User {
        private Data data;
        public Data getData() {
            return data;
        }
        public static class Data {
            private int ID;
            private String user_email;
            private String display_name;
            public int getID() {
                return ID;
            }
            public String getUser_email() {
                return user_email;
            }
            public String getDisplay_name() {
                return display_name;
            }
        }
    }
}
