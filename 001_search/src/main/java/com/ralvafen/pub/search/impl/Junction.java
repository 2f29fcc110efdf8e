package com.ralvafen.pub.search.impl;

/**
 * 条件组合关键字
 */
public enum Junction {
    
    /** AND junction */
    AND, 
    
    /** OR junction */
    OR
    
}
