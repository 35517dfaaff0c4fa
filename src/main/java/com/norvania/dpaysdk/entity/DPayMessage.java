/*
 * Holds one message, its id, title and content, as the messages list fills it.
 */
package com.norvania.dpaysdk.entity;

public class DPayMessage {
	public int id;
	public String title;
	public String content;
}
