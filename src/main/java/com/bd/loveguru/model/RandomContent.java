package com.bd.loveguru.model;

/**
 * A random post listed under a viewed post; the same fields as SimilarContent.
 */
public class RandomContent extends SimilarContent {
}
