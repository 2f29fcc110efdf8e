/*
 * Declares no methods; implementing it only makes an expression Serializable.
 */
package com.ralvafen.pub.search.api.criteria;

import java.io.Serializable;

public interface BoolExpression extends Serializable{

}
