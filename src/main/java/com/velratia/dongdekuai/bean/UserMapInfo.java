package com.velratia.dongdekuai.bean;

/** The track points of the users shown on the map. */
public class UserMapInfo {
}
