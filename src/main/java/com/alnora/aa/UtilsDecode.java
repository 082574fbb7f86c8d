/*
 * Empty class in this package with no fields or methods.
 */
package com.alnora.aa;

public class UtilsDecode {
}
