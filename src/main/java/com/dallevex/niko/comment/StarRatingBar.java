package com.dallevex.niko.comment;

public class StarRatingBar {
}
