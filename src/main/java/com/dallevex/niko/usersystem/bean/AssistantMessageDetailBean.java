package com.dallevex.niko.usersystem.bean;

/**
 * One message of the assistant session, as handed to a row click.
 */
public class AssistantMessageDetailBean {
}
