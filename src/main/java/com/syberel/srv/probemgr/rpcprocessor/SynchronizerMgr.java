/*
 * Holds two injected Synchronizer lists, one named incremental and one named full-amount. Both are
 * null until their setters run, and the getters return the stored list objects, not copies.
 */
package com.syberel.srv.probemgr.rpcprocessor;

import java.util.List;

public class SynchronizerMgr {

	private List<Synchronizer> incrementalSynchronizers;
	
	private List<Synchronizer> fullAmountSynchronizers;

	public List<Synchronizer> getIncrementalSynchronizers() {
		return incrementalSynchronizers;
	}

	public List<Synchronizer> getFullAmountSynchronizers() {
		return fullAmountSynchronizers;
	}

	public void setIncrementalSynchronizers(List<Synchronizer> incrementalSynchronizers) {
		this.incrementalSynchronizers = incrementalSynchronizers;
	}

	public void setFullAmountSynchronizers(List<Synchronizer> fullAmountSynchronizers) {
		this.fullAmountSynchronizers = fullAmountSynchronizers;
	}
	
}
