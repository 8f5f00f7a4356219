package com.bd.loveguru.model;

/**
 * A post of the other section listed under a viewed post; the same fields as SimilarContent.
 */
public class OtherContent extends SimilarContent {
}
