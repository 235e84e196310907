/*
 * Declares an empty public class with no members.
 */
package com.syberel.srv.network.wireless.util.io;

public class CustomTokenizer
{
}
