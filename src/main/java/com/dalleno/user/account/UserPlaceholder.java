/*
 * Declares an empty final class in the account package.
 */
package com.dalleno.user.account;

public final class UserPlaceholder {
}
