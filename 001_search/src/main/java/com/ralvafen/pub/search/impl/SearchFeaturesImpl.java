package com.ralvafen.pub.search.impl;

import com.ralvafen.pub.search.api.SearchFeatures;

import java.util.List;

/**
 * Implementation of {@link SearchFeatures}.
 */
public class SearchFeaturesImpl implements SearchFeatures {

    /**
     * All features are off by default, and only the type-1 branch in SearchAPIImpl turns them on.
     */
    private boolean supportGlobalSearch = false;

    private boolean supportResultGrouping = false;

    private boolean supportFacetCounting = false;

    /**
     * The default of 3 applies only if the setter is never called. SearchAPIImpl always calls it.
     */
    private int minFuzzyMatchLength = 3;

    private List<String> entityTypes;

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getEntityNames() {
        // This is null until setEntityTypes is called. It returns the same list that was set,
        // which SearchAPIImpl takes from the topic config.
        return entityTypes;
    }

    /**
     * Set the supported entity names.
     *
     * @param subEntityTypes
     *            The entity names to set.
     */
    public void setEntityTypes(List<String> subEntityTypes) {
        // The list is stored by reference, so later changes to it show through getEntityNames.
        this.entityTypes = subEntityTypes;
    }

    /**
     * Check if the topic supports global search.
     *
     * @return {@code true} if supports global search, otherwise return
     *         {@code false}.
     */
    @Override
    public boolean isSupportGlobalSearch() {
        return supportGlobalSearch;
    }

    /**
     * Set the topic supports global search.
     *
     * @param supportGlobalSearch
     *            Whether supports global search.
     */
    public void setSupportGlobalSearch(boolean supportGlobalSearch) {
        this.supportGlobalSearch = supportGlobalSearch;
    }

    /**
     * Check if result grouping is supported.
     *
     * @return {@code true} if result grouping is supported, otherwise return
     *         {@code false}.
     */
    @Override
    public boolean isSupportResultGrouping() {
        return supportResultGrouping;
    }

    /**
     * Set the topic supports result grouping feature.
     *
     * @param supportResultGrouping
     *            Whether supports result grouping feature.
     */
    public void setSupportResultGrouping(boolean supportResultGrouping) {
        this.supportResultGrouping = supportResultGrouping;
    }

    /**
     * Check if facet searching is supported.
     *
     * @return {@code true} if facet searching is supported, otherwise return
     *         {@code false}.
     */
    @Override
    public boolean isSupportFacetCounting() {
        return supportFacetCounting;
    }

    /**
     * Set the topic supports facet searching feature.
     *
     * @param supportFacetCount
     *            Whether supports facet searching feature.
     */
    public void setSupportFacetCounting(boolean supportFacetCount) {
        this.supportFacetCounting = supportFacetCount;
    }

    @Override
    public int getMinFuzzyMatchLength() {
        return minFuzzyMatchLength;
    }

    public void setMinFuzzyMatchLength(int minFuzzyMatchLength) {
        this.minFuzzyMatchLength = minFuzzyMatchLength;
    }

}
