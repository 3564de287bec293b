package com.dallevex.niko.crossroom.view;

/** The PK result dialog (its data comes with its builder). */
public interface INikoPkResultView {
}
