package com.dallevex.niko.usersystem.serviceapi.response;

/**
 * A page of competitions.
 */
public class CompetitionListResponse {
    public int code;
    public String message;
}
