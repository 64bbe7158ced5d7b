package com.mn.dehati.model;

/**
 * The categories with their videos answered by getCategoryVideos.
 */
public class CategoryVideo {
}
