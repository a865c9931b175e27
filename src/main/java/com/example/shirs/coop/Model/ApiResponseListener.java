/*
 * Single-method callback through which a result is delivered as a plain string.
 */
package com.example.shirs.coop.Model;

public interface  ApiResponseListener {
   public abstract void apicallback(String response);
}
