/*
 * Declares the greenDAO schema for one row per video, keyed by the video's MD5 string, so its key
 * type is String rather than the Long used by the other DAOs here. The columns hold upload
 * progress as a step and a byte offset, local file paths, the resulting remote URLs and file id,
 * owner and anchor identifiers, and the video's size and play time. Subclasses provide the entity
 * mapping, and queries and updates name their columns through Properties.
 */
package com.tencent.litelive.app.shortvideo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

public abstract class UploadInfoEntryDao extends AbstractDao<Object, String> {

  public UploadInfoEntryDao(DaoConfig config) {
    super(config);
  }

  public static final String TABLENAME = "UPLOAD_INFO_ENTRY";

  public static class Properties {
    /**
     * Primary key: a second row with the same MD5 collides with the first, so one video maps to
     * one row.
     */
    public final static Property videoMd5 = new Property(0, String.class, "videoMd5", true, "VIDEO_MD5");
    /**
     * The boxed Integer and Long types let these columns hold null, so readers must check before
     * unboxing.
     */
    public final static Property uploadStep = new Property(1, Integer.class, "uploadStep", false, "UPLOAD_STEP");
    public final static Property uploadedOffset = new Property(2, Long.class, "uploadedOffset", false, "UPLOADED_OFFSET");
    public final static Property videoPath = new Property(3, String.class, "videoPath", false, "VIDEO_PATH");
    public final static Property videoLogoPath = new Property(4, String.class, "videoLogoPath", false, "VIDEO_LOGO_PATH");
    public final static Property videoUrl = new Property(5, String.class, "videoUrl", false, "VIDEO_URL");
    public final static Property videoFileId = new Property(6, String.class, "videoFileId", false, "VIDEO_FILE_ID");
    public final static Property videoLogoUrl = new Property(7, String.class, "videoLogoUrl", false, "VIDEO_LOGO_URL");
    public final static Property mineUin = new Property(8, Long.class, "mineUin", false, "MINE_UIN");
    public final static Property anchorUin = new Property(9, Long.class, "anchorUin", false, "ANCHOR_UIN");
    public final static Property maskStr = new Property(10, String.class, "maskStr", false, "MASK_STR");
    public final static Property videoCreatedSeq = new Property(11, Long.class, "videoCreatedSeq", false, "VIDEO_CREATED_SEQ");
        public final static Property videoPlayTime = new Property(12, Long.class, "videoPlayTime", false, "VIDEO_PLAY_TIME");
        public final static Property anchorName = new Property(13, String.class, "anchorName", false, "ANCHOR_NAME");
        public final static Property videoWidth = new Property(14, Long.class, "videoWidth", false, "VIDEO_WIDTH");
        public final static Property videoHeight = new Property(15, Long.class, "videoHeight", false, "VIDEO_HEIGHT");
        /**
         * Ordinals 16 to 23 are generic columns: res1 to res4 are Long and res5 to res8 are
         * String. The Java field names (reserved1 and so on) differ from the property and column
         * names (res1, RES1), so raw SQL must use the RES names.
         */
        public final static Property reserved1 = new Property(16, Long.class, "res1", false, "RES1");
        public final static Property reserved2 = new Property(17, Long.class, "res2", false, "RES2");
        public final static Property reserved3 = new Property(18, Long.class, "res3", false, "RES3");
        public final static Property reserved4 = new Property(19, Long.class, "res4", false, "RES4");
        public final static Property reserved5 = new Property(20, String.class, "res5", false, "RES5");
        public final static Property reserved6 = new Property(21, String.class, "res6", false, "RES6");
        public final static Property reserved7 = new Property(22, String.class, "res7", false, "RES7");
        public final static Property reserved8 = new Property(23, String.class, "res8", false, "RES8");
    }

}
