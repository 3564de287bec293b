package com.dallevex.niko.homepage.data;

public interface IEvents {
}
