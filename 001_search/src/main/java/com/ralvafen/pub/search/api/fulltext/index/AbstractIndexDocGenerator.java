/*
 * Builds index documents for a batch of ids: one prepare call with the whole list, then the
 * single-id generator for each id, in input order.
 */
package com.ralvafen.pub.search.api.fulltext.index;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractIndexDocGenerator implements IndexDocGenerator {
	
	public List<IndexDoc> generateIndexDocument(List<Long> entityIds) {
		prepareForHibernateBatchFetech(entityIds);
		List<IndexDoc> docs = new ArrayList<IndexDoc>();
		for(Long id:entityIds) {
			// A null document from the single-id method is still added, so the result keeps one
			// entry per input id.
			IndexDoc doc = generateIndexDocument(id);
			docs.add(doc);
		}
		return docs;
				
	}
	
	protected abstract void prepareForHibernateBatchFetech(List<Long> entityIds);
	
	

}
