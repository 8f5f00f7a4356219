/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.bd.loveguru.model;

public class SampleImageResponse {
}
