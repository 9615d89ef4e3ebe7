/*
 * Holds the generic status reply used by several endpoints.
 */
package com.brivaLia.dinoo.module;

public class MainObject {
    private String status;
    private String message;
    /**
     * Gson fills this from a JSON key spelled massage, separate from message. Either one may be
     * null, depending on which key the reply carries.
     */
    private String massage;
    public String getStatus() {
        return status;
    }
    public String getMessage() {
        return message;
    }
    public String getMassage() {
        return massage;
    }
}
