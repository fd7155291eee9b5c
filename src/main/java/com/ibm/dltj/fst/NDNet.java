package com.ibm.dltj.fst;

/**
 * The net of a dictionary whose header says it is not deterministic: the storage and
 * readers of the default net, which take the table nodes (type 8) of such nets.
 */
public class NDNet extends MultiNetIntegerImpl {
}
