package com.aztecsoft.dt.common;

/**
 * The rowset a transformer works over. The financial functions take their values as arguments, so
 * it holds nothing yet.
 */
public class DTRowset {
}
