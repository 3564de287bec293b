package com.dallevex.niko.homepage.widget;

public class CategoryGridView<T> {
}
