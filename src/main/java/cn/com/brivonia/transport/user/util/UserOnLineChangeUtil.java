/*
 * Declares an empty class that has no fields or methods.
 */
package cn.com.brivonia.transport.user.util;

public class UserOnLineChangeUtil {
}
