/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.pub.batch.job;

/** A batch job run as one piece: the batch framework calls mainProcess() and gets its result code. */
public abstract class BaseUnpieceableJob {
	public abstract int mainProcess() throws Exception;
}
