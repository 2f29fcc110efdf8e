/*
 * Runs the search library end to end on the sample data. It asks the index service for up to 100
 * POLICY ids after id 0, indexes them and waits a second before querying. It then prints the
 * features of topic "example" and runs a keyword search grouped on the entity_type field, so each
 * entity type prints as its own group. Last, it runs a condition search on POLICY alone. Both
 * services come from the application context, which is closed at the end.
 */
package example;

import com.ralvafen.foundation.common.context.AppUserContext;
import com.ralvafen.pub.search.api.GroupedResult;
import com.ralvafen.pub.search.api.SearchAPI;
import com.ralvafen.pub.search.api.SearchFeatures;
import com.ralvafen.pub.search.api.SearchResult;
import com.ralvafen.pub.search.api.SearchSetting;
import com.ralvafen.pub.search.api.criteria.BetweenExpression;
import com.ralvafen.pub.search.api.criteria.EqualExpression;
import com.ralvafen.pub.search.api.criteria.SimpleExpression;
import com.ralvafen.pub.search.api.fulltext.index.IndexServiceAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Indexes the sample policies, then searches the topic "example" by keywords (policies in Solr and customers
 * in the database), searches policies by conditions, and prints what the topic supports.
 * Arguments: [keywords] (default "smith").
 */
public class SearchExample {
	public static void main(String[] args) throws Exception {
		// The first argument, if given, is the keyword text; with no arguments the search uses
		// "smith".
		String keywords = args.length > 0 ? args[0] : "smith";
		ApplicationContext context = AppUserContext.getApplicationContext();
		IndexServiceAPI indexService = (IndexServiceAPI) context.getBean("pub.search.IndexServiceAPI");
		SearchAPI searchAPI = (SearchAPI) context.getBean("pub.search.SearchAPI");

		// Start id 0 and a null modified-since date ask for the first batch from the start, capped
		// at 100 ids, so any later ids are not indexed by this run.
		List<Long> ids = indexService.getEntityIdListForBatchIndex("POLICY", 0, null, 100);
		indexService.indexEntities("POLICY", ids);
		System.out.println("Indexed POLICY " + ids);
		// the index makes new documents visible shortly after the add returns
		Thread.sleep(1000);

		SearchFeatures features = searchAPI.getSearchFeatures("example");
		System.out.println("Topic example: entities " + features.getEntityNames() + ", keyword search "
				+ features.isSupportGlobalSearch() + ", min fuzzy length " + features.getMinFuzzyMatchLength());

		SearchSetting byEntity = new SearchSetting();
		byEntity.setGroupByField("entity_type");
		// A null entity type leaves the keyword search open to the entity types of the whole
		// topic.
		SearchResult found = searchAPI.search("example", null, keywords, byEntity, null);
		System.out.println("Keywords \"" + keywords + "\": " + found.getTotalCount() + " found");
		for (GroupedResult group : found.getGroupedResults().getGroups()) {
			print("  " + group.getGroupValue(), group.getRecords());
		}

		// The two conditions apply together, as the printed line states: status ACTIVE and premium
		// from 1000 to 5000.
		List<SimpleExpression> conditions = new ArrayList<SimpleExpression>();
		conditions.add(new EqualExpression("status", "ACTIVE", true));
		conditions.add(new BetweenExpression("premium", 1000, 5000, true));
		found = searchAPI.search("example", "POLICY", conditions, new SearchSetting(), null);
		System.out.println("POLICY with status ACTIVE and premium 1000..5000: " + found.getTotalCount() + " found");
		print("  POLICY", found.getRecords());

		((ConfigurableApplicationContext) context).close();
	}

	/**
	 * Prints each record map on its own line after the label, in the map's own toString form.
	 */
	private static void print(String label, List<Map<String, Object>> records) {
		for (Map<String, Object> record : records) {
			System.out.println(label + " " + record);
		}
	}
}
