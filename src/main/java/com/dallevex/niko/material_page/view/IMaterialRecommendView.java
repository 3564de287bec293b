package com.dallevex.niko.material_page.view;

public interface IMaterialRecommendView {
}
