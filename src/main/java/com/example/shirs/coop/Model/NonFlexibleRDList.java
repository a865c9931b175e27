/*
 * Declares an empty class in the model package, with no fields or methods.
 */
package com.example.shirs.coop.Model;

public class NonFlexibleRDList {
}
