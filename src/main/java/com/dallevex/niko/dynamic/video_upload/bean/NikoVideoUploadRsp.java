package com.dallevex.niko.dynamic.video_upload.bean;

/**
 * The result of a finished video upload: the server's video id (numeric) and the urls of the
 * video and its cover.
 */
public class NikoVideoUploadRsp {
    public String videoId;
    public String videoURL;
    public String coverURL;
}
