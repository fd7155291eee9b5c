package com.ibm.dltj;

import com.ibm.dltj.fst.Node;
import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.MidGloss;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Accepts a decomposition when the position bits of each part's <code>FeatureSetGloss</code>
 * (at top level or in a <code>MidGloss</code>) allow its place: 2 the first part, 4 an inner
 * part, 8 the part that reaches the limit, 1 a part that is the whole span; 16 refuses.
 */
public class BOFAConstraintChecker implements ConstraintChecker {

	/** The states, before the first part and after one; markers that are never walked. */
	private static final Node START = marker(), AFTER_PART = marker();

	/**
	 * The proxy answers every method with null, so the markers are only ever compared by identity.
	 * A method with a primitive return type would throw NullPointerException.
	 */
	private static Node marker() {
		return (Node) Proxy.newProxyInstance(Node.class.getClassLoader(), new Class[] { Node.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						return null;
					}
				});
	}

	public Node init_state() {
		return START;
	}

	public Node next_state(GlossListElement cur_elt, Node node, int end, int limit) {
		FeatureSetGloss f = null;
		if (cur_elt.gloss instanceof FeatureSetGloss) f = (FeatureSetGloss) cur_elt.gloss;
		else if (cur_elt.gloss instanceof MidGloss) f = ((MidGloss) cur_elt.gloss).getFeatureGloss();
		// Any other gloss type, a MidGloss without a feature gloss, or an invalid flag all end
		// this path.
		if (f == null || (f.getBOFA() & FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_INVALID) != 0) return null;
		int need;
		// A first part that also reaches the limit needs ALONE. For example, a one-part span needs
		// bit 1, not 2.
		if (node == START)
			need = end == limit ? FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_ALONE : FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_BEGINNING;
		else
			need = end == limit ? FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_END : FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_MIDDLE;
		// The required bit is enough on its own. AFTER_PART is the same for every later part, so
		// only first versus later is tracked.
		return (f.getBOFA() & need) != 0 ? AFTER_PART : null;
	}

	/** The next part starts where this one ends. */
	public int next_index(GlossCollection coll, Node node, int end, int limit) {
		return end;
	}

	public boolean is_final(GlossCollection coll, Node node, int pos, int limit) {
		// A decomposition is complete only when its parts cover the span exactly up to the limit.
		return pos == limit;
	}

	public GlossCollection get_element(Node node, GlossCollection coll) {
		return coll;
	}
}
