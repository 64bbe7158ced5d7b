package com.mn.dehati.model;

/**
 * A video in a list answered by the server.
 */
public class Video {
}
