/*
 * Reads and writes the anchor's live settings in one shared-preferences file, each value under its
 * own key. Each getter falls back to a default when its key was never written: an empty room id
 * and language name, false for the agreement, 0 for quality and -1 for the language id. Every
 * method is static and this class caches nothing, so each call goes to the preference manager.
 */
package com.dallevex.niko.broadcast.livesetting;

import huya.com.libcommon.manager.file.SharedPreferenceManager;

/**
 * The anchor's live settings kept on the device: their room id (once they have one), whether they
 * agreed to the broadcast agreement, the stream quality, and the room's language.
 */
public class LiveConfigProperties {
    /**
     * Values already saved on devices are found only under this file name and these keys. Renaming
     * either makes the getters return their defaults.
     */
    private static final String FILE = "niko_live_config";
    private static final String KEY_ROOM_ID = "room_id";
    private static final String KEY_AGREEMENT = "broadcast_agreement";
    private static final String KEY_DEFINITION = "definition_state";
    private static final String KEY_LCID = "room_lcid";
    private static final String KEY_LCID_TEXT = "room_lcid_text";

    /** The room's language: its LCID (-1 when the anchor chose none) and its name. */
    public static class RoomLcidData {
        public final String lcidText;
        public final long lcid;

        public RoomLcidData(String lcidText, long lcid) {
            this.lcidText = lcidText;
            this.lcid = lcid;
        }
    }

    /**
     * An empty string means no room id has been saved yet.
     */
    public static String getRoomId() {
        return SharedPreferenceManager.ReadStringPreferences(FILE, KEY_ROOM_ID, "");
    }

    public static void setRoomId(String roomId) {
        SharedPreferenceManager.WriteStringPreferences(FILE, KEY_ROOM_ID, roomId);
    }

    public static boolean getBroadcasaGreement() {
        return SharedPreferenceManager.ReadBooleanPreferences(FILE, KEY_AGREEMENT, false);
    }

    public static void setBroadcasaGreement(boolean agree) {
        SharedPreferenceManager.WriteBooleanPreferences(FILE, KEY_AGREEMENT, agree);
    }

    public static int getDefinitionState() {
        return SharedPreferenceManager.ReadIntPreferences(FILE, KEY_DEFINITION, 0);
    }

    public static void setDefinitionState(int state) {
        SharedPreferenceManager.WriteIntPreferences(FILE, KEY_DEFINITION, state);
    }

    public static RoomLcidData getRoomLcidData() {
        return new RoomLcidData(SharedPreferenceManager.ReadStringPreferences(FILE, KEY_LCID_TEXT, ""),
                SharedPreferenceManager.ReadLongPreferences(FILE, KEY_LCID, -1));
    }

    /**
     * lcid is a boxed Long so callers can pass null for "no language". Null is written as -1, the
     * same value getRoomLcidData returns when nothing was saved, so both cases read back alike.
     */
    public static void setRoomLcidData(String lcidText, Long lcid) {
        SharedPreferenceManager.WriteStringPreferences(FILE, KEY_LCID_TEXT, lcidText);
        // Both keys are written on every call, so the name and the id read back as a pair.
        SharedPreferenceManager.WriteLongPreferences(FILE, KEY_LCID, lcid == null ? -1 : lcid);
    }
}
