package com.dallevex.niko.dynamic.video_upload.bean;

/**
 * What one video upload sends: the server's upload signature, the file name on the server and the
 * local video and cover files.
 */
public class NikoVideoUploadParam {
    public String signature;
    public String fileName;
    public String videoPath;
    public String coverPath;
}
