package com.dallevex.niko.voiceroom.presenter;

public class NikoVoiceRoomPageListPresenter {
}
