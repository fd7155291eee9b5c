/*
 * Builds an HTML page from parser callbacks. reset must come first: it takes the source text,
 * clears the buffer and writes the head. The create, group and fork callbacks then append
 * marked-up source text, and close writes the footer before getHTML returns the page. Each link's
 * target data is stored in the Holder, whose block and slot become the href query; get turns such
 * a link back into that data.
 */
package com.ibm.dltj.util;

import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.UniLexAnalyzer;
import com.ibm.dltj.parser.ParsingStream;
import com.ibm.dltj.parser.RBBICategory;

import java.text.CharacterIterator;
import java.util.Vector;

/**
 * HTMLAnnotatedSource uses the holder to output active 
 * HTML links to a web page.
 */

public class HTMLAnnotatedSource implements ParsingStream {
    
    static String getCopyright() { return "\n\n(C) Copyright Example Labs 2003, 2006.\n\n"; }
    
    private static final String ENCODING = "UTF-8";
    private  CharacterIterator text = null;
    private  StringBuffer  html = new StringBuffer();
    private  StringBuffer  segment = new StringBuffer();
    private static final int ALLOC_SIZE = 1024;
    
    public HTMLAnnotatedSource() {
    }
    
    /**
     * Returns the object referenced by a link produced by this source,
     * or null if the link cannot be resolved.
     */
    
    public Object get(String name) {
	// Delegates to Holder.get(String), which parses the block and slot numbers out of the link.
	return holder.get(name);
    }
    
    //Take a string buffer and output segment and do character escaping
    void addEncoded(StringBuffer segment) {
	
	// '<', '>' and '&' are escaped; quotes pass through unchanged.
	for (int i = 0, len = segment.length(); i < len; i++) {
	    char c = segment.charAt(i);
	    switch (c) {
	    case '&': html.append("&amp;"); break;
	    case '<': html.append("&lt;"); break;
	    case '>': html.append("&gt;"); break;
	    default: html.append(c);
	    }
	} // for
    }
    
    void addElement(String style,
		    int begin, 
		    int end, 
		    Object data) {
	
	html.append("<a class=");
	html.append(style);
	html.append(" href=\"");
	// Append URL to HTML
	holder.add(html, data);
	html.append("\">");
	
	// The source text from begin to end goes through the shared segment buffer, which
	// createPunctuation also uses, and is then escaped.
	UniLexAnalyzer.memcpy(segment, text, begin, end);
	addEncoded(segment);
	html.append("</a> ");
    }
    
    
    public void reset(UniLexAnalyzer engine) {
	holder.reset();
	// text must be set here before any create call, since addElement and createPunctuation copy
	// from it.
	text = engine.getSourceText();
	
	int CHARS_PER_WORD_EST = 10;
	// Reserves ten output chars per source char; 200 source characters reserve 2000.
	int maxLen = (text.getEndIndex() - text.getBeginIndex()) * CHARS_PER_WORD_EST;
	html.ensureCapacity(maxLen);
	// Clearing after ensureCapacity drops the previous page but keeps the reserved capacity.
	html.setLength(0);
	
	html.append("<HTML>\r\n");
	html.append("<HEAD>\r\n");
	html.append("<STYLE>\r\n");
	html.append(".d { color:blue;   text-decoration: none; }\r\n");		//Dictionary
	html.append(".w { color:#00008b;  text-decoration: none; }\r\n");		//Unknown Word-like
	html.append(".u { color:red; background-color: yellow; text-decoration: none; }\r\n"); //Unknown Other
	html.append(".p { color:green; text-decoration: none; }\r\n");
	html.append(".g { color:cyan;  text-decoration: none; }\r\n");
	html.append(".ge { color:cyan;  text-decoration: none; }\r\n");
	html.append("</STYLE>\r\n");										
	html.append("</HEAD>\r\n");
	html.append("<BODY>\r\n");
	html.append("\r\n");
    }
    
    public void close() {
	html.append("\r\n");
	html.append("</BODY>\r\n");
	html.append("</HTML>\r\n");
    }
    
    public void createStd(int language, 
			  int begin, 
			  int end, 
			  GlossCollection glosses) {
	addElement("d", begin, end, glosses);
    }
    
    public void createUnknown(int language, 
			      int begin, 
			      int end, 
			      int cat) {
	
	// Word-like unknowns get class w, others u; the category is stored so the link resolves to it.
	String unknownStyle = RBBICategory.isWordLike(cat) ? "w" : "u";
	addElement(unknownStyle, begin, end, new Integer(cat));
    }
    
