/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.dratavel.yt003.exceptions;

/**
 * 本地分享限制异常
 */
public class ShareRestrictionException extends RuntimeException{
    public ShareRestrictionException(String message) {
        super(message);
    }
}
