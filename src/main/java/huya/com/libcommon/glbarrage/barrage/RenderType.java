/*
 * Lists the three rendering contexts BarrageRender passes to GLBarrage.setRect.
 */
package huya.com.libcommon.glbarrage.barrage;

/**
 * 回放；直播间；直播间浮层(鱼塘)
 */
public enum RenderType {
    VIDEO_SHOW, LIVING_ROOM, FLOATING_LIVING_ROOM
}
