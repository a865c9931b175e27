/*
 * Single-method callback that passes a string code; ResendOtp implements it.
 */
package com.example.shirs.coop.Model;

public interface ShowListenerResponse {
     void callback(String code);
}
