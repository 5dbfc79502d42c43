/*
 * Declares ImageFilePath as an empty class with no fields or methods.
 */
package com.ie.dpsystems.dockets;

public class ImageFilePath
{
}
