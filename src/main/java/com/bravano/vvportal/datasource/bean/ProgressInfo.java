package com.bravano.vvportal.datasource.bean;

/**
 * Module download counts of one book.
 */
public class ProgressInfo {
    /**
     * Counts of modules, not percentages, matching BookItem's downloadedModuleCount and
     * downloadingModuleCount.
     */
    public int downloadedCount;
    public int downloadingCount;
}
