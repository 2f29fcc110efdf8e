/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.faces.pagination;

import java.io.Serializable;
import java.util.List;

/** One page of rows and the total number of rows. */
public class DataSet implements Serializable {
	private static final long serialVersionUID = 1L;

	private int count;
	private List results;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List getResults() {
		return results;
	}

	public void setResults(List results) {
		this.results = results;
	}
}
