/*
 * Holds one public string constant, TOKEN, and nothing else.
 */
package com.valtenix.service;

public class Test {

    public static final String TOKEN = "YOUR_TOKEN";
}
