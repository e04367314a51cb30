/*
 * Declares a greenDAO table of rows that each hold one JSON string, keyed by a Long id.
 */
package com.tencent.litelive.app.qqtemp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public abstract class QQTempEntryDao extends AbstractDao<Object, Long> {

  public QQTempEntryDao(DaoConfig config) {
    super(config);
  }

  public static final String TABLENAME = "QQTEMP_ENTRY";

  public static class Properties {
    /**
     * Ordinal 0 with the primary-key flag set; the DAO's Long key type must match this column.
     */
    public final static Property id = new Property(0, Long.class, "id", true, "ID");
    public final static Property json = new Property(1, String.class, "json", false, "JSON");
  }
}
