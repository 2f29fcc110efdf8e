/*
 * Lists the record ownership kinds used for record-level filtering and maps each one to the column
 * name that a security filter key uses; for example, ByOwnedOrg gives owned_org_id.
 */
package com.ralvafen.pub.search.impl.security;

public enum RecordLevelDataFilterType {
	ByOwnedAgent, ByOwnedOrg, ByOwnedCustomer, ByOwnedAgreement, ByOwnedCreatorUser;

	public static String getFieldNameForSecurityFilter(RecordLevelDataFilterType type) {
		switch (type) {
		case ByOwnedAgent:
			return "owned_agent_id";
		case ByOwnedOrg:
			return "owned_org_id";
		case ByOwnedCustomer:
			return "owned_customer_id";
		case ByOwnedAgreement:
			return "owned_agreement_id";
		case ByOwnedCreatorUser:
			return "owned_creator_user_id";
		default:
			throw new RuntimeException();
		}
	}
}
