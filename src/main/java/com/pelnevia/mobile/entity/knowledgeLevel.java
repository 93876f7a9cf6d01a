/*
 * Response envelope holding a code, a message and a flat category list.
 */
package com.pelnevia.mobile.entity;

import java.util.List;

public class knowledgeLevel {
    public int code;
    public String message;
    public List<knowledgeLeve2> data;
}
