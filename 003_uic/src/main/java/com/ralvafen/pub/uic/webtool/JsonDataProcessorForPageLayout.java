/*
 * Serializes a page's layout into a three-level JSON tree of layout, cells and each cell's
 * elements, giving every node text, type and expand flags. toJson reads the layout from the page
 * and passes it, with an empty JSONObject, to buildLayoutJson, which fills that object in place; a
 * page with no layout gives "{}". The class is a singleton reached only through getInstance.
 */
package com.ralvafen.pub.uic.webtool;

import com.ralvafen.pub.uic.metadata.model.Layout;
import com.ralvafen.pub.uic.metadata.model.LayoutCell;
import com.ralvafen.pub.uic.metadata.model.LayoutElement;
import com.ralvafen.pub.uic.metadata.model.Page;
import com.ralvafen.pub.uic.metadata.model.PageSection;
import com.ralvafen.pub.uic.metadata.service.ILayoutService;
import com.ralvafen.pub.uic.metadata.service.impl.LayoutServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonDataProcessorForPageLayout {

	public static final Long LAYOUT_TYPE_BLANK = new Long(1);

	public static final Long LAYOUT_TYPE_LEFT_RIGHT = new Long(2);

	public static final Long LAYOUT_TYPE_TOP_BOTTOM = new Long(3);

	public static final Long LAYOUT_POSITION_TYPE_LEFT = new Long(1);

	public static final Long LAYOUT_POSITION_TYPE_RIGHT = new Long(2);

	public static final Long LAYOUT_POSITION_TYPE_TOP = new Long(3);

	public static final Long LAYOUT_POSITION_TYPE_BOTTOM = new Long(4);

	/**
	 * Created eagerly when the class loads; with the constructor private, this is the only
	 * instance.
	 */
	private static JsonDataProcessorForPageLayout processor = new JsonDataProcessorForPageLayout();

	private ILayoutService layoutService = new LayoutServiceImpl();

	private JsonDataProcessorForPageLayout() {
	}

	public static JsonDataProcessorForPageLayout getInstance() {
		return processor;
	}

	/**
	 * Fills json in place and leaves it untouched when layout is null. It collects the identity
	 * names of the layout page's sections first, so each element can be flagged when its section
	 * is missing from that page. layout.getPage() must not be null.
	 */
	private void buildLayoutJson(Layout layout, JSONObject json) {

		if (layout != null) {
			List<String> allSectionIdentityNames = new ArrayList<String>();
			// A null section set leaves the list empty, so every element's text then gets the
			// "(lose)" prefix.
			Set<PageSection> sections = layout.getPage().getPageSections();
			if (sections != null) {
				for (PageSection pageSection : sections) {
					allSectionIdentityNames.add(pageSection.getIdentityName());
				}
			}
			json.put("layoutId", layout.getLayoutId());
			json.put("text", "Layout");
			json.put("columns", layout.getColumns());
			json.put("type", "layout");

			JSONArray layoutCellJsons = new JSONArray();
			// "children" is written even when the cell list is null or empty, so the layout node
			// always has an array, possibly [].
			json.put("singleClickExpand", false);

			List<LayoutCell> layoutCells = layout.getLayoutCells();
			if (layoutCells != null && layoutCells.size() > 0) {
				// order counts cells from 1 in list order; for example, a second cell with id 42
				// is labelled "Cell 2 (Id:42)".
				int order = 0;
				for (LayoutCell layoutCell : layoutCells) {
					order++;
					JSONObject layoutCellJson = new JSONObject();
					layoutCellJson.put("layoutCellId", layoutCell.getLayoutCellId());
					layoutCellJson.put("colSpan", layoutCell.getColSpan());
					layoutCellJson.put("rowSpan", layoutCell.getRowSpan());
					layoutCellJson.put("height", layoutCell.getHeight());
					layoutCellJson.put("width", layoutCell.getWidth());
					layoutCellJson.put("text", "Cell " + order + " (Id:" + layoutCell.getLayoutCellId() + ")");
					// Cells stay non-leaf even with no elements, so they still show as expandable
					// with an empty children array.
					layoutCellJson.put("leaf", false);
					layoutCellJson.put("type", "layoutCell");
					layoutCellJson.put("singleClickExpand", false);

					JSONArray layoutElementJsons = new JSONArray();
					List<LayoutElement> layoutElements = layoutCell.getLayoutElements();
					if (layoutElements != null && layoutElements.size() > 0) {
						for (LayoutElement layoutElement : layoutElements) {

							JSONObject layoutElementJson = new JSONObject();
							layoutElementJson.put("layoutElementId", layoutElement.getLayoutElementId());
							layoutElementJson.put("marginTop", layoutElement.getMarginTop());
							layoutElementJson.put("marginBottom", layoutElement.getMarginBottom());
							layoutElementJson.put("marginLeft", layoutElement.getMarginLeft());
							layoutElementJson.put("marginRight", layoutElement.getMarginRight());

							String sectionIdentityName = layoutElement.getSectionIdenName();
							layoutElementJson.put("sectionIdentityName", sectionIdentityName);
							// An element whose section name, for example "header", is not among
							// the page's section names gets the text "(lose)header".
							if (allSectionIdentityNames.contains(sectionIdentityName))
								layoutElementJson.put("text", sectionIdentityName);
							else
								layoutElementJson.put("text", "(lose)" + sectionIdentityName);
							layoutElementJson.put("type", "layoutElement");
							layoutElementJson.put("leaf", true);

							layoutElementJsons.add(layoutElementJson);
						}
					}
					layoutCellJson.put("children", layoutElementJsons);
					layoutCellJsons.add(layoutCellJson);
				}
			}
			json.put("children", layoutCellJsons);
		}

	}

	/**
	 * page must not be null; the result is the JSON text built by buildLayoutJson.
	 */
	public String toJson(Page page) {
		JSONObject json = new JSONObject();

		Layout layout = page.getLayout();

		buildLayoutJson(layout, json);

		return json.toString();
	}

	public Layout fromJson(String sJson, Page page) {

		return null;
	}

}
