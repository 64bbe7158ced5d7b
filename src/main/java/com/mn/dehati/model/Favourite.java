package com.mn.dehati.model;

/**
 * A video's favourite state answered by setFavouriteVideo and getSuggestedVideos.
 */
public class Favourite {
}
