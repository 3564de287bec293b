package com.dallevex.niko.material_page.activity;

public class NikoMaterialRecommendActivity {
}
