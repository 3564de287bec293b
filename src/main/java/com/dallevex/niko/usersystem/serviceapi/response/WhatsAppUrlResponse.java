package com.dallevex.niko.usersystem.serviceapi.response;

/**
 * The customer service WhatsApp link.
 */
public class WhatsAppUrlResponse {
    public int code;
    public String message;
}
