/* Stand-in for the maker's platform class (not on any registry): only the members this project calls. */
package com.ralvafen.foundation.web.taglib.navigation;

/** Supplies the content of a navigation bar for a data source id. */
public interface NavigationBarDatasourceProvider {
	String getNavigationBarDatasource(String datasourceId) throws Exception;
}
