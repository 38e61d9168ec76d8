/*
 * Names three ways a data source can be keyed: by position, by page key or by item key.
 */
package com.solranex.core.datasource;

public enum DataSourceType {

    POSITIONAL,

    PAGE_KEYED,

    ITEM_KEYED,

}
