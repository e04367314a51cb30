/*
 * Declares the greenDAO table name and column properties for group rows, keyed by a Long group id.
 */
package com.tencent.litelive.app.qqfriend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public abstract class QQGroupEntryDao extends AbstractDao<Object, Long> {

  public QQGroupEntryDao(DaoConfig config) {
    super(config);
  }

  public static final String TABLENAME = "QQGROUP_ENTRY";

  public static class Properties {
    /**
     * group_id is the primary key here; friend rows carry a GROUP_ID column of the same name and
     * type.
     */
    public final static Property groupId = new Property(0, Long.class, "group_id", true, "GROUP_ID");
    public final static Property groupName = new Property(1, String.class, "group_name", false, "GROUP_NAME");
  }
}
