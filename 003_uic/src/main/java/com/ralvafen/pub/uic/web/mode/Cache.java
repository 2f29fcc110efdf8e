/*
 * A process-wide in-memory cache split into named regions, each a separate key/value map. put
 * creates a region on demand. get reads without creating anything, and it throws when the key is
 * absent. clear drops one region or all of them.
 */
package com.ralvafen.pub.uic.web.mode;

import com.ralvafen.foundation.module.web.action.ObjectNotFoundException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Cache {

    private Cache(){}
    
    private final static Cache cache = new Cache();
    
    public static Cache getInstance(){
        return cache;
    }
    
    /**
     * The outer map is concurrent. Each region's inner map is a synchronized HashMap, so single
     * puts and gets are safe from several threads.
     */
    private Map<Object,Map<Object,Object>> map = new ConcurrentHashMap<Object,Map<Object,Object>>();
    
    public Object get(Object region,Object key){
        Map<Object,Object> regionMap = this.getRegionCache(region);
        
        // An unknown region yields an empty, unregistered map from getRegionCache. A missing key,
        // a null value and an unknown region therefore all end in ObjectNotFoundException.
        Object value = regionMap.get(key);
        
        if(value == null){
            throw new ObjectNotFoundException("get cache value by key ["+key+"] in region "+"["+region+"] not found!");
        }
        
        return value;
    }
    
    public void put(Object region,Object key,Object value){
        // computeIfAbsent creates the region map at most once, even when several threads put into
        // a new region at the same time.
        Map<Object,Object> regionCache = map.computeIfAbsent(region, k -> Collections.synchronizedMap(new HashMap<Object,Object>()));
        regionCache.put(key, value);
        
        // Stores the region map back so the region stays registered even if it was cleared
        // meanwhile.
        map.put(region, regionCache);
    }
    
    private Map<Object,Object> getRegionCache(Object region){
        Map<Object,Object> regionMap = map.get(region);
        
        if(regionMap == null){
            regionMap = new HashMap<Object,Object>();
        }
        return regionMap;
    }
    
    /**
     * Removes the whole region with all its keys; the next put creates it again.
     */
    public void clear(Object region){
        map.remove(region);
    }
    
    public void clear(){
        map.clear();
    }
    
}
