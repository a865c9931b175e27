/*
 * Declares an empty package-private class, usable only inside this package.
 */
package com.example.shirs.coop.Model;

class FCMResponse {
}
