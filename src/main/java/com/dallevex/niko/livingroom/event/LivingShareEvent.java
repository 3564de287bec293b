/*
 * Carries share data through the event bus: an EventCenter subclass whose payload is a
 * ShareEventData bean. The bean holds the screen mode, an image given as a Uri or a URL, text, a
 * link, the anchor name, an action type and award info. Senders fill the bean with setters and
 * post it with an integer event type, and receivers read it back through the getters.
 */
package com.dallevex.niko.livingroom.event;

import android.net.Uri;

import com.dallevex.niko.livingroom.widget.share.ShareDialogFragment;

import huya.com.libcommon.eventbus.entity.EventCenter;

/**
 * Typed to ShareEventData, so the payload handed to the superclass constructor is always this
 * bean.
 */
public class LivingShareEvent extends EventCenter<LivingShareEvent.ShareEventData> {
    public LivingShareEvent() {
    }

    public LivingShareEvent(int eventType, ShareEventData eventData) {
        super(eventType, eventData);
    }

    /**
     * Type-only constructor for events that carry no payload.
     */
    public LivingShareEvent(int eventType) {
        super(eventType);
    }

    /**
     * Plain mutable holder with no checks. Every field keeps its Java default (false, null or 0)
     * until its setter runs.
     */
    public static class ShareEventData {
        private boolean isFullScreen;
        /**
         * The image may come as a local Uri or as a remote URL string. The two are stored
         * separately, and neither is required.
         */
        private Uri shareImageUri;
        private String shareImageUrl;
        private String shareContent;
        private String shareLink;
        private String anchorName;
        /**
         * An integer code with no meaning defined here, so the sender and the receiver must agree
         * on its values.
         */
        private int shareActionType;

        private ShareDialogFragment.AwardInfo awardInfo;

        public boolean isFullScreen() {
            return isFullScreen;
        }

        public void setFullScreen(boolean fullScreen) {
            isFullScreen = fullScreen;
        }

        public Uri getShareImageUri() {
            return shareImageUri;
        }

        public void setShareImageUri(Uri shareImageUri) {
            this.shareImageUri = shareImageUri;
        }

        public String getShareImageUrl() {
            return shareImageUrl;
        }

        public void setShareImageUrl(String shareImageUrl) {
            this.shareImageUrl = shareImageUrl;
        }

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public String getShareLink() {
            return shareLink;
        }

        public void setShareLink(String shareLink) {
            this.shareLink = shareLink;
        }

        public int getShareActionType() {
            return shareActionType;
        }

        public void setShareActionType(int shareActionType) {
            this.shareActionType = shareActionType;
        }

        public ShareDialogFragment.AwardInfo getAwardInfo() {
            return awardInfo;
        }

        public void setAwardInfo(ShareDialogFragment.AwardInfo awardInfo) {
            this.awardInfo = awardInfo;
        }

        public String getAnchorName() {
            return anchorName;
        }

        public void setAnchorName(String anchorName) {
            this.anchorName = anchorName;
        }

    }
}
