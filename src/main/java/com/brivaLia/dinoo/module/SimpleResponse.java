package com.brivaLia.dinoo.module;

/**
 * Carries one boolean status flag, which reads false when not set.
 */
public class SimpleResponse {
    private boolean status;
    public boolean isStatus() {
        return status;
    }
}
