/*
 * Decides whether hardware H.264 decoding can be used on this device and which decoder color
 * format to report. getCodecInfosForType lists the decoders for mimeType, dropping encoders and
 * decoders whose names mark them as software. hasSupportedHwDecoder and getSupportedColorFormat
 * then read each decoder's capabilities through getCapabilities. The two model tables,
 * isDeviceInHwBlacklist and isDeviceNeedingColorCheck, match on build properties and let callers
 * veto or gate that probe. Every probe reads the static mimeType, so changing it changes all of
 * them.
 */
package com.tencent.mediasdk.opensdkrtmp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.tencent.mediasdk.common.Logger2;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HwDecoderUtil {
    public static String mimeType = "video/avc";

	 /**
	  * Returns true only for six fixed device identities, compared case-insensitively. The first
	  * matches on manufacturer, model and product together; the rest match on brand and model, and
	  * the last accepts either of two model strings. Any other device returns false, including one
	  * whose brand matches but whose model differs.
	  */
	 public static boolean isDeviceInHwBlacklist() {
	    	Logger2.verbose("DeviceCheck", "Build.BRAND = " + Build.BRAND 
	    					+ ", Build.MODEL = " + Build.MODEL);
	
	    	if (   Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") 
	    	    && Build.MODEL.equalsIgnoreCase("HUAWEI MT7-TL00")
	    	    && Build.PRODUCT.equalsIgnoreCase("MT7-TL00")) {
	    		return true;
	    	} else if (   Build.BRAND.equalsIgnoreCase("HONOR") 
	    			   && Build.MODEL.equalsIgnoreCase("PLK-UL00")) {
	    		return true;
	    	} else if (   Build.BRAND.equalsIgnoreCase("OPPO") 
	    		&& Build.MODEL.equalsIgnoreCase("A31")) {	    		
	    		return true;
	    	} else if (   Build.BRAND.equalsIgnoreCase("VIVO") 
	    			   && Build.MODEL.equalsIgnoreCase("VIVO X7")) {
	    			return true;
	    	} else if (   Build.BRAND.equalsIgnoreCase("VIVO") 
	    			   && Build.MODEL.equalsIgnoreCase("VIVO X9")) {
	    			return true;
	    	} else if (   Build.BRAND.equalsIgnoreCase("VIVO")
	    	    	   && (   Build.MODEL.equalsIgnoreCase("vivo Y27")
	    	               || Build.MODEL.equalsIgnoreCase("Y27") )) {
	    			return true;
	    	}
	    	return false;
	    }
	 
	    /**
	     * 列出的机型只有在硬件解码器支持所需的颜色格式时才返回true
	     */
	    static public boolean isDeviceNeedingColorCheck() {
	    	// Defaults to false, which is what unlisted devices return, along with the branch that
	    	// assigns false and the branch that does nothing.
	    	boolean checkColor = false; 
	    	
	    	// Most listed models return the result of hasSupportedHwDecoder, so true here already
	    	// means a hardware decoder reported an accepted color format.
	    	if (   Build.MANUFACTURER.equalsIgnoreCase("LGE") 
	    			   && Build.MODEL.equalsIgnoreCase("Nexus 4")
	    			   && Build.PRODUCT.equalsIgnoreCase("occam")) {
                // For this model, releases below API 21 skip the decoder probe and return false.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
	    				checkColor = false;
	    			} else {
	    				checkColor = HwDecoderUtil.hasSupportedHwDecoder();
	    			}
	    	} else if (   Build.MANUFACTURER.equalsIgnoreCase("LGE") 
	    			   && Build.MODEL.equalsIgnoreCase("Nexus 5")
	    			   && Build.PRODUCT.equalsIgnoreCase("hammerhead") 
	    			   ) {
	    		checkColor = HwDecoderUtil.hasSupportedHwDecoder();
			} else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")
					&& Build.MODEL.equalsIgnoreCase("GT-I9500")
					&& Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				checkColor = HwDecoderUtil.hasSupportedHwDecoder();

			} else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
					&& Build.MODEL.equalsIgnoreCase("MI 3")
					&& Build.PRODUCT.equalsIgnoreCase("pisces")) {
				checkColor = false;

			} else if (   Build.MANUFACTURER.equalsIgnoreCase("LGE") 
	    			   && Build.MODEL.equalsIgnoreCase("LG-D802")) {
	    			checkColor = HwDecoderUtil.hasSupportedHwDecoder(); 

	    	} else if (   Build.MANUFACTURER.equalsIgnoreCase("Meizu") 
	    	           && Build.MODEL.equalsIgnoreCase("MX4 Pro")) {
	    		checkColor = HwDecoderUtil.hasSupportedHwDecoder();
	    	} else if (   Build.MANUFACTURER.equalsIgnoreCase("Meizu") 
    	           && Build.MODEL.equalsIgnoreCase("M353")
    			   && Build.PRODUCT.equalsIgnoreCase("meizu_mx3")) {
	    	 checkColor = HwDecoderUtil.hasSupportedHwDecoder();
	    	} else if (   Build.MANUFACTURER.equalsIgnoreCase("Meizu") 
    	           && Build.MODEL.equalsIgnoreCase("m1 note")
    			   && Build.PRODUCT.equalsIgnoreCase("m1 note")) {
	    	 checkColor = HwDecoderUtil.hasSupportedHwDecoder();

	    	} else if (   Build.MANUFACTURER.equalsIgnoreCase("samsung")
	    		    && Build.MODEL.equalsIgnoreCase("SM-N9005")
    		        && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
	    		// Unlike the other entries, this model returns true without probing once the
	    		// release is above API 18.
	    		checkColor = true;

			} else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")
					&& Build.MODEL.equalsIgnoreCase("SM-N9006V")
					&& Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				checkColor = HwDecoderUtil.hasSupportedHwDecoder();

			} else if (Build.MANUFACTURER.equalsIgnoreCase("smartisan")
					&& Build.MODEL.equalsIgnoreCase("SM705")
					&& Build.PRODUCT.equalsIgnoreCase("msm8974sfo_lte")) {
				checkColor = HwDecoderUtil.hasSupportedHwDecoder();
			} else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")
					&& Build.MODEL.equalsIgnoreCase("N5207")
					&& Build.PRODUCT.equalsIgnoreCase("N5207")) {
				checkColor = HwDecoderUtil.hasSupportedHwDecoder();

			} else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
					&& Build.MODEL.equalsIgnoreCase("HM 1SC")
					&& Build.PRODUCT.equalsIgnoreCase("armani")) {
				checkColor = HwDecoderUtil.hasSupportedHwDecoder();

			} else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
					&& Build.MODEL.equalsIgnoreCase("HM NOTE 1TD")
					&& Build.PRODUCT.equalsIgnoreCase("Icsh92_wet_tdd")) {
				// 不检查
			}

			return checkColor;
	    }
	    
	    /**
	     * Accepts exactly three values; every other format yields false, because the initial true
	     * is overwritten on every path.
	     */
	    static boolean isSupportedColorFormat(int colorFormat) {
			boolean isSupport = true; 
			switch (colorFormat) {
				case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:                               // 19
				case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:                           // 21
				case 2141391876:                                                                              // 0x7FA30C04
					isSupport = true;
					break;

				default:
					isSupport = false;
			}

			return isSupport;
			}

		    /**
		     * Walks every codec the platform lists in MediaCodecList order. It keeps each
		     * non-encoder whose name contains none of the five filtered substrings and that
		     * declares mimeType, compared case-insensitively. Index 0 is therefore the first
		     * qualifying decoder. A codec that lists the type twice is added twice, and an empty
		     * result means no hardware decoder handles the type.
		     */
		    @SuppressLint("NewApi")
			static public List<MediaCodecInfo> getCodecInfosForType(String mimeType) {
				List<MediaCodecInfo> codecInfos = new ArrayList<MediaCodecInfo>(); 
	
				int codecCount =  MediaCodecList.getCodecCount(); 
	
				for ( int i = 0; i < codecCount; i++ ) { 
					MediaCodecInfo currCodecInfo = MediaCodecList.getCodecInfoAt(i); 
					if (currCodecInfo.isEncoder()) {
						continue; 
					} 
					// skip software decoders
					if ( currCodecInfo.getName().contains(".sw.")
						|| currCodecInfo.getName().contains(".SW.")	//OMX.SEC.AVC.SW.Decoder
						|| currCodecInfo.getName().contains("google") 
						|| currCodecInfo.getName().contains("Google") 
						|| currCodecInfo.getName().contains("GOOGLE")) {
						continue; 
					} 
	
					String[] supportedTypes = currCodecInfo.getSupportedTypes(); 
					for (int j = 0; j < supportedTypes.length; j++) { 
						if (supportedTypes[j].equalsIgnoreCase(mimeType)) { 
							codecInfos.add(currCodecInfo); 
						} 
					} 
				} 
	
				return codecInfos; 
			} 
	
			/**
			 * Swallows any exception from getCapabilitiesForType and returns null instead, so
			 * every caller must check for null.
			 */
			public static MediaCodecInfo.CodecCapabilities getCapabilities(MediaCodecInfo info, String supportedType) {
				MediaCodecInfo.CodecCapabilities caps = null; 
				try { 
					caps = info.getCapabilitiesForType(supportedType); 
				} catch (Exception e) { 
				} 
				return caps; 
			} 
	
			/**
			 * Returns true as soon as any color format of any hardware decoder passes
			 * isSupportedColorFormat. Decoders whose capabilities come back null are skipped, and
			 * an empty decoder list returns false at once.
			 */
			@TargetApi(16) 
			@SuppressLint("NewApi")
			public static boolean hasSupportedHwDecoder() {
				boolean selfAssertedSupport = false; 
	
				List<MediaCodecInfo> infos = getCodecInfosForType(mimeType); 
				if (0 == infos.size()) {
					return selfAssertedSupport; 
				} 
	
				for (int i = 0; i < infos.size(); i++) { 
					MediaCodecInfo.CodecCapabilities caps = getCapabilities(infos.get(i), mimeType); 
					if  (caps == null) { 
						continue; 
					} 
					for (int j = 0; j < caps.colorFormats.length; j++) { 
						if (isSupportedColorFormat(caps.colorFormats[j]) == true) { 
							selfAssertedSupport = true; 
							return selfAssertedSupport; 
						} 
					} 
				} 
	
				return selfAssertedSupport; 
			} 
			
	        /**
	         * 查找整数数字在给出的数组中的索引
	         * 
	         * @param intArray
	         *            给出的int[]数组
	         * @param value
	         *            要查找的整数数字
	         * @param startIndex
	         *            开始查找的位置
	         * @return 找到就返回在 intArray中的index，没找到就返回-1
	         */
	        public static int indexOf(int[] intArray, int value, int startIndex) {
	            int index = -1;
	            if (intArray != null) {
	                // A negative start is clamped to 0, and a start at or past the end returns -1;
	                // for example, indexOf({19, 21, 19}, 19, 1) returns 2.
	                if (startIndex < 0) {
	                    startIndex = 0;
	                }
	                for (int i = startIndex; i < intArray.length; i++) {
	                    if (value == intArray[i]) {
	                        index = i;
	                        break;
	                    }
	                }
	            }
	            return index;
	        }

	        /**
	         * 查找整数数字在给出的数组中的索引
	         * 
	         * @param intArray
	         *            给出的int[]数组
	         * @param value
	         *            要查找的整数数字
	         * @return 找到就返回在 intArray中的index，没找到就返回-1
	         */
	        public static int indexOf(int[] intArray, int value) {
	            return indexOf(intArray, value, 0);
	        }
	        
	        /**
	         * 判断给出的整数数组中，是否含有指定的 值
	         * 
	         * @param colorFormats
	         *            给出的int[]数组
	         * @param checkValue
	         *            要找的int
	         * @return true，含有；false，不含有
	         */
	        public static boolean containsColorFormat(int[] colorFormats, int checkValue) {
	            return indexOf(colorFormats, checkValue) != -1;
	        }
	        
			/**
			 * Walks decoders in list order and returns on the first decoder that has either
			 * format, checking planar before semi-planar within that decoder. For example, if the
			 * first decoder lists {21, 19} it returns 19, but if it lists only 21 it returns 21
			 * even when a later decoder offers 19. Returns -1 for an empty list or when no decoder
			 * has either format; the third format accepted by isSupportedColorFormat is never
			 * returned.
			 */
			public static int getSupportedColorFormat() {
				List<MediaCodecInfo> infos = getCodecInfosForType(mimeType); 
				if (0 == infos.size()) {
					return -1; 
				} 
				MediaCodecInfo info = infos.get(0);
	
				for (int i = 0; i < infos.size(); i++) { 
					MediaCodecInfo.CodecCapabilities caps = getCapabilities(infos.get(i), mimeType); 
					// Unlike in hasSupportedHwDecoder, a decoder with null capabilities ends the
					// search with -1 instead of being skipped.
					if  (caps == null) { 
						return -1; 
					} 
					if (containsColorFormat(caps.colorFormats, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) == true) {
						info = infos.get(i);
						return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
					} else if (containsColorFormat(caps.colorFormats, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) == true) {
						info = infos.get(i);
						return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar; 
					} 
				} 
				return -1;
			}
}
