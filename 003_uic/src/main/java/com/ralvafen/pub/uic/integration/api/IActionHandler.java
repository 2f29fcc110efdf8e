package com.ralvafen.pub.uic.integration.api;

import java.util.Set;

/**
 * The keys name DataContext entries shared by page and handlers. The delete nodes entry holds a
 * Set and the node path entries hold Strings. A node id is kept under KEY_PAGE_NODE_ID_PREFIX
 * plus the node path, apart from the object, which sits under the top path segment.
 */
public interface IActionHandler {

	public static final String KEY_PAGE_EDIT_NODE = "com_ralvafen_pub_uic_page_edit_node";

	public static final String KEY_PAGE_EDIT_NODE_PATH = "com_ralvafen_pub_uic_page_edit_node_path";

	public static final String KEY_PAGE_DELETE_NODES = "com_ralvafen_pub_uic_page_delete_node";

	public static final String KEY_PAGE_DELETE_NODE_PATH = "com_ralvafen_pub_uic_page_delete_node_path";

	public static final String KEY_DATASET_NODE_PATH = "com_ralvafen_pub_uic_dataset_node_path";

	public static final String KEY_DATASET_NEW_ENTRY = "com_ralvafen_pub_uic_dataset_new_entry";

	public static final String KEY_PAGE_NODE_ID_PREFIX = "com_ralvafen_pub_uic_page_node_id_";

	public void doAction(String bopName, String pageNodePath, Set<String> accessibleNodePath);

}
