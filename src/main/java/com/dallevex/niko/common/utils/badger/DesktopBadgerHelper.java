package com.dallevex.niko.common.utils.badger;

public class DesktopBadgerHelper {
}
