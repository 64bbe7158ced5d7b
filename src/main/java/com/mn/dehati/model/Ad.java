package com.mn.dehati.model;

/**
 * An ad answered by getAds.
 */
public class Ad {
}
