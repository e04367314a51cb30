/*
 * Defines login-time wire messages. ReqBiz wraps a splash config request sized by a width and
 * height in pixels, and RspBiz answers with nested user info, upgrade info, a splash config and a
 * server UTC time. The nested messages are held as ordinary object fields that start as empty
 * instances, while scalar fields use the field wrappers from the pb library. Every class registers
 * a static map of tags, names and defaults for the message base class, so a field added to a class
 * also needs an entry at the same position in all three arrays.
 */
package com.tencent.newlogin;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

public final class LoginUserInfo {

    public static final class UserInfo extends MessageMicro<UserInfo> {
        public static final int FAN_QUN_FIELD_NUMBER = 9;
        public static final int FLAG_FIELD_NUMBER = 6;
        public static final int HEADLOGO_FIELD_NUMBER = 5;
        public static final int HEADTIMESTAMP_FIELD_NUMBER = 4;
        public static final int LOGO_FULL_URL_FIELD_NUMBER = 8;
        public static final int NICKNAME_FIELD_NUMBER = 2;
        public static final int PAYID_FIELD_NUMBER = 7;
        public static final int SEX_FIELD_NUMBER = 3;
        public static final int UID_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__;
        /**
         * fan_qun, payid and uid are 64-bit unsigned fields, so their defaults in the map below
         * are Long values, not Integer.
         */
        public final PBUInt64Field fan_qun = PBField.initUInt64(0);
        public final PBUInt32Field flag = PBField.initUInt32(0);
        public final PBStringField headlogo = PBField.initString("");
        public final PBUInt32Field headtimestamp = PBField.initUInt32(0);
        /**
         * logo_full_url is a bytes field rather than a string, so callers get raw bytes instead of
         * a String. Its map entry uses tag 66, which is field 8 with wire type 2.
         */
        public final PBBytesField logo_full_url = PBField.initBytes(ByteStringMicro.EMPTY);
        public final PBStringField nickname = PBField.initString("");
        public final PBUInt64Field payid = PBField.initUInt64(0);
        public final PBUInt32Field sex = PBField.initUInt32(0);
        public final PBUInt64Field uid = PBField.initUInt64(0);

        static {
            // The tags follow field-number order, not the alphabetical order of the declarations
            // above, and the names and defaults arrays follow the tags. For example, uid at index
            // 0 gets tag 8, and fan_qun at index 8 gets tag 72 (field 9, varint).
            int[] tags = new int[]{8, 18, 24, 32, 42, 48, 56, 66, 72};
            String[] names = new String[]{"uid", "nickname", "sex", "headtimestamp", "headlogo", "flag", "payid", "logo_full_url", "fan_qun"};
            Object[] defaults = new Object[]{Long.valueOf(0), "", Integer.valueOf(0), Integer.valueOf(0), "", Integer.valueOf(0), Long.valueOf(0), ByteStringMicro.EMPTY, Long.valueOf(0)};
            __fieldMap__ = MessageMicro.initFieldMap(tags, names, defaults, UserInfo.class);
        }
    }

    public static final class UpgradeInfo extends MessageMicro<UpgradeInfo> {
        public static final int JUMP_URL_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBBytesField jump_url = PBField.initBytes(ByteStringMicro.EMPTY);

        static {
            // Tag 10 is field 1 with wire type 2, the length-delimited form used for bytes.
            __fieldMap__ = MessageMicro.initFieldMap(new int[]{10}, new String[]{"jump_url"}, new Object[]{ByteStringMicro.EMPTY}, UpgradeInfo.class);
        }
    }

