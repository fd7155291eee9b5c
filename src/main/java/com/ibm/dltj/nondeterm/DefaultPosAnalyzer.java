package com.ibm.dltj.nondeterm;

/**
 * The default part-of-speech analyzer. 
 */
public class DefaultPosAnalyzer implements PosAnalyzer
{
	/**
	 * @see com.ibm.dltj.nondeterm.PosAnalyzer#canContinueWithPos(int, int, int)
	 */
	public boolean canContinueWithPos(int lastPos, int currentPos, int editCost) {
		if(editCost==0){
			return true;
		}
		// Same class, an unknown start of 0, or a new class of 0 are always accepted.
		if(currentPos==lastPos){
			return true;
		}
		if(lastPos==0){
			return true;
		}
		if(currentPos==0){
			return true;
		}
		// Only 3 or 2 to 1, 5 to 2 and 4 to 3 are allowed; every other change, including into 4 or
		// 5, is refused.
		switch(currentPos){
			case 1:{
				if(lastPos==3 || lastPos==2){		// 1 can follow 3 or 2
					return true;
				}
			}break;
			case 2:{
				if(lastPos==5){					// 2 can follow 5
					return true;
				}
			}break;
			case 3:{
				if(lastPos==4){					// 3 can follow 4
					return true;
				}
			}break;
			default:{
				return false;
			}
		}
		return false;
	}
	
	
	/**
	 * Return the Copyright.
	 */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
	}

}
