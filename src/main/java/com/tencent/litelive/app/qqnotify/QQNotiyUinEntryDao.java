/*
 * Declares a one-column greenDAO table whose only column, the Long uin, is also its primary key,
 * so each uin can be stored at most once.
 */
package com.tencent.litelive.app.qqnotify;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public abstract class QQNotiyUinEntryDao extends AbstractDao<Object, Long> {

  public QQNotiyUinEntryDao(DaoConfig config) {
    super(config);
  }

  public static final String TABLENAME = "QQNOTIY_UIN_ENTRY";

  public static class Properties {
    public final static Property uin = new Property(0, Long.class, "uin", true, "UIN");
  }
}
