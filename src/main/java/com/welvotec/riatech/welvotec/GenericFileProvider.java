/*
 * Subclasses FileProvider unchanged, so all file-sharing behavior comes from the library class.
 */
package com.welvotec.riatech.welvotec;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
