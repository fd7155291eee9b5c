package com.ibm.dltj.fst;

/**
 * The root of the net classes.
 */
abstract class _NetDefs {
}
