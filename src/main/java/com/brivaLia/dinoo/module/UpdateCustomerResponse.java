package com.brivaLia.dinoo.module;

/**
 * Read-only result of a customer update: status and message strings plus the stored id, email and
 * names. The status here is a string, while SimpleResponse uses a boolean.
 */
public class UpdateCustomerResponse {
    private String status;
    private String message;
    private int id;
    private String email;
    private String first_name;
    private String last_name;
    public String getStatus() {
        return status;
    }
    public String getMessage() {
        return message;
    }
    public int getId() {
        return id;
    }
    public String getEmail() {
        return email;
    }
    public String getFirst_name() {
        return first_name;
    }
    public String getLast_name() {
        return last_name;
    }
}