    public static final class SplashCfg extends MessageMicro<SplashCfg> {
        public static final int BTN_COLOR_FIELD_NUMBER = 8;
        public static final int DURATION_FIELD_NUMBER = 6;
        public static final int END_TIME_FIELD_NUMBER = 5;
        /**
         * id uses field number 100, far above the others, so its tag is 100 times 8 plus 0, which
         * is 800, the last entry in the map.
         */
        public static final int ID_FIELD_NUMBER = 100;
        public static final int INTERVAL_FIELD_NUMBER = 7;
        public static final int JUMP_URL_FIELD_NUMBER = 3;
        public static final int SPLASH_URL_FIELD_NUMBER = 2;
        public static final int START_TIME_FIELD_NUMBER = 4;
        public static final int VERSION_NO_FIELD_NUMBER = 1;
        static final MessageMicro.FieldMap __fieldMap__;
        public final PBUInt32Field btn_color = PBField.initUInt32(0);
        public final PBUInt32Field duration = PBField.initUInt32(0);
        public final PBUInt32Field end_time = PBField.initUInt32(0);
        public final PBUInt32Field id = PBField.initUInt32(0);
        public final PBUInt32Field interval = PBField.initUInt32(0);
        public final PBStringField jump_url = PBField.initString("");
        public final PBStringField splash_url = PBField.initString("");
        public final PBUInt32Field start_time = PBField.initUInt32(0);
        public final PBUInt32Field version_no = PBField.initUInt32(0);

        static {
            int[] tags = new int[]{8, 18, 26, 32, 40, 48, 56, 64, 800};
            String[] names = new String[]{"version_no", "splash_url", "jump_url", "start_time", "end_time", "duration", "interval", "btn_color", "id"};
            Object[] defaults = new Object[]{Integer.valueOf(0), "", "", Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)};
            __fieldMap__ = MessageMicro.initFieldMap(tags, names, defaults, SplashCfg.class);
        }
    }

    public static final class GetSplashConfigReq extends MessageMicro<GetSplashConfigReq> {
        public static final int HEIGHT_PX_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__;
        public static final int WIDTH_PX_FIELD_NUMBER = 1;
        public final PBUInt32Field height_px = PBField.initUInt32(0);
        public final PBUInt32Field width_px = PBField.initUInt32(0);

        static {
            // width_px is field 1 (tag 8) and height_px is field 2 (tag 16); both are varints
            // whose unset value is 0.
            int[] tags = new int[]{8, 16};
            String[] names = new String[]{"width_px", "height_px"};
            Object[] defaults = new Object[]{Integer.valueOf(0), Integer.valueOf(0)};
            __fieldMap__ = MessageMicro.initFieldMap(tags, names, defaults, GetSplashConfigReq.class);
        }
    }

    public static final class RspBiz extends MessageMicro<RspBiz> {
        public static final int GETSPLASHCONFIGRSP_FIELD_NUMBER = 4;
        public static final int SVR_UTC_TIME_FIELD_NUMBER = 3;
        public static final int UPGRADE_FIELD_NUMBER = 2;
        static final MessageMicro.FieldMap __fieldMap__;
        public static final int USERINFO_FIELD_NUMBER = 1;
        /**
         * The nested messages are public, non-final fields that start as new empty instances
         * rather than null.
         */
        public SplashCfg getsplashconfigrsp = new SplashCfg();
        public UpgradeInfo upgrade = new UpgradeInfo();
        public UserInfo userinfo = new UserInfo();
        public final PBUInt64Field svr_utc_time = PBField.initUInt64(0);

        static {
            // Tags 10, 18 and 34 use wire type 2 because nested messages travel length-delimited,
            // and their defaults are null because a message has no scalar default. svr_utc_time at
            // tag 24 is a 64-bit varint with a Long zero default.
            int[] tags = new int[]{10, 18, 24, 34};
            String[] names = new String[]{"userinfo", "upgrade", "svr_utc_time", "getsplashconfigrsp"};
            Object[] defaults = new Object[]{null, null, Long.valueOf(0), null};
            __fieldMap__ = MessageMicro.initFieldMap(tags, names, defaults, RspBiz.class);
        }
    }

    public static final class ReqBiz extends MessageMicro<ReqBiz> {
        static final MessageMicro.FieldMap __fieldMap__;
        /**
         * ReqBiz carries only the splash config request, at field 1 (tag 10, length-delimited).
         */
        public GetSplashConfigReq getsplashconfigreq = new GetSplashConfigReq();
        public static final int GETSPLASHCONFIGREQ_FIELD_NUMBER = 1;

        static {
            int[] tags = new int[]{10};
            String[] names = new String[]{"getsplashconfigreq"};
            Object[] defaults = new Object[]{null};
            __fieldMap__ = MessageMicro.initFieldMap(tags, names, defaults, ReqBiz.class);
        }
    }
}
