package org.velreren.basecore.dbcache;

/** Marks a bean that the data cache stores. */
public interface BaseData {
}
