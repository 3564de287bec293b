package com.dallevex.niko.search.niko.ui;

public class NikoSearchActivity {
}
