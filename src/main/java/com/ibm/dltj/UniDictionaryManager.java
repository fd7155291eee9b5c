package com.ibm.dltj;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class manages a generic collection of dictionaries.
 * A place to conceal the details of processing arrays of
 * dictionaries...
 */
class UniDictionaryManager {
	
  /**
   * Holds each dictionary that was read-locked, keyed by itself, so a dictionary in several arrays
   * is locked and later unlocked once.
   */
  private HashMap allUsedDicts = new HashMap(17);

	static Dictionary EMPTY_DICT_ARRAY [] = new Dictionary[0];
	/** Dictionaries to perform lookup */
  Dictionary dictionaries [] = EMPTY_DICT_ARRAY;

	/** extra dictionaries containing <emph>open language</emph> words */
	Dictionary oov_dictionaries [] = EMPTY_DICT_ARRAY;
	/** extra dictionaries containing multiword names */
	Dictionary mw_dictionaries [] = EMPTY_DICT_ARRAY;
	/** extra dictionaries containing <emph>language specific</emph> scripts */
	Dictionary tcr_dictionaries [] = EMPTY_DICT_ARRAY;

	static String getCopyright()  {
    return("\n\n(C) Copyright Example Software Ltd. 2003, 2006.\n\n");
  }

  /**
   * Mode 3 is set whenever a proper-case dictionary or any multiword dictionary is supplied;
   * nothing here sets it back to 1.
   */
  private int processingMode = 1;

	public UniDictionaryManager() {
	}

	public void setProcessingMode(int processingMode) {
		this.processingMode = processingMode;
	}

	public int getProcessingMode() {
		return processingMode;
	}


	/**
   ** Initialize the dictionaries used by the subroutines
   ** of the UniSegAnalyzer.  None may be null.
   **
   ** any/all sort of dictionary can be supplied.
   **
   **/
  public void setDictionaries(Dictionary dictionaries[])
		throws DLTException
	{
		// A null array leaves the current dictionaries unchanged rather than clearing them.
		if (dictionaries != null) {
			for(int i=0; i<dictionaries.length; ++i) {
        if(dictionaries[i] == null)
					throw new DLTException(
						Messages.format("dict.ref.null", i));
	      if(!dictionaries[i].valid())
					throw new DLTException(
						Messages.format("invalid.dict1",
							dictionaries[i].getFile().getAbsolutePath()));
        // Validation and mode switching happen in one pass, so a later invalid entry throws after
        // the mode may already be 3, while the array is not stored.
        if(dictionaries[i].getSummary().isProperCase())
					setProcessingMode(3);
      }
			this.dictionaries = dictionaries;
    }
  }
	/**
   ** Initialize the dictionaries used by the subroutines
   ** of the UniSegAnalyzer.  others may be null
   **
   ** these dictionaries must be the kind of dictionary for each of these...
   **
   **/
  public void setDictionaries(Dictionary dictionaries [],
											 Dictionary oov_dicts [],
											 Dictionary mw_dicts [])
		throws DLTException
	{
		// The main dictionaries are stored before the oov and mw arrays are checked, so a failure
		// there leaves a partly updated manager.
		setDictionaries(dictionaries);
		if (oov_dicts != null) {
			for(int i=0; i<oov_dicts.length; ++i) {
				if (oov_dicts[i] == null || !oov_dicts[i].valid())
					throw new DLTException(Messages.getString("invalid.OOVdict"));
			}
			oov_dictionaries = oov_dicts;
		}
		if (mw_dicts != null) {
			for(int i=0; i<mw_dicts.length; ++i) {
				if (mw_dicts[i] == null || !mw_dicts[i].valid())
					throw new DLTException(Messages.getString("invalid.MWdict"));
			}
			mw_dictionaries = mw_dicts;
			// An empty mw array is stored but does not switch the mode.
			if (mw_dictionaries.length > 0)
				setProcessingMode(3);
		}
	}

	public void setDictionaries(Dictionary dictionaries [],
											 Dictionary oov_dicts [],
											 Dictionary tcr_dicts [],
											 Dictionary mw_dicts [])
		throws DLTException
	{
		setDictionaries(dictionaries, oov_dicts, mw_dicts);
		if (tcr_dicts != null) {
			for(int i=0; i<tcr_dicts.length; ++i) {
        if(tcr_dicts[i] == null)
					throw new DLTException(
						Messages.format("dict.ref.null", i));
	      if(!tcr_dicts[i].valid())
					throw new DLTException(
						Messages.format("invalid.dict1",
							tcr_dicts[i].getFile().getAbsolutePath()));
      }
			tcr_dictionaries = tcr_dicts;
		}
	}


	public void close() throws DLTException {
		// Locks must be released before the arrays are reset and the map cleared, or the held read
		// locks could not be found again.
		unlockReadDictionaries();
    dictionaries = EMPTY_DICT_ARRAY;
    oov_dictionaries = EMPTY_DICT_ARRAY;
		mw_dictionaries = EMPTY_DICT_ARRAY;
		tcr_dictionaries = EMPTY_DICT_ARRAY;
		allUsedDicts.clear();
	}

	void lockReadDictionaries()
		throws DLTException
	{
		// Clearing first assumes any earlier locks were already released; otherwise they would
		// stay held with no record.
		allUsedDicts.clear();
		if (dictionaries != null) {
			for (int i=0; i < dictionaries.length; ++i) {
				Dictionary d = dictionaries [i];
				// Lookup is by the Dictionary's equals and hashCode, so one instance shared by
				// several arrays is locked only once. A null entry would throw when lockRead is
				// called.
				if (allUsedDicts.get(d) == null) {
					allUsedDicts.put(d, d);
					d.lockRead();
				}
			}
		}
		if (oov_dictionaries != null) {
			for (int i=0; i<oov_dictionaries.length; ++i) {
				Dictionary d = oov_dictionaries [i];
				if (allUsedDicts.get(d) == null) {
					allUsedDicts.put(d, d);
					d.lockRead();
				}
			}
		}

		if (tcr_dictionaries != null) {
			for (int i=0; i<tcr_dictionaries.length; ++i) {
				Dictionary d = tcr_dictionaries [i];
				if (allUsedDicts.get(d) == null) {
					allUsedDicts.put(d, d);
					d.lockRead();
				}
			}
		}

		if (mw_dictionaries != null) {
			for (int i=0; i<mw_dictionaries.length; ++i) {
				Dictionary d = mw_dictionaries [i];
				if (allUsedDicts.get(d) == null) {
					allUsedDicts.put(d, d);
					d.lockRead();
				}
			}
		}
	}

	void unlockReadDictionaries()
		throws DLTException
	{
		// Unlocks every recorded dictionary and forgets it, so a second call unlocks nothing.
		Iterator iter = allUsedDicts.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry me = (Map.Entry) iter.next();
			Dictionary d = (Dictionary) me.getValue();
			d.unlockRead();
		}
		allUsedDicts.clear();
	}


}
