package com.dallevex.niko.livingroom.bean;

/**
 * Posted when the user leaves a room opened from a material (recommendation) page.
 */
public class NikoMaterialExitRoomBean {
    public long materialId;

    public NikoMaterialExitRoomBean(long materialId) {
        this.materialId = materialId;
    }
}
