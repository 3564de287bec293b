package com.dallevex.niko.usersystem.bean;

/**
 * A presigned storage url to upload one image to. Code 10412 with result true means the user may
 * not change the image until blacklistInterceptFinishTime.
 */
public class S3PresignedBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public String url;
        public boolean result;
        public long blacklistInterceptFinishTime;

        public String getUrl() {
            return url;
        }
    }
}
