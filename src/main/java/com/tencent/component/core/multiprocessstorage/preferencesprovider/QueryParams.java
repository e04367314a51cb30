/*
 * A subclass fills one per request; BaseContentProvider writes to table, queries tables, and uses
 * orderBy when no sort order is given.
 */
package com.tencent.component.core.multiprocessstorage.preferencesprovider;

/**
 * What a provider URI addresses: the table, its id column, the tables to query, the selection and
 * the default order.
 */
public class QueryParams {
    public String table;
    public String tables;
    public String idColumn;
    public String selection;
    public String orderBy;
}
