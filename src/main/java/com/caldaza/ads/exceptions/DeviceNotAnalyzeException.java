/*
 * Checked exception holding a message and, through the second constructor, a cause; callers must
 * catch or declare it.
 */
package com.caldaza.ads.exceptions;

public class DeviceNotAnalyzeException extends Exception {
    private static final long serialVersionUID = 1L;

    public DeviceNotAnalyzeException(String msg){
        super(msg);
    }

    public DeviceNotAnalyzeException(String msg, Throwable t){
        super(msg, t);
    }
}
