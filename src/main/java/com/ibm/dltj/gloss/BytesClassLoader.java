package com.ibm.dltj.gloss;

/**
 * This is a class loader class that can load classes from byte arrays.
 */
public class BytesClassLoader extends ClassLoader {

	static String getCopyright() {
		return "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
	}

	public BytesClassLoader(ClassLoader parent) {
		super(parent);
	}

	/**
	 * Return a Class object created by defining a class using the supplied
	 * class bytes and class name.
	 * 
	 * @param name
	 * @param classb
	 * @return generated class
	 */
	public Class loadClass(String name, byte classb[]) {
		// A name that is already defined returns the loaded class and ignores the new bytes.
		// Defining the same name twice would throw LinkageError.
		Class cls = findLoadedClass(name);
		if (cls == null) {
			cls = defineClass(name, classb, 0, classb.length);
			// defineClass sets protection domain
			resolveClass(cls);
		}
		return cls;
	}

}
