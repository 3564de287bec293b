package com.dallevex.niko.common.update.view.adapter;

public class BottomDialogAdapter {
}
