package com.dallevex.niko.comment.bean;

public class CommentUserBean {
}
