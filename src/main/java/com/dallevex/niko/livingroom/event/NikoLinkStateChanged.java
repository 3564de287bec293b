/*
 * Carries the audience's new link-mic state, a NikoAudienceLinkerMgr.LinkState, in a public field
 * the constructor sets.
 */
package com.dallevex.niko.livingroom.event;

import com.dallevex.niko.livingroom.manager.NikoAudienceLinkerMgr;

/**
 * The audience's own link-mic state changed.
 */
public class NikoLinkStateChanged {
    public NikoAudienceLinkerMgr.LinkState state;

    public NikoLinkStateChanged(NikoAudienceLinkerMgr.LinkState state) {
        this.state = state;
    }
}
