package com.dallevex.niko.usersystem.serviceapi.response;

/**
 * Answer to reserving or cancelling a competition.
 */
public class ReserveCompetitionResponse {
    public int code;
    public String message;
    public Data data;

    /** The competition and its reservation state after the change. */
    public static class Data {
    }
}
