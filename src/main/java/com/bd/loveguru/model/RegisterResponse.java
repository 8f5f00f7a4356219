package com.bd.loveguru.model;

/**
 * The newly registered user and the token for later requests; the same fields as LoginResponse.
 */
public class RegisterResponse extends LoginResponse {
}
