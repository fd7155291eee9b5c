package com.ibm.dltj.fst;

/**
 * The net of a dictionary opened without minimization: the default net as it is.
 */
public class MultiNetImpl extends MultiNetIntegerImpl {
}
