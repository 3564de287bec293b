package com.dallevex.niko.linkmic;

/**
 * The render views of the linked users' videos, kept by the anchor's link mic controller and handed
 * to each remote linker view. The media layer (MediaSDKWrapper) creates and reuses the views
 * itself, so the pool holds nothing of its own.
 */
public class VideoCanvasPool {
}
