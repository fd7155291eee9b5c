package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Messages;

import java.util.Iterator;
import java.util.Map;

/************************************************************************
 * Assigns each gloss of the gloss pools an integer ID, used when
 * storing glosses.
 *******************************************************************/
public class GlossMapper
{

  private final GlossPool[] gp;
    
    static String copyright() {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }

    
  /**
   * The constructor runs a procedure that assigns the glossId.
   * The procedure is based on the iteration of the HashMap
   * (glossHash) of each non-null pool, numbering the entries
   * sequentially across all pools.
   */
  public GlossMapper(GlossPool[] gp)
  {
      this.gp = gp;
      assignGlossIndex();
  }
  
  private void assignGlossIndex() {
      // Ids run on across pools in array order. For example, pools with 3 and 2 glosses get 0–2
      // and 3–4, and within a pool the order is the HashMap's iteration order.
      int gps_offset = 0;

      for (int j = 0; j < gp.length; j++) {
          if (gp[j] == null) continue;
          for (Iterator it = gp[j].glossHash.entrySet().iterator(); it.hasNext(); ) {
              Map.Entry me = (Map.Entry)it.next();
              // Only the value is replaced, so changing it while iterating is allowed.
              me.setValue(new Integer(gps_offset++));
          }
      }
  }
  
  // Resets each entry's value to its own key.
  public void reAssign(){
      for (int j = 0; j < gp.length; j++) {
          if (gp[j] == null) continue;
          for (Iterator it = gp[j].glossHash.entrySet().iterator(); it.hasNext(); ) {
              Map.Entry me = (Map.Entry)it.next();
              // After this the values are glosses, not Integer ids, so getGlossIndex fails its
              // cast until ids are assigned again.
              me.setValue(me.getKey());
          }
      }
  }

  public int getGlossIndex(Gloss glossOrg)
      throws DLTException
  {
      int type = glossOrg.getType();
      // The pool at the gloss's type index must be non-null; the lookup uses the gloss's equals
      // and hashCode.
      Integer gid = (Integer) this.gp[type].glossHash.get(glossOrg);
      if (gid == null) {
          throw new DLTException(Messages.getString("cannot.savegloss"));
      }
      return gid.intValue();
  }

}
