package com.dallevex.niko.voiceroom.view;

public interface NikoVoiceRoomListView {
}