    public void createBreakpoint(int value, int position, int type) {
	// Type 2 writes a paragraph mark, type 1 a horizontal rule, and any other type shows up as
	// escaped text.
	if (type == 2) {
	    html.append("<b>&para; </b>\r\n");
	} else if (type == 1) {
	    html.append("\r\n<hr>\r\n\r\n");
	} else {
	    html.append(" &lt;break type ").append(type).append("&gt; ");
	}
    }
    
    public void createPunctuation(int value, int begin, int end, int type) {
	html.append("<b class=p>");
	UniLexAnalyzer.memcpy(segment, text, begin, end);
	addEncoded(segment);
	html.append("</b> ");
    }
    
    /**
     * The returned handle is always 0 and closeGroup ignores it.
     */
    public int startGroup(int start, int end, int type) {
	if (type == 1) {
	    html.append("[");
	} else {
	    html.append("[(").append(type).append(")"); 
	}
	return 0;
    }
    
    public void closeGroup(int group) {
	html.append("] ");
    }
    
    /**
     * Alternatives show as escaped brackets: fork, route A, addToFork, route B, mergeRoutes
     * renders as <A >< B >.
     */
    public void fork() {
	html.append("&lt;");
    }
    
    public void addToFork() {
	html.append("&gt;&lt; ");
    }
    
    public void mergeRoutes(int routes) {
	html.append("&gt; ");
    }
    
    public void showError(String inputErrorMessage) {
	// Throws away everything so far, head included, and leaves a page holding only the escaped
	// message.
	html.setLength(0);
	html.append("<html>\r\n");
	html.append("<body>\r\n");
	addEncoded(new StringBuffer(inputErrorMessage));
	html.append("</body>"); html.append("</html>");
    }
    
    public String getHTML() {
	return html.toString();
    }
    
    /**
     * Holder allows outputing HTTP GET URL to a web page.
     */
    Holder holder = new Holder();
    
    static class Holder {
	
	Holder() {
	    arrays = new Vector(4, 4);
	    currArray = new Object[ALLOC_SIZE];
	    arrays.add(currArray);
	    reset();
	}
	
	void reset() {
	    // Rewinds to block 0 without clearing any block, so entries from an earlier page stay
	    // until overwritten.
	    pos = block = 0;
	    currArray = (Object[]) arrays.get(0);
	}
	
	Vector   arrays;
	Object[] currArray;
	int      block;
	int      pos;
	
	void grow() {
	    // Blocks kept from before a reset are reused in order, so block stays the arrays list index.
	    if (++block < arrays.size()) currArray = (Object[]) arrays.get(block);
	    else arrays.add(currArray = new Object[ALLOC_SIZE]);
	    pos = 0;
	}
	
	void add(StringBuffer result, Object data) {
	    // A block holds ALLOC_SIZE (1024) entries; when it is full, grow moves on to the next one.
	    if (pos >= currArray.length) {
		grow();
	    }
	    currArray[pos] = data;
	    // Block 1, slot 31 gives ?b=1&p=1f, which is the 1056th add after a reset.
	    result.append("?b=").append(Integer.toHexString(block)).append("&p=").append(Integer.toHexString(pos));
	    ++pos;
	}
	
	Object get(int gotBlock, int gotPos) {
	    try {
		// Vector.get and the array index both throw ArrayIndexOutOfBoundsException when out of
		// range, so either bad number yields null.
		return ((Object[]) arrays.get(gotBlock))[gotPos];
	    }
	    catch (ArrayIndexOutOfBoundsException ignore) {
		return null;
	    }
	}
	
	Object get(String key) {
	    try {
		// Expects ?b=, hex digits up to &, then p= and hex digits; e.g. x?b=1&p=1f gives block 1,
		// slot 31. Anything else, including parse errors, gives null.
		int iq = key.indexOf('?');
		if (iq >= 0 && key.charAt(iq + 1) == 'b') {
		    int ib = iq + 3;
		    int ia = key.indexOf('&', ib);
		    if (ia >= 0 && key.charAt(ia + 1) == 'p') {
			int ip = ia + 3;
			int nd = ip;
			int len = key.length();
			// The slot number ends at the first char that is not a letter or digit, such as a
			// closing quote.
			while (nd < len && Character.isLetterOrDigit(key.charAt(nd))) {
			    ++nd;
			}
			return get(Integer.parseInt(key.substring(ib, ia), 16),
				   Integer.parseInt(key.substring(ip, nd), 16));
			
		    }
		}
		return null;
	    }
	    catch (Exception ignore) {
		return null;
	    }
	    
	}
	
    }
    
    
}
