/*
 * Extends QiyiContentProvider.ITable without adding any members of its own.
 */
package com.iqiyi.video.download.table;

import org.velreren.basecore.db.QiyiContentProvider;

public interface TaskTable extends QiyiContentProvider.ITable {
}
