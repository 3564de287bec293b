package com.dallevex.niko.payment_barrage;

/**
 * The prompt (hint) the chat input shows for paid barrage; none means the default hint.
 */
public class NikoPaymentBarragePromptEvent {
    public String mPromptText;

    public NikoPaymentBarragePromptEvent() {
    }

    public NikoPaymentBarragePromptEvent(String promptText) {
        mPromptText = promptText;
    }
}
