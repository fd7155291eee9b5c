package com.ibm.dltj.util;

import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.FileInputStream;

/**
 * A simple utility class that will return the content of a file
 * as a java.lang.String, so that it can be passed in the dicitionary tool
 * for parsing.
 */
public class FileReader {

    static String getCopyright() { return "\n\n(C) Copyright Example Labs 2003, 2006.\n\n"; }
    
    public static String fileToText(String fileName, String enc) 
    throws Exception
    {
	String content = null;

	try
	{
	    FileInputStream fis = new FileInputStream (fileName);
	    DataInputStream dis = new DataInputStream (fis);
	    byte [] byteArray;

	    try {
		// available() is taken as the file size; the whole file is read in one call.
		byteArray = new byte[dis.available ()];

		dis.readFully (byteArray);
	    } finally {
		dis.close ();
	    }

	    content = new String (byteArray, 0, byteArray.length, enc);
	}
	catch (Exception e)
	{
	    e.printStackTrace ();
	    System.err.println(Messages.format("error.filename", fileName));
	    // The failure is logged and then rethrown unchanged to the caller.
	    throw(e);
	}
	
	return(content);
    }
}
