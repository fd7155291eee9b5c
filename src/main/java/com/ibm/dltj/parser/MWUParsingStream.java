package com.ibm.dltj.parser;

/**
 * A parsing stream that takes multiword units.
 */
public interface MWUParsingStream extends ParsingStream {
}
