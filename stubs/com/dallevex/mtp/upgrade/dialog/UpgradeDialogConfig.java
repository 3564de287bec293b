// Stand-in for the upgrade SDK's dialog look (com.dallevex.mtp.upgrade.dialog.UpgradeDialogConfig).
package com.dallevex.mtp.upgrade.dialog;

import android.graphics.drawable.Drawable;

public class UpgradeDialogConfig {
    public int banner;
    public Drawable processDrawableBg;
    public int contentBgColor;
    public Drawable upgradeBtnBg;

    public UpgradeDialogConfig setBanner(int resId) { banner = resId; return this; }
    public UpgradeDialogConfig setProcessDrawableBg(Drawable d) { processDrawableBg = d; return this; }
    public UpgradeDialogConfig setContentBgColor(int color) { contentBgColor = color; return this; }
    public UpgradeDialogConfig setUpgradeBtnBg(Drawable d) { upgradeBtnBg = d; return this; }
}
