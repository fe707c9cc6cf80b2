/*
 * Declares a public class UserUtils that has no fields or methods.
 */
package com.easemob.chat.util;

public class UserUtils {

}
