/*
 * Declares the greenDAO table name and column properties for friend rows keyed by a Long uin.
 * Subclasses supply the entity mapping, and queries refer to columns through Properties.
 */
package com.tencent.litelive.app.qqfriend;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public abstract class QQFriendEntryDao extends AbstractDao<Object, Long> {

  public QQFriendEntryDao(DaoConfig config) {
    super(config);
  }

  public static final String TABLENAME = "QQFRIEND_ENTRY";

  public static class Properties {
    /**
     * Ordinal 0 and the true flag make uin the primary key, which matches the Long key type of the
     * DAO.
     */
    public final static Property uin = new Property(0, Long.class, "uin", true, "UIN");
    public final static Property nick = new Property(1, String.class, "nick", false, "NICK");
    public final static Property mark = new Property(2, String.class, "mark", false, "MARK");
    public final static Property headUrl = new Property(3, String.class, "head_url", false, "HEAD_URL");
    public final static Property groupId = new Property(4, Long.class, "group_id", false, "GROUP_ID");
  }
}
