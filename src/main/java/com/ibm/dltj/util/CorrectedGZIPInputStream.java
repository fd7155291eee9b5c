/*
 * Decompresses a GZIP stream but checks the trailer itself. read inflates through readBytes and
 * adds each produced byte to the running CRC. On the first end of deflate data it reads the 8-byte
 * trailer and compares it with that CRC and the inflated length. After that, eos makes every later
 * read return -1.
 */
package com.ibm.dltj.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

/**
 * CorrectedGZIPInputStream: A GZIPInputStream with its own reading and
 * checking of the GZIP trailer.
 *
 */

public class CorrectedGZIPInputStream extends GZIPInputStream {

	static String getCopyright() { return "\n\n(C) Copyright Example Labs 2003, 2006.\n\n"; }
	
	public CorrectedGZIPInputStream(InputStream in, int size) throws IOException {
		super(in, size);
	}
	
	public  int read(byte[] b, int off, int len) throws IOException {
		if (eos) {
			return -1;
		}
		int n = readBytes(b, off, len);
		if (n == -1) {
			// -1 means the deflate data is done, so the trailer is checked once, before eos is
			// set.
			readTrailer();
			eos = true;
		}
		else {
			crc.update(b, off, n);
		}
		return n;
	}

    private int readBytes(byte[] b, int off, int len) throws IOException {
	// If any of off, len, off+len or the space left is negative, the OR has its sign bit set; e.g.
	// off 2, len 5 into 6 bytes gives 6-7 = -1 and throws.
	if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
	    throw new IndexOutOfBoundsException();
	} else if (len == 0) {
	    return 0;
	}	    
	try {
	    int n;
	    while ((n = inf.inflate(b, off, len)) == 0) {
		if (inf.finished() || inf.needsDictionary()) {
		    return -1;
		}
		if (inf.needsInput()) {
		    fill();
		}
	    }
	    return n;
	} catch (DataFormatException e) {
	    String s = e.getMessage();
	    throw new ZipException(s != null ? s : "Invalid ZLIB data format");
	}
    }

	
	
	 private void readTrailer() throws IOException {
			InputStream in = this.in;
			// Input already handed to the inflater but not consumed holds the start of the
			// trailer, so it is read before the rest of the stream.
			int n = inf.getRemaining();
			if (n > 0) {
			    in = new SequenceInputStream(
				new ByteArrayInputStream(buf, len - n, n), this.in);
			}
				
			long v = 0xFFffFFffL & inf.getTotalOut();  // Avoid 64-bit sign issue!
			
			long crcValue = crc.getValue();
			long trailerCrc = readUInt(in);
			long trailerSize = readUInt(in);			
				
			if (trailerCrc != crcValue)
				throw new IOException("GZIP trailer CRC error");
			if (trailerSize != v)
				throw new IOException("GZIP trailer length error " + v + "/" + trailerSize);
		    }
	
		    /*
		     * Reads unsigned integer in Intel byte order.
		     */
		    private long readUInt(InputStream in) throws IOException {
			// Little-endian: the bytes 78 56 34 12 give 0x12345678.
			return (in.read() |
				(long) in.read() << 8  |
				(long) in.read() << 16 | 
				(long) in.read() << 24);
		    }
}
