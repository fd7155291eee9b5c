/*
 * Thin Dictionary subclass whose constructors only forward to the parent; the file-only form
 * passes false as the second argument.
 */
package com.ibm.dltj;

import java.io.File;

public class WritableDictionary extends Dictionary {

	static String getCopyright() {
	    return "\n\n(C) Copyright Example Software Inc. 2003, 2006.\n\n";
	}
	   
	public WritableDictionary(File dicFile) throws DLTException {
		super(dicFile, false);
	}
	
	public WritableDictionary(File dicFile, int writeMode, int mgfLoading ) throws DLTException {
		super(dicFile, writeMode, mgfLoading);
	}
}
