package com.mn.dehati.model;

/**
 * A category answered by getCategories, getCategories2 and getCategories3.
 */
public class Category {
}
