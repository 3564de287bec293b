/*
 * Callback telling a listener whether the barrage guide screen should be shown.
 */
package huya.com.libcommon.glbarrage;

public interface IBarrageCallBack {
    /**
     * @param isShowGuild
     * 是否显示引导界面
     */
    void isShowGuild(Boolean isShowGuild);
}
