/*
 * Declares an empty final class with no fields or methods.
 */
package com.welvotec.riatech.welvotec.updated;

public final class MarkerUniform {
}
