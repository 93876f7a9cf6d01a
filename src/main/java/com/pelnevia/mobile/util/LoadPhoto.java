/*
 * Declares a class with no fields, methods or behaviour of its own.
 */
package com.pelnevia.mobile.util;

public class LoadPhoto {
}
