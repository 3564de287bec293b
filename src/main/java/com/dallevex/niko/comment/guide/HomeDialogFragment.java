package com.dallevex.niko.comment.guide;

public class HomeDialogFragment {
}
