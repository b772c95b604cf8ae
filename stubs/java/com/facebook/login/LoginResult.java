// Plain stand-in for the Facebook Android SDK (com.facebook), a sign-in service that is not
// rebuilt here: nothing signs in.
package com.facebook.login;

public final class LoginResult {
}
